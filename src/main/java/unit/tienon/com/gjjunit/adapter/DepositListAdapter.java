/*
 * Lists ProfileRecord entries for editing. Each row shows a 1-based number, certificate number,
 * name, the old and new jcjs and monthly pay amounts, and an edit button. A tap on that button
 * only reports the row position to the OnEditListener. updateItem copies a changed record's fields
 * into the record already at a position and redraws. setItems swaps the whole list and appendItems
 * adds to it; rows reuse a ViewHolder kept in the view tag.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.ProfileRecord;

public class DepositListAdapter extends BaseAdapter {

    /**
     * May be replaced by setItems; getCount and getView read it without a null check.
     */
    private List<ProfileRecord> items;
    private Context context;
    /**
     * Stays null until setOnEditListener is called, and edit taps are ignored while it is null.
     */
    private OnEditListener editListener;


    public interface OnEditListener {
        void onEdit(int index);
    }

    public DepositListAdapter(List<ProfileRecord> items, Context context) {
        this.items = items;
        this.context = context;
    }


    private class ViewHolder {
        private TextView indexText;
        private TextView certNoText;
        private TextView nameText;
        private TextView oldJcjsText;
        private TextView oldMonthPayAmtText;
        private TextView newJcjsText;
        private TextView newMonthPayAmtText;
        private Button editButton;
    }


    /**
     * Writes the strings unchanged, with no formatting; depositItem must not be null.
     */
    private void bindView(ViewHolder holder, ProfileRecord depositItem, int index) {
        int order = index + 1;
        holder.indexText.setText("" + order);
        holder.certNoText.setText(depositItem.getCertNo());
        holder.nameText.setText(depositItem.getCustName());
        holder.oldJcjsText.setText(depositItem.getOldJcjs());
        holder.oldMonthPayAmtText.setText(depositItem.getOldMonthPayAmt());
        holder.newJcjsText.setText(depositItem.getNewJcjs());
        holder.newMonthPayAmtText.setText(depositItem.getNewMonthPayAmt());
    }


    /**
     * 根据位置获取列表项
     */
    public ProfileRecord getItemAt(int index) {
        return items.get(index);
    }

    /**
     * Copies ten fields into the existing record instead of swapping the list entry, so any code
     * holding that record object sees the new values. A null record does nothing. An index outside
     * the list throws inside the try, which prints the trace and skips the redraw.
     */
    public void updateItem(int index, ProfileRecord record) {
        if (record != null) {
            try {
                ProfileRecord item = getItemAt(index);
                item.setId(record.getId());
                item.setAcctKind(record.getAcctKind());
                item.setCertType(record.getCertType());
                item.setCertNo(record.getCertNo());
                item.setCustAcct(record.getCustAcct());
                item.setCustName(record.getCustName());
                item.setOldMonthPayAmt(record.getOldMonthPayAmt());
                item.setNewMonthPayAmt(record.getNewMonthPayAmt());
                item.setOldJcjs(record.getOldJcjs());
                item.setNewJcjs(record.getNewJcjs());
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null argument keeps the current list but still triggers a redraw.
     */
    public void setItems(List<ProfileRecord> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void setOnEditListener(OnEditListener inputListener) {
        this.editListener = inputListener;
    }


    /**
     * 追加列表项
     */
    public void appendItems(List<ProfileRecord> newItems) {
        // Both lists must be non-null; otherwise nothing is added and no redraw happens.
        if (items != null && newItems != null) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        final ProfileRecord depositItem = items.get(index);

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.deposite_new_item, null);
            holder.certNoText = (TextView) view.findViewById(R.id.new_deposit_certNo);
            holder.indexText = (TextView) view.findViewById(R.id.new_deposit_id);
            holder.nameText = (TextView) view.findViewById(R.id.new_deposit_custName);
            holder.oldJcjsText = (TextView) view.findViewById(R.id.new_deposit_oldJcjs);
            holder.oldMonthPayAmtText = (TextView) view.findViewById(R.id.new_deposit_oldMonthPayAmt);
            holder.newJcjsText = (TextView) view.findViewById(R.id.new_deposit_newJcjs);
            holder.newMonthPayAmtText = (TextView) view.findViewById(R.id.new_deposit_newMonthPayAmt);
            holder.editButton = (Button) view.findViewById(R.id.new_deposit_editBtn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        bindView(holder, depositItem, index);

        // Set on every call, because a recycled row would otherwise report the position of the
        // item it showed before.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    // index is the position at bind time. After the list changes, the next redraw
                    // rebinds the button with the new position.
                    editListener.onEdit(index);
                }
            }
        });

        return view;
    }
}
