/*
 * Lists depositor accounts, each row showing its 1-based number, account, name and certificate
 * number beside a delete button. A click reports only the row position to the DeleteClickListener
 * set through setClickListener. The adapter removes nothing itself, so the caller changes the data
 * and refreshes it, for example by passing a new list to setItems.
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
import unit.tienon.com.gjjunit.entity.DetailRecord;

/**
 * 删除人员账号列表适配器
 */
public class DeleteAccountAdapter extends BaseAdapter {
    /**
     * 上下文,获得当前所在类的引用
     */
    private Context context;
    /**
     * 列表数据源
     */
    private List<DetailRecord> items;
    /**
     * 删除按钮点击事件
     */
    private DeleteClickListener clickListener;

    /**
     * Keeps the caller's list, so getItems hands back that same list.
     */
    public DeleteAccountAdapter(Context context, List<DetailRecord> list) {
        this.context = context;
        items = list;
    }

    /**
     * 给ListView Item布局控件赋值
     *
     * @param holder 视图容器
     * @param info   适配器数据源
     */
    private void bindView(ViewHolder holder, DetailRecord info,int position) {
        // Numbers start at 1 and follow the current order, so they shift after a deletion.
        holder.numText.setText((position + 1) + "");//排序
        holder.custAcctText.setText(info.getCustAcct());//个人账号
        holder.custNameText.setText(info.getCustName());//姓名
        holder.certNoText.setText(info.getCertNo());//证件号码
    }

    /**
     * 获取所有项
     *
     * @return 返回所有DetailRecord
     */
    public List<DetailRecord> getItems() {
        return items;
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
        items = list;
        // Redraws the rows against the new list.
        notifyDataSetChanged();
    }

    public void setClickListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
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
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final DetailRecord info = items.get(position);
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.delete_account_item, null);
            holder = new ViewHolder();
            holder.numText = (TextView) view.findViewById(R.id.delete_item_num);
            holder.custAcctText = (TextView) view.findViewById(R.id.delete_item_custAcct);
            holder.custNameText = (TextView) view.findViewById(R.id.delete_item_custName);
            holder.certNoText = (TextView) view.findViewById(R.id.delete_item_CertNo);
            holder.deleteButton = (Button) view.findViewById(R.id.delete_item_deleteBtn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The listener is attached on every bind and replaces the one from the row's earlier
        // position, so a recycled button reports the row it shows now.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListener is read at click time; with none set, the click does nothing.
                if (clickListener != null) {
                    clickListener.onDeleteClick(position);
                }
            }
        });
        bindView(holder, info,position);
        return view;
    }

    private class ViewHolder {
        private TextView numText;//序号
        private TextView custAcctText;//个人账号
        private TextView custNameText;//姓名
        private TextView certNoText;//证件号码
        private Button deleteButton;//删除按钮
    }

    public interface DeleteClickListener {
        /**
         * Receives the position in the current list, which matches getItemAt.
         */
        public void onDeleteClick(int position);
    }
}
