package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import unit.tienon.com.gjjunit.entity.DetailRecord2;

/**
 * 转入托管确认框: the employee and the bank's custody unit the account moves into, as set on the
 * record. It is shown as soon as it is constructed. 确定 calls the caller's listener, which
 * closes it with dismiss() and submits; 取消 only closes it.
 */
public class ConfirmDialog2 {

    private AlertDialog dialog;

    public ConfirmDialog2(Context context, DetailRecord2 record, View.OnClickListener confirmListener) {
        String summary = "个人账号:" + record.getCustAcct()
                + "\r\n职工姓名:" + record.getCustName()
                + "\r\n身份证号:" + record.getCertNo()
                + "\r\n托管单位名称:" + record.getTgCompName()
                + "\r\n托管单位账号:" + record.getTgCompAcct()
                + "\r\n托管开户银行:" + record.getTgBankName();
        dialog = new AlertDialog.Builder(context)
                .setTitle("确认转入托管")
                .setMessage(summary)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        // Set after show(), when the button exists, so a tap does not close the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(confirmListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
