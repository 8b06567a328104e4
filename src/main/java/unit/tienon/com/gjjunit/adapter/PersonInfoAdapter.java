/*
 * Lists depositors with a 1-based number, name, certificate type name and certificate number, plus
 * one action label shared by all rows. The certificate type code is turned into a display name
 * through SqlUtil, passing CERTTYPE_COMP, on each bind, and a missing type shows 身份证. Views are
 * reused through a holder kept in each row's tag.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.SqlUtil;

/**
 * 缴存人信息列表适配器(带序号的ListView)
 */
public class PersonInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * 缴存人列表数据源
     */
    private List<DetailRecord> items;
    /**
     * 数据库操作工具类
     */
    private SqlUtil sqlUtil;
    /**
     * 操作按钮的名字
     */
    private String buttonLabel;

    /**
     * The label is fixed for the adapter's lifetime and written onto every row.
     */
    public PersonInfoAdapter(Context context, List<DetailRecord> list,String buttonLabel) {
        this.context = context;
        items = list;
        this.buttonLabel = buttonLabel;
        sqlUtil = new SqlUtil(context);
    }

    /**
     * 给ListView Item布局控件赋值
     *
     * @param holder 视图容器
     * @param info   适配器数据源
     */
    private void bindView(PersonInfoViewHolder holder, DetailRecord info,int position) {
        holder.idText.setText((position + 1) + "");
        // A null name or certificate number empties its view, which a recycled row would
        // otherwise keep from an earlier record.
        if (info.getCustName() != null) {
            holder.custNameText.setText(info.getCustName());//姓名
        } else {
            holder.custNameText.setText("");
        }
        //将数据库中查找到的证件类型名称显示在列表中,无证件类型时显示身份证
        if (info.getCertType() != null) {
            // The lookup runs every time a row is bound, including while scrolling.
            holder.certTypeText.setText(sqlUtil.getNameByCode(
                    info.getCertType(), "CERTTYPE_COMP"));//证件类型
        } else {
            holder.certTypeText.setText("身份证");
        }
        if (info.getCertNo() != null) {
            holder.certNoText.setText(info.getCertNo());//证件号码
        } else {
            holder.certNoText.setText("");
        }
    }

    /**
     * 获取所有项
     *
     * @return 返回所有DetailRecord
     */
    public List<DetailRecord> getItems() {
        // With no rows, the caller gets a fresh empty list rather than the adapter's own, so
        // adding to it changes nothing shown.
        if (getCount() > 0) {
            return items;
        } else {
            return new ArrayList<DetailRecord>();
        }
    }

    /**
     * 获取指定项
     *
     * @param position ListView中的位置索引
     * @return 返回DetailRecord
     */
    public DetailRecord getItemAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    /**
     * 设值
     *
     * @param list 列表数据源
     */
    public void setItems(List<DetailRecord> list) {
        // Replaces the list and redraws; getItems then returns the new one.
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
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final DetailRecord info = items.get(position);
        View view = null;
        PersonInfoViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.person_info_item, null);
            holder = new PersonInfoViewHolder();
            holder.idText = (TextView) view
                    .findViewById(R.id.person_info_id);
            holder.custNameText = (TextView) view
                    .findViewById(R.id.person_info_custName);
            holder.certTypeText = (TextView) view
                    .findViewById(R.id.person_info_certType);
            holder.certNoText = (TextView) view
                    .findViewById(R.id.person_info_certNo);
            holder.operatorButton = (TextView) view.findViewById(R.id.person_info_operatorBtn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PersonInfoViewHolder) view.getTag();
        }
        // Set on every bind; the view is a TextView, so the label becomes its text.
        holder.operatorButton.setText(buttonLabel);//操作按钮文字
        bindView(holder, info, position);
        return view;
    }

    private class PersonInfoViewHolder {
        private TextView idText;//序号
        private TextView custNameText;//姓名
        private TextView certTypeText;//证件类型
        private TextView certNoText;//证件号码
        private TextView operatorButton;//操作按钮
    }
}
