/*
 * Builds a one-button alert that, when confirmed, closes both itself and the given activity.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示后退出: shows the result of a submission; 确定 closes the dialog and the screen behind it.
 */
public class ExitAlertDialog extends AlertDialog {

    public ExitAlertDialog(Context context, final Activity activity, String message) {
        super(context);
        setTitle("提示");
        setMessage(message);
        // With the back key disabled, 确定 is the only way out, so the screen behind always
        // finishes.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
    }
}
