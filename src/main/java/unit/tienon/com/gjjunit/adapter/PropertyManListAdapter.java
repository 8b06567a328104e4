/*
 * Lists PropertyMan entries, each with a 1-based number, unit number, name, ID number, certificate
 * number and three amounts formatted by AmountFormat, plus a delete area per row. A tap on that
 * area only reports the row position to the OnItemDeleteListener; removeItem is what drops the
 * entry and redraws. addItem puts new entries at the top, so every existing row's number rises by
 * one. Rows reuse a ViewHolder kept in the view tag and are rebound on every getView call.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.PropertyMan;
import unit.tienon.com.gjjunit.utils.AmountFormat;

/**
 *权利人 列表
 */
public class PropertyManListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, so addItem and removeItem also change the list the caller passed in.
     */
    private List<PropertyMan> items;

    /**
     * Stays null until setOnDeleteListener is called, and delete taps are ignored while it is
     * null.
     */
    private OnItemDeleteListener deleteListener;

    private PropertyManListener listener;

    public PropertyManListAdapter(List<PropertyMan> items, Context context) {
        this.items = items;
        this.context = context;
    }


    private class ViewHolder {
        private TextView indexText;
        private TextView unitNumberText;
        private TextView propertyManNameText;
        private TextView propertyManIdNoText;
        private TextView propertyCertNoText;
        private TextView contributeMoneyText;
        private TextView availableRepairMoneyText;
        private TextView applyGjjLimitText;
        private LinearLayout deleteLayout;
    }


    //绑定数据
    private void bindView(ViewHolder holder, PropertyMan item, int index) {

        // A null item leaves the row showing the text from its previous use.
        if (item != null) {
            holder.indexText.setText("" + (index + 1));
            holder.unitNumberText.setText(item.getUnitNumber());
            holder.propertyManNameText.setText(item.getPropertyManName());
            holder.propertyManIdNoText.setText(item.getPropertyManIdNo());
            holder.propertyCertNoText.setText(item.getPropertyCertNo());
            holder.contributeMoneyText.setText(AmountFormat.formatMoney(item.getContributeMoney()));
            holder.availableRepairMoneyText.setText(AmountFormat.formatMoney(item.getAvailableRepairMoney()));
            holder.applyGjjLimitText.setText(AmountFormat.formatMoney(item.getApplyGjjLimit()));
        }

    }


    public List<PropertyMan> getItems() {
        return items;
    }

    /**
     * Later rows shift up by one: removing position 1 of 3 makes the old position 2 the new 1. The
     * delete handlers are rebound with the new indexes on the redraw. An out-of-range position
     * throws.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    public void setOnDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    public void setListener(PropertyManListener listener) {
        this.listener = listener;
    }

    /**
     * Inserts at index 0, not at the end. With 2 entries, the new one shows as 1 and the old ones
     * as 2 and 3. The redraw runs even for a null item.
     */
    public void addItem(PropertyMan item) {
        if (item != null) {
            items.add(0, item);
        }
        notifyDataSetChanged();
    }


    public PropertyMan getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public interface PropertyManListener {
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        PropertyMan property = null;
        // Reads the item only when the list is not empty; otherwise property stays null and
        // bindView writes nothing.
        if (getCount() > 0) {
            property = items.get(index);
        }
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.property_man_item, null);
            holder.indexText = (TextView) convertView.findViewById(R.id.property_man_order);
            holder.unitNumberText = (TextView) convertView.findViewById(R.id.property_man_unitNumber);
            holder.propertyManNameText = (TextView) convertView.findViewById(R.id.property_man_propertyManName);
            holder.propertyManIdNoText = (TextView) convertView.findViewById(R.id.property_man_propertyManIdNo);
            holder.propertyCertNoText = (TextView) convertView.findViewById(R.id.property_man_propertyCertNo);
            holder.contributeMoneyText = (TextView) convertView.findViewById(R.id.property_man_contributeMoney);
            holder.availableRepairMoneyText = (TextView) convertView.findViewById(R.id.property_man_availableRepairMoney);
            holder.applyGjjLimitText = (TextView) convertView.findViewById(R.id.property_man_applyGjjLimit);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.property_man_deleteBtn);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        // Replaced on every call so a recycled row reports its current position, not the one it
        // showed before.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDelete(index);
                }
            }
        });
        bindView(holder, property, index);
        return convertView;
    }
}
