/*
 * Builds the confirmation text for moving an account out of custody from a DetailRecord2, one
 * labelled field per line, and passes it to SummaryConfirmDialog. That dialog is shown during
 * construction, and 确定 runs the caller's listener, which must dismiss it.
 */
package unit.tienon.com.gjjunit.widgets;

import android.content.Context;
import android.view.View;

import unit.tienon.com.gjjunit.entity.DetailRecord2;

/**
 * 转出托管确认框: the employee, the bank's custody unit the account leaves and the unit's bank, as
 * set on the record; a missing seqNo shows as empty.
 */
public class DepositConfirmDialog extends SummaryConfirmDialog {

    public DepositConfirmDialog(Context context, DetailRecord2 record, View.OnClickListener confirmListener) {
        // seqNo is the only field checked for null here; every other null getter value shows as
        // the word null through string concatenation.
        super(context, "确认转出托管", "个人账号:" + record.getCustAcct()
                + "\r\n职工姓名:" + record.getCustName()
                + "\r\n序号:" + (record.getSeqNo() == null ? "" : record.getSeqNo())
                + "\r\n托管单位名称:" + record.getTgCompName()
                + "\r\n托管单位账号:" + record.getTgCompAcct()
                + "\r\n开户银行:" + record.getBankName(), confirmListener);
    }
}
