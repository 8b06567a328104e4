/*
 * A two-button AlertDialog. 下载 opens DownCertActivity through ActivityNavigator, so a signed-in
 * user's CERT_PWD goes along, and 取消 only closes the dialog.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import unit.tienon.com.gjjunit.views.DownCertActivity;

/**
 * 证书提示: the action needs this user's digital certificate; 下载 opens the download screen.
 */
public class CertDialog extends AlertDialog {

    public CertDialog(final Context context) {
        super(context);
        setTitle("提示");
        setMessage("请先下载数字证书");
        setButton(BUTTON_POSITIVE, "下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityNavigator.startActivity(context, DownCertActivity.class);
            }
        });
        // The cast selects the CharSequence-and-listener overload of setButton; with a null
        // listener the button just closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
