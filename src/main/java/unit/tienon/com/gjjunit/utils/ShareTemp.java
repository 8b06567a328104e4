package unit.tienon.com.gjjunit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 草稿存储: the construction forms' drafts (field values, owner rows, uploaded picture lists), all
 * kept as strings in a SharedPreferences file of their own, apart from SharedPreUtil's.
 */
public class ShareTemp {
    private static final String PREFS_NAME = "gjj_unit_temp";
    private SharedPreferences preferences;

    public ShareTemp(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key that was never stored, never null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
