package com.zalvato.android.dynohome.dyno.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalvato.android.dynohome.utils.LogUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities: gives each screen a log tag named after its own class and wraps
 * the base context with Calligraphy so the default font set up in MainApplication applies.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * getClass() is the runtime subclass, so each screen logs under its own name without declaring
     * a tag.
     */
    protected String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping has to happen here, before the context inflates any view, or the font is not
        // applied.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
