/*
 * A modal spinner dialog whose dismiss tolerates being called when the dialog is hidden or its
 * window is gone.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框: a modal spinner with a caption, shown while a request is in flight.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
        // Only code can close the dialog; neither back nor an outside touch does.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Called from handlers that may run after the screen is gone, so a dialog that is not
     * showing, or whose window has already left, is ignored.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
