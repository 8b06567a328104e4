/*
 * Prompts the user to log in, and opens the login screen from the positive button.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import unit.tienon.com.gjjunit.views.LoginActivity;

/**
 * 登录提示: the action needs a session; 登录 opens the login screen.
 */
public class LoginDialog extends AlertDialog {

    public LoginDialog(final Context context) {
        super(context);
        setTitle("提示");
        setMessage("您还没有登录,请先登录");
        setButton(BUTTON_POSITIVE, "登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog closes itself after a button click, so the dialog is gone when the
                // login screen appears.
                ActivityNavigator.startActivity(context, LoginActivity.class);
            }
        });
        // A null listener makes 取消 simply close the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
