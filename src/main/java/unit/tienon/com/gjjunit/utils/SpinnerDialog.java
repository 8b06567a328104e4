/*
 * Keeps a list, a target view and the last chosen position, and rebuilds a single-choice
 * AlertDialog on every show() with that position checked. A pick, by tap or through selectItem,
 * updates both the position and the view's text.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

/**
 * 列表选择框: picks one entry of a list and writes it into the text view it serves.
 */
public class SpinnerDialog {
    private Context context;
    private List<String> items;
    private TextView target;
    /**
     * -1 leaves no row checked until something is chosen.
     */
    private int selected = -1;

    public SpinnerDialog(Context context, List<String> items, TextView target) {
        this.context = context;
        this.items = items;
        this.target = target;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap writes the choice at once and closes the dialog; no confirm button
                        // is needed.
                        selectItem(which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Marks entry position as chosen and writes it into the text view. */
    public void selectItem(int position) {
        // An out-of-range position is ignored, keeping the previous choice and text.
        if (position < 0 || position >= items.size()) {
            return;
        }
        selected = position;
        target.setText(items.get(position));
    }
}
