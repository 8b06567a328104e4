/*
 * Shows housing maintenance fund query results, one BuildQueryInfo per row, by copying twelve of
 * its text fields into a row view through a view holder. Rows are inflated from build_query_item
 * only when the list offers no view to reuse, and the holder kept in the view's tag spares later
 * lookups. addItems appends further results to the same list and refreshes the display.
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
import unit.tienon.com.gjjunit.entity.BuildQueryInfo;

/**
 * 建筑房屋专项维修资金用途合理性查询结果ListView条目适配器
 */
public class BuildQueryAdapter extends BaseAdapter {
    private Context context;
    /**
     * 建筑房屋查询信息数据源
     */
    private List<BuildQueryInfo> items;

    /**
     * The list is kept, not copied, so addItems grows the caller's list as well; that list must
     * support addAll.
     */
    public BuildQueryAdapter(List<BuildQueryInfo> list, Context context) {
        items = list;
        this.context = context;
    }

    /**
     * Every field is set on every bind, so a recycled row carries nothing over from its previous
     * record.
     */
    private void bindView(BuildQueryViewHolder holder, BuildQueryInfo queryInfo) {
        holder.projectCodeText.setText(queryInfo.getProjectCode());
        holder.registerTypeText.setText(queryInfo.getRegisterTypeName());
        holder.buildCompanyText.setText(queryInfo.getBuildCompanyName());
        holder.projectNameText.setText(queryInfo.getProjectName());
        holder.houseAddressText.setText(queryInfo.getHouseAddress());
        holder.sponsorsNameText.setText(queryInfo.getSponsorsName());
        holder.subsidyText.setText(queryInfo.getSubsidyMoney());
        holder.specialRepairText.setText(queryInfo.getSpecialRepairMoney());
        holder.raiseMoneyText.setText(queryInfo.getRaiseMoney());
        holder.sumMoneyText.setText(queryInfo.getSumMoney());
        holder.budgetMoneyText.setText(queryInfo.getBudgetMoney());
        holder.approveStatusText.setText(queryInfo.getApproveStatusName());
    }

    /**
     * 获取指定项
     *
     * @param position 在ListView中的位置索引
     * @return 返回BuildQueryInfo
     */
    public BuildQueryInfo getItemAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
        return items.get(position);
    }

    /**
     * 追加列表项
     *
     * @param moreList 要追加的新列表项
     */
    public void addItems(List<BuildQueryInfo> moreList) {
        // A null batch is ignored; an empty one still triggers a refresh.
        if (moreList != null) {
            items.addAll(moreList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they carry no meaning beyond the current order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BuildQueryInfo info = items.get(position);
        BuildQueryViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new BuildQueryViewHolder();
            // With a null parent, the layout attributes on the XML root are not turned into layout
            // parameters here.
            view = LayoutInflater.from(context).inflate(
                    R.layout.build_query_item, null);
            holder.projectCodeText = (TextView) view.findViewById(R.id.build_query_item_projectCode);
            holder.registerTypeText = (TextView) view.findViewById(R.id.build_query_item_registerTypeName);
            holder.buildCompanyText = (TextView) view.findViewById(R.id.build_query_item_buildCompanyName);
            holder.projectNameText = (TextView) view.findViewById(R.id.build_query_item_projectName);
            holder.houseAddressText = (TextView) view.findViewById(R.id.build_query_item_houseAddress);
            holder.sponsorsNameText = (TextView) view.findViewById(R.id.build_query_item_sponsorsName);
            holder.subsidyText = (TextView) view.findViewById(R.id.build_query_item_subsidyMoney);
            holder.specialRepairText = (TextView) view.findViewById(R.id.build_query_item_specialRepairMoney);
            holder.raiseMoneyText = (TextView) view.findViewById(R.id.build_query_item_raiseMoney);
            holder.sumMoneyText = (TextView) view.findViewById(R.id.build_query_item_sumMoney);
            holder.budgetMoneyText = (TextView) view.findViewById(R.id.build_query_item_budgetMoney);
            holder.approveStatusText = (TextView) view.findViewById(R.id.build_query_item_approveStatusName);
            // The holder is stored in the tag, so a recycled view needs no findViewById calls.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BuildQueryViewHolder) view.getTag();
        }
        // Fresh and recycled views both go through the same bind.
        bindView(holder, info);
        return view;
    }

    private class BuildQueryViewHolder {
        private TextView projectCodeText;//项目编号
        private TextView registerTypeText;//登记类型
        private TextView buildCompanyText;//建设单位名称
        private TextView projectNameText;//项目名称
        private TextView houseAddressText;//房屋坐落
        private TextView sponsorsNameText;//申请人姓名
        private TextView subsidyText;//补助资金
        private TextView specialRepairText;//专项维修资金
        private TextView raiseMoneyText;//筹集资金
        private TextView sumMoneyText;//合计
        private TextView budgetMoneyText;//预算金额
        private TextView approveStatusText;//审批状态
    }
}
