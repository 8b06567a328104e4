/*
 * Builds the confirmation text for moving a personal account out to another unit, one labelled
 * field per line separated by CRLF, from an AccountLedgerRecord's getters. It hands the title, the
 * text and the caller's listener to SummaryConfirmDialog, which shows the dialog while it is being
 * constructed.
 */
package unit.tienon.com.gjjunit.widgets;

import android.content.Context;
import android.view.View;

import unit.tienon.com.gjjunit.entity.AccountLedgerRecord;

/**
 * 个人账户转出确认框: the employee and the unit the account goes to (转入单位), as set on the
 * record.
 */
public class ConfirmDialog extends SummaryConfirmDialog {

    public ConfirmDialog(Context context, AccountLedgerRecord record, View.OnClickListener confirmListener) {
        // String concatenation prints a null getter value as the word null, since no field here is
        // checked.
        super(context, "确认转出", "个人账号:" + record.getCustAcct()
                + "\r\n职工姓名:" + record.getCustName()
                + "\r\n身份证号:" + record.getCertNo()
                + "\r\n转入单位名称:" + record.getCompName()
                + "\r\n转入单位账号:" + record.getCompAcct()
                + "\r\n开户银行:" + record.getBankName()
                + "\r\n所属开户行:" + record.getOpenBankName(), confirmListener);
    }
}
