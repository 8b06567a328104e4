package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import unit.tienon.com.gjjunit.entity.DetailRecord2;

/**
 * 转出托管确认框: the employee, the bank's custody unit the account leaves and the unit's bank, as
 * set on the record. It is shown as soon as it is constructed. 确定 calls the caller's listener,
 * which closes it with dismiss() and submits; 取消 only closes it.
 */
public class DepositConfirmDialog {

    private AlertDialog dialog;

    public DepositConfirmDialog(Context context, DetailRecord2 record, View.OnClickListener confirmListener) {
        // No reply fills the employee's seqNo yet, so it may be null.
        String seqNo = record.getSeqNo() == null ? "" : record.getSeqNo();
        String summary = "个人账号:" + record.getCustAcct()
                + "\r\n职工姓名:" + record.getCustName()
                + "\r\n序号:" + seqNo
                + "\r\n托管单位名称:" + record.getTgCompName()
                + "\r\n托管单位账号:" + record.getTgCompAcct()
                + "\r\n开户银行:" + record.getBankName();
        dialog = new AlertDialog.Builder(context)
                .setTitle("确认转出托管")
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
