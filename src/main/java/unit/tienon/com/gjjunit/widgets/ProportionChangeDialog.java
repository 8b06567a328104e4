/*
 * Shows a modal form for one record's new contribution base. It previews the monthly amount as the
 * user types and hands a filled CompanyRecord to a listener on confirm. Building the object
 * inflates the layout, wires the watcher and buttons, and shows the dialog at once; show() only
 * shows it again. The text watcher and the confirm handler repeat the same calculation: limits
 * read through SqlUtil, the two percentage rates turned into fractions, and the monthly amount as
 * the sum of two separately formatted shares. The confirm handler also reads the preview text the
 * watcher left behind, so the two must stay in step.
 */
package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.CompanyRecord;
import unit.tienon.com.gjjunit.utils.AmountFormat;
import unit.tienon.com.gjjunit.utils.AppStatus;
import unit.tienon.com.gjjunit.utils.SqlUtil;

public class ProportionChangeDialog {

    private Context context;
    private CompanyRecord entity;
    private EditTextDel depositInput;
    private TextView certNoView, custNameView, newMonthPayView, tipView;
    private Button sureButton, cancelButton;
    private SqlUtil sqlUtil;
    private AlertDialog dialog;
    /**
     * Rates arrive as percentage strings such as "12". Both handlers divide them by 100 before
     * use.
     */
    private String ratePrimary, rateSecondary;
    /**
     * Null until setOnSubmitListener is called. Confirming with no listener does nothing, and the
     * dialog is not closed.
     */
    private OnSubmitListener submitListener;

    /**
     * entity only supplies the certificate number and name shown. The submitted record is a fresh
     * CompanyRecord.
     */
    public ProportionChangeDialog(Context context, CompanyRecord entity,
                                  String primary, String secondary) {
        this.context = context;
        this.entity = entity;
        this.ratePrimary = primary;
        this.rateSecondary = secondary;
        sqlUtil = new SqlUtil(context);
        setUpViews();
    }

