/*
 * Stores and reads string values in a private preferences file, by default gjj_unit; subclasses
 * can pick another file.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地参数存储: the app's values, all kept as strings in one SharedPreferences file.
 */
public class SharedPreUtil {
    private static final String PREFS_NAME = "gjj_unit";
    private SharedPreferences preferences;

    public SharedPreUtil(Context context) {
        this(context, PREFS_NAME);
    }

    /**
     * Protected so a subclass such as ShareTemp can choose its own file.
     */
    protected SharedPreUtil(Context context, String prefsName) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key that was never stored, never null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, blocking the calling thread until then.
        preferences.edit().putString(key, value).commit();
    }
}
