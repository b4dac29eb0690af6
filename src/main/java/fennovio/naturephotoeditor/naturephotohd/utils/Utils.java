/*
 * Each method writes one value to the default SharedPreferences and uses apply, which saves to
 * disk asynchronously. setPref stores a string under any key; the other stores a boolean under a
 * fixed key.
 */
package fennovio.naturephotoeditor.naturephotohd.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class Utils {

    public static void setPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void changeCalLocationService(boolean enabled, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("CalLocationService", enabled).apply();
    }
}
