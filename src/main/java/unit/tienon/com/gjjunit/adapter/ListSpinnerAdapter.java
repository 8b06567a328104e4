/*
 * Adapts a list of strings to a spinner, using the platform's one-line layout for the closed
 * spinner and its drop-down layout for the open list.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner rows, one per text; a row's position is its index in the list.
 */
public class ListSpinnerAdapter extends ArrayAdapter<String> {

    public ListSpinnerAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
