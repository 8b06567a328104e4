/*
 * Asks for confirmation, then clears the stored session and relabels the given button.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 注销确认: 确定 ends the session and turns the home button back to 登录.
 */
public class LogoutDialog extends AlertDialog {

    public LogoutDialog(final Context context, final TextView loginButton) {
        super(context);
        setTitle("提示");
        setMessage("确定要注销吗?");
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty session reads the same as one never stored, since
                // SharedPreUtil.getString returns "" for both.
                new SharedPreUtil(context).putString("sessionId", "");
                // The caller's view is changed directly, so it must still be on screen when the
                // user confirms.
                loginButton.setText("登录");
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