    /**
     * Ends by creating and showing the dialog, so dialog is set once the constructor returns and
     * show() or dismiss() may be called.
     */
    private void setUpViews() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.proportion_change_dialog_item, null);
        certNoView = (TextView) view.findViewById(R.id.proportion_certNo);
        // Submit copies certNo and custName back from these views.
        certNoView.setText(entity.getCertNo());
        custNameView = (TextView) view.findViewById(R.id.proportion_custName);
        custNameView.setText(entity.getCustName());
        depositInput = (EditTextDel) view.findViewById(R.id.proportion_newDeposit);
        depositInput.setHint("请输入新个人缴存基数");
        newMonthPayView = (TextView) view.findViewById(R.id.proportion_newMonthPayAmt);
        tipView = (TextView) view.findViewById(R.id.proportion_tip);
        sureButton = (Button) view.findViewById(R.id.proportion_sureBtn);
        cancelButton = (Button) view.findViewById(R.id.proportion_cancelBtn);

        // Runs on every edit, including the setText in the over-maximum branch. It keeps the
        // preview, error mark, tip and confirm button in line with the current text.
        depositInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i3) {

                if (depositInput.getText().toString().length() > 0) {

                    // Non-numeric text only changes the tip. The preview and error mark keep their
                    // last state.
                    if (AmountFormat.isNumeric(depositInput.getText().toString().trim())) {
                        sureButton.setEnabled(true);

                        //获取限额 null判断
                        double limitMax = Double.MAX_VALUE;
                        double limitMin = 0.0;

                        // The minimum is read only when a maximum code is stored. Otherwise there
                        // is no maximum and the minimum stays 0.0.
                        int max = sqlUtil.getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX").length();
                        if (max > 0){
                             String smax = sqlUtil.getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX");
                             String smin = sqlUtil.getCodeByName("月缴交最低限额", "MONTHPAYAMTMIN");
                             limitMax = AmountFormat.roundAmount(Double.valueOf(smax));
                             limitMin = AmountFormat.roundAmount(Double.valueOf(smin));
                        }

                        // Each rate is divided by 100, passed through formatAmount and parsed
                        // back, e.g. "12" gives 12 / 100 = 0.12.
                        double primary = Double.valueOf(AmountFormat.formatAmount((Double.valueOf(ratePrimary)) / 100));
                        double secondary = Double.valueOf(AmountFormat.formatAmount((Double.valueOf(rateSecondary)) / 100));
                        // Each share is formatted on its own before the sum is formatted again,
                        // e.g. base 10000 at 0.12 and 0.12 gives 1200 + 1200 = 2400. The confirm
                        // handler computes it the same way, so both reach the same branch for the
                        // same text.
                        double newIntegerCardinal = Double.valueOf(depositInput.getText().toString().trim());                        double monthPayAmt = Double.valueOf(AmountFormat.formatAmount(Double.valueOf(AmountFormat.formatAmount((newIntegerCardinal * secondary))) + Double.valueOf(AmountFormat.formatAmount(newIntegerCardinal * primary))));

                        // When isNotLimited is true only the minimum is enforced. Otherwise the
                        // amount must lie between both limits.
                        boolean notLimited = AppStatus.isNotLimited(context);
                        if (!notLimited) {
                            // Inside the limits the error mark is cleared and the computed amount
                            // is previewed.
                            if (monthPayAmt >= limitMin && monthPayAmt <= limitMax) {
                                depositInput.setError(null);
                                newMonthPayView.setText(AmountFormat.formatAmount(monthPayAmt) + "");
                                tipView.setText("输入正常");
                            } else if (monthPayAmt > limitMax) {
                                // Over the maximum, the base is rewritten to maximum / (sum of
                                // rates), e.g. 3000 / 0.24 = 12500. setText fires this watcher
                                // again, so the rewritten value is checked anew. Where its
                                // separately rounded shares still top the maximum by a cent, the
                                // text already holds that base and is not set again.
                                newMonthPayView.setText(AmountFormat.formatAmount(limitMax) + "");
                                //当月缴交限额/(个比+企比) = 缴存基数上限
                                double maxBase = limitMax / (secondary + primary);
                                if (!depositInput.getText().toString().trim().equals(AmountFormat.formatAmount(maxBase))) {
                                    depositInput.setText(AmountFormat.formatAmount(maxBase) + "");
                                }
                                // The toast appears on each pass that lands in this branch,
                                // including the pass fired by the rewrite if that pass is still
                                // over the maximum.
                                Toast.makeText(context, "新月应缴额最高为" + AmountFormat.formatAmount(limitMax) + ",即缴存基数不可高于" + AmountFormat.formatAmount(maxBase) + ",系统已帮您重置,若有问题请重新输入", Toast.LENGTH_LONG).show();
                            } else if (monthPayAmt < limitMin) {
                                //当月缴交限额/(个比+企比) = 缴存基数下限
                                double minBase = limitMin / (secondary + primary);
                                // Below the minimum the typed text is left alone. Only the error
                                // mark, a preview of the minimum and the tip change; the base is
                                // replaced at confirm time.
                                depositInput.setError("小于缴交下限");
                                newMonthPayView.setText(AmountFormat.formatAmount(limitMin) + "");
                                tipView.setText("新月应缴额最低为" + AmountFormat.formatAmount(limitMin) + ",即缴存基数不可低于" + AmountFormat.formatAmount(minBase) + "。小于月缴交额下限,提交数据会重置新缴存基数为" + AmountFormat.formatAmount(minBase) + ",若有问题请重新输入正确的缴存基数");
                            }
                        } else {
                            if (monthPayAmt >= limitMin) {
                                depositInput.setError(null);
                                newMonthPayView.setText(AmountFormat.formatAmount(monthPayAmt) + "");
                                tipView.setText("输入正常");
                            } else {
                                //当月缴交限额/(个比+企比) = 缴存基数下限
                                double minBase = limitMin / (secondary + primary);
                                depositInput.setError("小于缴交下限");
                                tipView.setText("新月应缴额最低为" + AmountFormat.formatAmount(limitMin) + ",即缴存基数不可低于" + AmountFormat.formatAmount(minBase) + "。小于月缴交额下限,提交数据会重置新缴存基数为" + AmountFormat.formatAmount(minBase) + ",若有问题请重新输入正确的缴存基数");
                                newMonthPayView.setText(AmountFormat.formatAmount(limitMin) + "");
                            }
                        }
                    } else {
                        tipView.setText("输入格式不对");
                    }
                } else {
                    // With the field empty, confirm is disabled but the tip keeps its last text.
                    sureButton.setEnabled(false);
                    newMonthPayView.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setCancelable(false) stops the back key from closing the dialog, so the cancel button or
        // dismiss() is the way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(view);
        /** 确定*/
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //校验
                if (!AmountFormat.isNumeric(depositInput.getText().toString().trim())) {
                    Toast.makeText(context, "输入格式不对,请检查", Toast.LENGTH_LONG).show();
                    return;
                }

                // The record is only built and sent when a listener is set. The dialog is not
                // dismissed here, so the listener's side must close it.
                if (submitListener != null) {
                    CompanyRecord record = new CompanyRecord();
                    record.setCertNo(certNoView.getText().toString());
                    record.setCustName(custNameView.getText().toString());

                    //获取限额 null判断
                    double limitMax = Double.MAX_VALUE;
                    double limitMin = 0.0;

                    // Same limit lookup as in the watcher. Both copies must change together or
                    // preview and submit will disagree.
                    int max = sqlUtil.getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX").length();
                    if (max > 0){
                        String smax = sqlUtil.getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX");
                        String smin = sqlUtil.getCodeByName("月缴交最低限额", "MONTHPAYAMTMIN");
                        limitMax = AmountFormat.roundAmount(Double.valueOf(smax));
                        limitMin = AmountFormat.roundAmount(Double.valueOf(smin));
                    }

                    double primary = Double.valueOf(AmountFormat.formatAmount((Double.valueOf(ratePrimary)) / 100));
                    double secondary = Double.valueOf(AmountFormat.formatAmount((Double.valueOf(rateSecondary)) / 100));
                    String newInteger = "";
                    // Reached only after the numeric check. Empty text gives a prompt instead of a
                    // submit.
                    if (depositInput.getText().toString().length() > 0) {
                        newInteger = depositInput.getText().toString();
                        double newIntegerCardinal = Double.valueOf(newInteger);
                        double monthPayAmt = Double.valueOf(AmountFormat.formatAmount(Double.valueOf(AmountFormat.formatAmount((newIntegerCardinal * secondary))) + Double.valueOf(AmountFormat.formatAmount(newIntegerCardinal * primary))));
                        boolean notLimited = AppStatus.isNotLimited(context);
                        if (!notLimited) {
                            // Out-of-range amounts are clamped: the base becomes limit / (sum of
                            // rates) and the amount becomes the limit, e.g. a minimum of 300 at
                            // 0.24 gives a base of 1250.
                            if (monthPayAmt > limitMax) {
                                // The new base and the monthly amount, both as formatted strings.
                                record.setNewDeposit(AmountFormat.formatAmount((limitMax / (secondary + primary))));
                                record.setNewMonthPayAmt(AmountFormat.formatAmount(limitMax) + "");
                            } else if (monthPayAmt < limitMin) {
                                //当月缴交限额/(个比+企比) = 缴存基数下限
                                record.setNewDeposit(AmountFormat.formatAmount(limitMin / (secondary + primary)));
                                record.setNewMonthPayAmt(AmountFormat.formatAmount(limitMin) + "");
                            } else {
                                // In range, the typed base is sent as is, and the amount is taken
                                // from the preview text the watcher wrote rather than recomputed.
                                record.setNewDeposit(depositInput.getText().toString());
                                record.setNewMonthPayAmt(newMonthPayView.getText().toString());
                            }
                        } else {
                            // Without the upper limit only the minimum clamp applies, as in the
                            // watcher.
                            if (monthPayAmt < limitMin) {
                                //当月缴交限额/(个比+企比) = 缴存基数下限
                                record.setNewDeposit(AmountFormat.formatAmount(limitMin / (secondary + primary)));
                                record.setNewMonthPayAmt(AmountFormat.formatAmount(limitMin) + "");
                            } else {
                                record.setNewDeposit(depositInput.getText().toString());
                                record.setNewMonthPayAmt(newMonthPayView.getText().toString());
                            }
                        }

                        // The new record carries only the four values set above: certificate
                        // number, name, new base and new monthly amount.
                        submitListener.onSubmit(record);
                    } else {
                        Toast.makeText(context, "请输入新个人缴存基数", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        /** 取消*/
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling the listener.
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * The constructor already shows the dialog, so this is only needed after dismiss().
     */
    public void show() {
        dialog.show();
    }

    public void setOnSubmitListener(OnSubmitListener l) {
        this.submitListener = l;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 回调
     */
    public interface OnSubmitListener {
        /**
         * Receives the record built on confirm. Its base and amount follow the clamping in the
         * confirm handler.
         */
        public void onSubmit(CompanyRecord entity);
    }
}
