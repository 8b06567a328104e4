/*
 * Backs a list in which each depositor row takes a new contribution base (交存基数) and shows the
 * monthly amount it yields. Every inflated row owns one PayAmountWatcher. On each edit the watcher
 * reads the personal and company rates from SharedPreUtil, computes and rounds the two shares and
 * their sum, checks the sum against the monthly minimum and maximum read through SqlUtil, and
 * writes the new base and monthly amount into both the row's views and the DetailRecord at the
 * watcher's position. getView moves the watcher to the row's position before setting the input
 * text, because setting text fires the watcher. getFilledItems then returns the records the
 * watcher has filled.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.AmountFormat;
import unit.tienon.com.gjjunit.utils.AppStatus;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * 填报交存基数列表适配器
 */
public class BaseNumberAdapter extends BaseAdapter {
    private Context context;
    /**
     * 基数列表数据源
     */
    private List<DetailRecord> items;
    private List<DetailRecord> cachedItems = new ArrayList<DetailRecord>();
    /**
     * 最近一次绑定的列表项的位置
     */
    private int position;
    /**
     * 偏好设置工具类
     */
    private SharedPreUtil prefs;
    /**
     * 数据库操作工具类
     */
    private SqlUtil sqlUtil;

    /**
     * The rates and limits are not read here: the limits are read when a row view is first
     * inflated, and the rates on every edit.
     */
    public BaseNumberAdapter(List<DetailRecord> list, Context context) {
        items = list;
        this.context = context;
        prefs = new SharedPreUtil(context);
        sqlUtil = new SqlUtil(context);
    }

    /**
     * A null new monthly amount leaves its view with the text it already holds. A null record
     * leaves the whole row unchanged.
     */
    private void bindView(BaseNumberViewHolder holder, DetailRecord info) {
        if (info != null) {
            if (info.getNewMonthPayAmt() != null) {
                //填完交存基数才重置新月缴交额的数据
                holder.newMonthPayText.setText(info.getNewMonthPayAmt());//新月应缴额
            }
            // Name, certificate number and old base are set on every bind; only the two monthly
            // amounts depend on being non-null.
            holder.certNoText.setText(info.getCertNo());//个人证件号
            holder.custNameText.setText(info.getCustName());//姓名
            //原月应缴额不为空才设置
            if (info.getMonthPayAmt() != null) {
                holder.oldMonthPayText.setText(CommonUtil.formatAmount(info.getMonthPayAmt()));//原月应缴额
            }
            holder.oldJcjsText.setText(info.getOldBaseAmount());//原缴存基数
        }
    }

    /**
     * 获取已经填报了交存基数的缴存人数据源
     *
     * @return 返回List
     */
    public List<DetailRecord> getFilledItems() {
        List<DetailRecord> list = new ArrayList<DetailRecord>();
        // Reads the records themselves, which the watcher updates as the user types, so the result
        // reflects the current inputs without asking the views.
        for (int i = 0; i < getCount(); i++) {
            DetailRecord detailRecord = getItemAt(i);
            // A row counts as filled only when its new monthly amount is non-empty. Clearing the
            // input sets it to "", which drops the row.
            if (detailRecord.getNewMonthPayAmt() != null && detailRecord.getNewMonthPayAmt().length() > 0) {
                list.add(detailRecord);
            }
        }
        return list;
    }

    /**
     * 获取指定项
     *
     * @param position ListView中的位置索引
     * @return 返回DetailRecord
     */
    public DetailRecord getItemAt(int position) {
        return items.get(position);
    }

