/*
 * Feeds a list with ItemRecord rows. Each row shows its 1-based position, a masked person name and
 * certificate number, three amounts formatted by CommonUtil, a formatted accept date and a status
 * name. getView inflates a row once and keeps its nine TextViews in a ViewHolder stored as the
 * view tag. bindView then refills those views on every call, including when a scrolled-out row is
 * recycled. appendItems grows the same list the constructor received and then asks the list to
 * redraw.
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
import unit.tienon.com.gjjunit.entity.ItemRecord;
import unit.tienon.com.gjjunit.utils.CommonUtil;

public class BuildInfoListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference: appendItems adds to this same list, so the list the caller passed in
     * grows too.
     */
    private List<ItemRecord> items;

    public BuildInfoListAdapter(List<ItemRecord> items, Context context) {
        this.items = items;
        this.context = context;
    }


    private class ViewHolder {

        private TextView indexText;
        private TextView loanPersonNameText;
        private TextView certNoText;
        private TextView buildAddrText;
        private TextView totalAmtText;
        private TextView busiAmtText;
        private TextView gjjAmtText;
        private TextView acceptDateText;
        private TextView loanStatusText;

    }

    /**
     *绑定数据
     */
    private void bindView(ViewHolder holder, ItemRecord item, int index) {
        // If the holder or item is null, the recycled row keeps whatever text the previous item
        // wrote into it.
        if (holder != null && item != null) {
            // Shows the 1-based position, so position 0 reads "1".
            holder.indexText.setText("" + (index + 1));
            holder.loanPersonNameText.setText(CommonUtil.maskName(item.getLoanPersonName()));
            holder.certNoText.setText(CommonUtil.maskIdCard(item.getCertNo()));
            holder.buildAddrText.setText(item.getBuildAddr());
            holder.totalAmtText.setText(CommonUtil.formatAmount(item.getTotalAmt()));
            holder.busiAmtText.setText(CommonUtil.formatAmount(item.getBusiAmt()));
            holder.gjjAmtText.setText(CommonUtil.formatAmount(item.getGjjAmt()));
            holder.acceptDateText.setText(CommonUtil.formatDateTime(item.getAcceptDate()));
            holder.loanStatusText.setText(item.getLoanStatusName());
        }
    }

    /**
     * 根据位置获取列表项
     */
    public ItemRecord getItemAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..getCount()-1; getItem delegates
        // here.
        return items.get(index);
    }

    /**
     * 追加列表项
     */
    public void appendItems(List<ItemRecord> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            // Without this call the list keeps its old count and never shows the appended rows.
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
        final ItemRecord item = items.get(index);

        ViewHolder holder;

        // A null view means no row is available for reuse, so a new one is inflated and its
        // lookups are done once. A recycled row carries its ViewHolder in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.build_info_item, null);
            holder.indexText = (TextView) view.findViewById(R.id.build_item_no);
            holder.loanPersonNameText = (TextView) view.findViewById(R.id.build_item_loanPersonName);
            holder.certNoText = (TextView) view.findViewById(R.id.build_item_certNo);
            holder.buildAddrText = (TextView) view.findViewById(R.id.build_item_buildAddr);
            holder.totalAmtText = (TextView) view.findViewById(R.id.build_item_totalAmt);
            holder.busiAmtText = (TextView) view.findViewById(R.id.build_item_busiAmt);
            holder.gjjAmtText = (TextView) view.findViewById(R.id.build_item_gjjAmt);
            holder.acceptDateText = (TextView) view.findViewById(R.id.build_item_acceptDate);
            holder.loanStatusText = (TextView) view.findViewById(R.id.build_item_loanStatusName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(holder, item, index);
        return view;
    }


}
