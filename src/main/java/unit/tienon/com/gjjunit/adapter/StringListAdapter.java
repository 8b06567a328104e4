/*
 * Adapts a list of strings to a list view using the platform's one-line text layout, one row per
 * string.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Menu rows, one text per row.
 */
public class StringListAdapter extends ArrayAdapter<String> {

    public StringListAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
