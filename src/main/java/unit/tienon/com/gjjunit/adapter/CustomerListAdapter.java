/*
 * Shows a checkable list of DetailRecord customers, each row with a 1-based number, name,
 * certificate type and number, and a CheckBox. The checked state lives on each DetailRecord, not
 * on the views. The CheckBox listener writes into the record, bindView reads it back, and
 * selectAll, deselectAll and getCheckedCustomers all work on the records. Rows are recycled
 * through a ViewHolder stored in the view tag, so every getView call rebinds the views and
 * replaces the CheckBox listener.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.DetailRecord;

/**
 * 客户列表（可勾选）
 */
public class CustomerListAdapter extends BaseAdapter {

    /**
     * Replaced by setCustomers and returned as-is by getCustomers, so callers see, and may change,
     * the live list.
     */
    private List<DetailRecord> customers;
    private Context context;

    public CustomerListAdapter(List<DetailRecord> customers, Context context) {
        this.customers = customers;
        this.context = context;
    }

    private class ViewHolder {
        private TextView nameText;
        private TextView orderText;
        private TextView certTypeText;
        private TextView certNoText;
        private CheckBox checkBox;
    }


    //绑定数据
    private void bindView(ViewHolder holder, DetailRecord customer, int index) {
        if (customer != null) {
            holder.nameText.setText(customer.getCustName());
            int order = index + 1;
            holder.orderText.setText("" + order);
            holder.certTypeText.setText(customer.getCertType());
            holder.certNoText.setText(customer.getCertNo());
            holder.checkBox.setChecked(customer.isChecked());
        }
    }

    public List<DetailRecord> getCustomers() {
        return customers;
    }


    public DetailRecord getCustomer(int index) {
        return customers.get(index);
    }

    /**
     * 设置数据
     */
    public void setCustomers(List<DetailRecord> customers) {
        // A null list keeps the current data, but the redraw still happens.
        if (customers != null) {
            this.customers = customers;
        }
        notifyDataSetChanged();
    }


    /**
     * 全选
     */
    public void selectAll() {
        try {
            // A null list makes the loop throw; the catch prints the trace and the redraw is
            // skipped.
            for (DetailRecord item : customers) {
                item.setChecked(true);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消选择
     */
    public void deselectAll() {
        try {
            for (DetailRecord item : customers) {
                item.setChecked(false);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //保留选中的项目
    public List<DetailRecord> getCheckedCustomers() {
        // Collects the records whose flag is set, in list order. If no record is checked, or the
        // list is null, the result is an empty list.
        List<DetailRecord> result = new ArrayList<DetailRecord>();
        try {
            for (DetailRecord item : customers) {
                if (item.isChecked()) {
                    result.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int i) {
        return getCustomer(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        final DetailRecord customer = customers.get(index);
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.feng_list_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.feng_cun_custName);
            holder.orderText = (TextView) view.findViewById(R.id.feng_cun_id);
            holder.certTypeText = (TextView) view.findViewById(R.id.feng_cun_certType);
            holder.certNoText = (TextView) view.findViewById(R.id.feng_cun_certNo);
            holder.checkBox = (CheckBox) view.findViewById(R.id.feng_cun_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is replaced before bindView calls setChecked. If it were set afterwards,
        // the recycled row's old listener would fire and write this row's state into the previous
        // customer. With the new listener in place, setChecked only writes the record's own value
        // back to it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                customer.setChecked(flag);
            }
        });

        bindView(holder, customer, index);
        return view;
    }


}
