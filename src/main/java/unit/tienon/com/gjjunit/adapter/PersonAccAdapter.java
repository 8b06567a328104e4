/*
 * Feeds a list view with DetailRecord rows, each showing account number, name, certificate number,
 * formatted balance and one shared label. A holder kept as each view's tag lets recycled views
 * skip findViewById. The list is held by reference and swapped by setItems, so a tap handler
 * reading getItems at the tapped position gets the same record the row shows.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.CommonUtil;

/**
 * 个人账户列表适配器: one row per personal account of the unit (8025), with its account number,
 * name, certificate number and balance, and a label that says a tap opens the detail.
 */
public class PersonAccAdapter extends BaseAdapter {
    private Context context;
    private List<DetailRecord> items;
    /**
     * 行内查看按钮的文字, the same for every row
     */
    private String detailLabel;

    public PersonAccAdapter(Context context, List<DetailRecord> list, String detailLabel) {
        this.context = context;
        items = list;
        this.detailLabel = detailLabel;
    }

    /**
     * The list currently shown; the screen reads it at click time.
     */
    public List<DetailRecord> getItems() {
        return items;
    }

    /**
     * Replaces the rows (a new page or search) and refreshes the list.
     */
    public void setItems(List<DetailRecord> list) {
        items = list;
        // Without this call the view would keep showing old rows while getCount already reports
        // the new size.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonAccHolder holder;
        if (convertView == null) {
            // With a null parent, the root's layout params from the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.person_acc_item, null);
            holder = new PersonAccHolder();
            holder.custAcctText = (TextView) convertView.findViewById(R.id.person_acc_custAcct);
            holder.custNameText = (TextView) convertView.findViewById(R.id.person_acc_custName);
            holder.certNoText = (TextView) convertView.findViewById(R.id.person_acc_certNo);
            holder.balText = (TextView) convertView.findViewById(R.id.person_acc_bal);
            holder.detailText = (TextView) convertView.findViewById(R.id.person_acc_detailBtn);
            convertView.setTag(holder);
        } else {
            holder = (PersonAccHolder) convertView.getTag();
        }
        // Every text is set on each call, so a recycled view keeps nothing from the row it showed
        // before.
        DetailRecord info = items.get(position);
        holder.custAcctText.setText(info.getCustAcct());//个人账号
        holder.custNameText.setText(info.getCustName());//姓名
        holder.certNoText.setText(info.getCertNo());//证件号码
        // Only the balance is formatted; the other fields are shown as stored.
        holder.balText.setText(CommonUtil.formatAmount(info.getBal()));//账户余额
        holder.detailText.setText(detailLabel);
        return convertView;
    }

    private class PersonAccHolder {
        private TextView custAcctText;
        private TextView custNameText;
        private TextView certNoText;
        private TextView balText;
        private TextView detailText;
    }
}