    /**
     * 设值
     *
     * @param list 列表数据源
     */
    public void setItems(List<DetailRecord> list) {
        // Watchers hold positions rather than records, so after a swap they write into the new
        // list at the same index.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getItemAt(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are plain positions, so they change meaning when the list is replaced.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        this.position = position;
        final DetailRecord info = items.get(position);
        View view = null;
        final BaseNumberViewHolder holder;
        // A watcher is created and attached only when a row is inflated, so a recycled view keeps
        // exactly one watcher.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.base_number_item, null);
            holder = new BaseNumberViewHolder();
            holder.certNoText = (TextView) view
                    .findViewById(R.id.base_num_item_CertNo);
            holder.custNameText = (TextView) view
                    .findViewById(R.id.base_num_item_custName);
            holder.oldMonthPayText = (TextView) view
                    .findViewById(R.id.base_num_item_oldMonthPayAmt);
            holder.newJcjsInput = (EditTextWithDel) view
                    .findViewById(R.id.base_num_item_newJcjs);
            holder.newMonthPayText = (TextView) view
                    .findViewById(R.id.base_num_item_newMonthPayAmt);
            holder.tipText = (TextView) view
                    .findViewById(R.id.base_num_item_tip);
            holder.watcher = new PayAmountWatcher(holder, position);
            holder.newJcjsInput.addTextChangedListener(holder.watcher);
            holder.positionText = (TextView) view.findViewById(R.id.base_num_position);
            holder.tipLayout = (LinearLayout) view.findViewById(R.id.base_num_item_tipLinear);
            holder.oldJcjsText = (TextView) view.findViewById(R.id.base_num_item_oldJcjs);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BaseNumberViewHolder) view.getTag();
        }
        holder.newJcjsInput.clearFocus();//清除焦点
        // Must come before setText: the text change fires the watcher, which would otherwise write
        // this row's base into the record the view showed before.
        holder.watcher.setPosition(position);
        // Fires the watcher, which recomputes the record's new monthly amount from its stored base
        // when rates are stored; a null base shows empty text, and the watcher then clears the
        // record's amounts to "".
        holder.newJcjsInput.setText(info.getNewJcjs());//新交存基数
        // Row numbers start at 1.
        holder.positionText.setText((position + 1) + "");
        // Runs after the watcher, so the row shows the monthly amount the watcher just stored.
        bindView(holder, info);
        return view;
    }

    private class BaseNumberViewHolder {
        private TextView certNoText;//个人证件号
        private TextView custNameText;//姓名
        private TextView oldMonthPayText;//原月缴交额
        private TextView oldJcjsText;//原缴存基数
        private EditTextWithDel newJcjsInput;//新交存基数
        private TextView newMonthPayText;//新月应缴额
        private TextView tipText;//缴费提醒
        private TextView positionText;
        private LinearLayout tipLayout;
        private PayAmountWatcher watcher;
    }

    private class PayAmountWatcher implements TextWatcher {
        private int position;
        private BaseNumberViewHolder holder;
        /**
         * Read once per watcher, that is once per inflated row; changes to the code table reach
         * only rows inflated later.
         */
        private double maxAmount = AmountFormat.roundAmount(Double.valueOf(sqlUtil.getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX")));
        private double minAmount = AmountFormat.roundAmount(Double.valueOf(sqlUtil.getCodeByName("月缴交最低限额", "MONTHPAYAMTMIN")));

        public PayAmountWatcher(BaseNumberViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The record is looked up by the watcher's current position, which getView updates on
            // each bind.
            DetailRecord temp = getItemAt(position);
            // Without stored rates (no company came back) no amount can be computed.
            if (prefs.getString("custRate").length() < 1 || prefs.getString("compRate").length() < 1) {
                // Returning here leaves both the record and the row views as they were.
                return;
            }
            double compRate;
            double custRate;
            // Rates are stored as percent strings: "12" becomes 0.12.
            custRate = Double.valueOf(AmountFormat.formatAmount(Double.valueOf(prefs.getString("custRate")) / 100));
            compRate = Double.valueOf(AmountFormat.formatAmount(Double.valueOf(prefs.getString("compRate")) / 100));
            //-------------计算新月缴交额-----------------
            //判断是否填写了交存基数
            if (holder.newJcjsInput.getText().toString().length() > 0) {
                // Text that is not yet a number, such as ".", counts as a base of 0.
                double base = 0.0;//交存基数
                try {
                    base = Double.valueOf(holder.newJcjsInput.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Each share is rounded before summing: a base of 5000 at 12% and 12% gives 600 +
                // 600 = 1200.
                double compPay = Double.valueOf(AmountFormat.formatAmount(base * compRate));//缴交金额（公司）
                double perPay = Double.valueOf(AmountFormat.formatAmount(base * custRate));//缴交金额（职工个人）
                //应缴总额=公司+个人
                double monthSum = compPay + perPay;
                //单位精确到分
                double monthTotal = Double.valueOf(AmountFormat.formatAmount(monthSum));
                //判断是否不限缴
                boolean isNotLimit = AppStatus.isNotLimited(context);
                // In limited mode both bounds apply; otherwise only the minimum does.
                if (!isNotLimit) {
                    //当前已限缴
                    if (monthTotal >= minAmount && monthTotal <= maxAmount) {
                        //缴交额介于上限与下限之间
                        holder.newJcjsInput.setError(null);//恢复正常提示
                        holder.newMonthPayText.setText(monthTotal + "");//新月应缴额
                        //当缴交额达到上限时显示当前已达到最大月缴交额
                        if (holder.newMonthPayText.getText().toString()
                                .equals(maxAmount + "")) {
                            // Reached when the shown text equals maxAmount + "". Both sides are a
                            // double turned into a string, so a total equal to a 3000 cap shows
                            // "3000.0" on both sides.
                            holder.tipText.setText("当前已达到最大月缴交额");
                        } else {
                            holder.tipText.setText("输入正常");
                        }
                        holder.newJcjsInput.setError(null);//恢复正常提示
                        // The record keeps the base as formatted by AmountFormat rather than as
                        // typed.
                        temp.setNewMonthPayAmt(monthTotal + "");//新月应缴额
                        temp.setNewJcjs(AmountFormat.formatAmount(base)
                                + "");//新交存基数
                    } else if (monthTotal > maxAmount) {
                        //缴交额大于上限时，取上限值填入
                        holder.tipText.setText("不能大于月缴交额上限");
                        Toast.makeText(context, "月应缴总额不能超过上限，系统已自动帮您设置为上限" + maxAmount,
                                Toast.LENGTH_LONG).show();
                        // Over the cap, the shown and stored amount is the cap itself, not the
                        // computed total.
                        holder.newMonthPayText.setText(AmountFormat.formatAmount(
                                maxAmount) + "");//新月应缴额
                        temp.setNewMonthPayAmt(AmountFormat.formatAmount(
                                maxAmount) + "");//新月应缴额
                        // Solves the base back from the cap: a cap of 3000 at 12% + 12% gives
                        // 12500. Setting the text re-enters this watcher, and 1500 + 1500 = 3000
                        // then takes the in-range branch. Where the separately rounded shares of
                        // the solved base still top the cap by a cent, the text already holds
                        // that base and is not set again.
                        double baseAmount = maxAmount / (compRate + custRate);
                        if (!s.toString().equals(AmountFormat.formatAmount(baseAmount))) {
                            holder.newJcjsInput.setText(AmountFormat.formatAmount(
                                    baseAmount) + "");
                        }
                        temp.setNewJcjs(AmountFormat.formatAmount(
                                baseAmount) + "");
                    } else if (monthTotal < minAmount) {
                        //缴交额小于下限时，取下限值填入
                        double baseAmount = minAmount / (compRate + custRate);
                        // Below the minimum the typed text stays, but the record gets the minimum
                        // amount and the base solved from it: a minimum of 100 at 12% + 12% gives
                        // 100 / 0.24, about 416.67.
                        holder.newJcjsInput.setError("小于缴交下限");
                        holder.newMonthPayText.setText(AmountFormat.formatAmount(
                                minAmount) + "");
                        holder.tipText.setText("新月应缴额最低为" + AmountFormat.formatAmount(minAmount)
                                + ",即缴存基数不可低于" + AmountFormat.formatAmount(baseAmount)
                                + "。小于月缴交额下限,提交数据会重置新缴存基数为" +
                                AmountFormat.formatAmount(baseAmount) + ",若有问题请重新输入正确的缴存基数");
                        temp.setNewMonthPayAmt(AmountFormat.formatAmount(
                                minAmount) + "");
                        temp.setNewJcjs(AmountFormat.formatAmount(
                                baseAmount) + "");
                    } else {
                        // Only a total that compares neither way reaches here, such as NaN from
                        // typing "NaN"; the row is left unchanged.
                        return;
                    }
                } else {
                    //不限缴
                    //缴交额区间验证
                    if (monthTotal < minAmount) {
                        //小于下限时直接提示错误并按下限设置基数
                        double baseAmount = minAmount / (compRate + custRate);
                        // Without limits there is no cap, but a total under the minimum is still
                        // replaced as in the limited case.
                        holder.newJcjsInput.setError("小于缴交下限");
                        holder.tipText.setText("新月应缴额最低为" + AmountFormat.formatAmount(minAmount)
                                + ",即缴存基数不可低于" + AmountFormat.formatAmount(baseAmount)
                                + "。小于月缴交额下限,提交数据会重置新缴存基数为" +
                                AmountFormat.formatAmount(baseAmount) + ",若有问题请重新输入正确的缴存基数");
                        holder.newMonthPayText.setText(AmountFormat.formatAmount(
                                minAmount) + "");
                        temp.setNewMonthPayAmt(AmountFormat.formatAmount(
                                minAmount) + "");
                        temp.setNewJcjs(AmountFormat.formatAmount(
                                baseAmount) + "");
                    } else {
                        holder.newJcjsInput.setError(null);//恢复正常提示
                        holder.tipText.setText("输入正常");
                        holder.newMonthPayText.setText(AmountFormat.formatAmount(
                                monthSum) + "");//新月应缴额
                        temp.setNewMonthPayAmt(AmountFormat.formatAmount(
                                monthSum) + "");//新月应缴额
                        // Unlike the limited branch, the record keeps the base exactly as typed.
                        temp.setNewJcjs(s.toString());//新交存基数
                    }
                }
            } else {
                // An empty input clears the record's fields to "", which getFilledItems then
                // skips.
                holder.tipText.setText("");
                temp.setNewJcjs("");
                temp.setNewMonthPayAmt("");
                holder.newMonthPayText.setText("");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
