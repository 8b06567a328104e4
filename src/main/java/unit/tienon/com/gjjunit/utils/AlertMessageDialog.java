/*
 * An AlertDialog with the 提示 title, the given message and a single 确定 button; callers still have
 * to show it.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框: one message and an 确定 button that closes it.
 */
public class AlertMessageDialog extends AlertDialog {

    public AlertMessageDialog(Context context, String message) {
        super(context);
        setTitle("提示");
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; nothing else reacts to the press.
                dialog.dismiss();
            }
        });
    }
}
