/*
 * Builds the confirmation text for moving an account into custody from a DetailRecord2 and passes
 * it to SummaryConfirmDialog, which shows it at once and leaves 确定 to the caller's listener.
 */
package unit.tienon.com.gjjunit.widgets;

import android.content.Context;
import android.view.View;

import unit.tienon.com.gjjunit.entity.DetailRecord2;

/**
 * 转入托管确认框: the employee and the bank's custody unit the account moves into, as set on the
 * record.
 */
public class DepositInConfirmDialog extends SummaryConfirmDialog {

    public DepositInConfirmDialog(Context context, DetailRecord2 record, View.OnClickListener confirmListener) {
        // The bank line reads getTgBankName, while DepositConfirmDialog shows getBankName for the
        // same DetailRecord2 type.
        super(context, "确认转入托管", "个人账号:" + record.getCustAcct()
                + "\r\n职工姓名:" + record.getCustName()
                + "\r\n身份证号:" + record.getCertNo()
                + "\r\n托管单位名称:" + record.getTgCompName()
                + "\r\n托管单位账号:" + record.getTgCompAcct()
                + "\r\n托管开户银行:" + record.getTgBankName(), confirmListener);
    }
}
