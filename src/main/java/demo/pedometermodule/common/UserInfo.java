/*
 * Reads and writes a user id string in the private "SettingUserInfoConfig" preferences file, under
 * whatever key the caller passes.
 */
package demo.pedometermodule.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {

    /** USER ID. */
    public static final String UID = "uid";

    public static String getUid(Context context, String uid) {
        SharedPreferences settings = context.getSharedPreferences(
                "SettingUserInfoConfig", 0);
        // Returns the fixed "2046" when nothing was stored under that key.
        return settings.getString(uid, "2046");
    }

    public static void setUid(Context context, String uid, String content) {
        SharedPreferences settings = context.getSharedPreferences("SettingUserInfoConfig", 0);
        // commit() writes synchronously, so a later getUid sees the value.
        settings.edit().putString(uid, content).commit();
    }
}
