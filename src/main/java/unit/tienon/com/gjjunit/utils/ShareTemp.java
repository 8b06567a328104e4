/*
 * A SharedPreUtil whose values go to a separate preferences file, so drafts stay apart from the
 * main settings.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;

/**
 * 草稿存储: the construction forms' drafts (field values, owner rows, uploaded picture lists), all
 * kept as strings in a SharedPreferences file of their own, apart from SharedPreUtil's.
 */
public class ShareTemp extends SharedPreUtil {

    public ShareTemp(Context context) {
        super(context, "gjj_unit_temp");
    }
}
