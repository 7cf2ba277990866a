/*
 * Turns the language name stored under KEY_LANGUAGE_NAME into a Locale and writes locales into the
 * application's resource configuration. getLocale scans R.array.languages, where each entry points
 * to a string array holding a display name, a language code and a country code.
 * updateLanguageConfiguration applies the locale that getLocale finds, and setLocale applies a
 * caller-given one. isSetValue checks whether the resources already hold the locale that getLocale
 * finds.
 */
package com.zalvato.android.dynohome.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;

import java.util.Locale;

public class LanguageUtils {
    private LanguageUtils() {}

    public static void updateLanguageConfiguration() {
        Resources resources = MainApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        config.locale = getLocale();
        resources.updateConfiguration(config, dm);
    }

    public static Locale getLocale() {
        Context context = MainApplication.getInstance().getApplicationContext();
        // English(U.S.) is used when no name has been stored. It is compared, ignoring case,
        // against index 0 of each entry.
        String language = (String) SPUtils.get("KEY_LANGUAGE_NAME", "English(U.S.)");

        TypedArray languages = context.getResources().obtainTypedArray(R.array.languages);

        String languageCode;
        String countryCode;

        for (int i = 0; i < languages.length(); ++i) {
            int id = languages.getResourceId(i, 0);

            // getResourceId returns the default 0 for an entry that is not a resource reference,
            // so such entries are skipped.
            if (id > 0) {
                String[] array = context.getResources().getStringArray(id);
                String name = array[0];

                if (name.equalsIgnoreCase(language)) {
                    languageCode = array[1];
                    countryCode = array[2];

                    // An entry array {name, "pt", "BR"} gives new Locale("pt", "BR").
                    return new Locale(languageCode, countryCode);
                }
            }
        }

        // Reached when no entry's name matches. This fallback carries no country code.
        return Locale.ENGLISH;
    }

    public static void setLocale(Locale locale) {
        Context context = MainApplication.getInstance().getApplicationContext();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    public static boolean isSetValue() {
        Resources resources = MainApplication.getInstance().getResources();
        Locale systemLocale = resources.getConfiguration().locale;

        // Compares the locale the resource configuration holds now, which
        // updateLanguageConfiguration or setLocale may already have changed.
        return systemLocale.equals(getLocale());
    }
}
