/*
 * Base for the summary dialogs: it builds and shows an AlertDialog with a title, the message text
 * and two buttons. It then puts the caller's listener directly on the positive button. Subclasses
 * only compose the text; closing after a confirm is left to the caller through dismiss().
 */
package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 确认框: a summary of what is about to be submitted, shown as soon as it is constructed. 确定
 * calls the caller's listener, which closes it with dismiss() and submits; 取消 only closes it.
 */
public class SummaryConfirmDialog {

    /**
     * Kept so dismiss() can close the dialog from the caller's listener.
     */
    private AlertDialog dialog;

    /**
     * Protected, so the dialog is only made through a subclass that supplies the title and summary
     * text.
     */
    protected SummaryConfirmDialog(Context context, String title, String summary, View.OnClickListener confirmListener) {
        // setCancelable(false) keeps the back key and outside taps from closing it, so it ends
        // only through 取消 or dismiss().
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(summary)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        // Set after show(), when the button exists, so a tap does not close the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(confirmListener);
    }

    /**
     * The only way to close the dialog after 确定, since the listener set on that button replaces
     * its automatic dismissal.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
