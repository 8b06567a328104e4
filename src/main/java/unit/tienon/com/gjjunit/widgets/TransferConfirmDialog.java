package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import unit.tienon.com.gjjunit.entity.AccountLedgerRecord;

/**
 * 个人账户转入确认框: the employee and the unit the account comes from (转出单位), as set on the
 * record. It is shown as soon as it is constructed. 确定 calls the caller's listener, which
 * closes it with dismiss() and submits; 取消 only closes it.
 */
public class TransferConfirmDialog {

    private AlertDialog dialog;

    public TransferConfirmDialog(Context context, AccountLedgerRecord record, View.OnClickListener confirmListener) {
        String summary = "个人账号:" + record.getCustAcct()
                + "\r\n职工姓名:" + record.getCustName()
                + "\r\n身份证号:" + record.getCertNo()
                + "\r\n转出单位名称:" + record.getCompName()
                + "\r\n转出单位账号:" + record.getCompAcct()
                + "\r\n开户银行:" + record.getBankName()
                + "\r\n所属开户行:" + record.getOpenBankName();
        dialog = new AlertDialog.Builder(context)
                .setTitle("确认转入")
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
