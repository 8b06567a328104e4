/*
 * Shows a list of RecordDetail entries, one per row of record_detail_item. Each row shows the
 * company code, account and name, the customer account and name, the certificate number, jbsj,
 * ywlx, a status label and the status message. The constructor builds statusList with the same 18
 * pairs of status code and label that RecordAdapter uses, and bindView turns each detail's status
 * code into its label through that list. Rows are recycled through a DetailHolder kept as the view
 * tag, so every field is set again on each bind.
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
import unit.tienon.com.gjjunit.entity.KeyValue;
import unit.tienon.com.gjjunit.entity.RecordDetail;
import unit.tienon.com.gjjunit.utils.SqlUtil;

public class RecordDetailAdapter extends BaseAdapter {

	private List<RecordDetail> details;
	
	private Context context;
	
	private SqlUtil sqlUtil;

	/**
	 * Public and mutable; labels that other code adds or changes take effect on the next bind and
	 * match by exact string key.
	 */
	public List<KeyValue> statusList = new ArrayList<KeyValue>();
	
	public RecordDetailAdapter(List<RecordDetail> details,Context context){
		this.details = details;
		this.context = context;
		KeyValue keyValue1 = new KeyValue("00","处理成功");
		KeyValue keyValue2 = new KeyValue("01","在线申请");
		KeyValue keyValue3 = new KeyValue("02","提交审核");
		KeyValue keyValue4 = new KeyValue("03","中心审核通过");
		KeyValue keyValue5 = new KeyValue("04","中心审核不通过");
		KeyValue keyValue6 = new KeyValue("05","银行办理");
		KeyValue keyValue7 = new KeyValue("06","申请撤销");
		KeyValue keyValue8 = new KeyValue("07","撤销成功");
		KeyValue keyValue9 = new KeyValue("08","撤销失败");
		KeyValue keyValue10 = new KeyValue("39","外网到内网同步失败");
		KeyValue keyValue11 = new KeyValue("40","已开户");
		KeyValue keyValue12 = new KeyValue("41","格式错误");
		KeyValue keyValue13 = new KeyValue("42","数据不全");
		KeyValue keyValue14 = new KeyValue("43","系统跟踪号已存在,不处理 ");
		KeyValue keyValue15 = new KeyValue("44","银行处理失败");
		KeyValue keyValue16 = new KeyValue("47","其他错误");
		KeyValue keyValue17 = new KeyValue("48","内网处理失败"); 				
		KeyValue keyValue18 = new KeyValue("49","内网到外网同步失败");
			
		// Only the keys matter for lookup; insertion order decides which label shows only when two
		// entries share a key.
		statusList.add(keyValue1);
		statusList.add(keyValue2);
		statusList.add(keyValue3);
		statusList.add(keyValue4);
		statusList.add(keyValue5);
		statusList.add(keyValue6);
		statusList.add(keyValue7);
		statusList.add(keyValue8);
		statusList.add(keyValue9);
		statusList.add(keyValue10);
		statusList.add(keyValue11);
		statusList.add(keyValue12);
		statusList.add(keyValue13);
		statusList.add(keyValue14);
		statusList.add(keyValue15);
		statusList.add(keyValue16);
		statusList.add(keyValue17);
		statusList.add(keyValue18);
	}
	
	
	private void bindView(DetailHolder holder,RecordDetail detail){
	    sqlUtil = new SqlUtil(context);

		// These fields are set straight from the detail with no null check, so a null value
		// empties the view instead of leaving a recycled row's old text.
		holder.compCode.setText(detail.getCompCode());
		holder.compAcct.setText(detail.getCompAcct());
		holder.compName.setText(detail.getCompName());
		holder.custAcct.setText(detail.getCustAcct());
		holder.custName.setText(detail.getCustName());
		holder.certNo.setText(detail.getCertNo());
		holder.jbsj.setText(detail.getJbsj());
		holder.ywlx.setText(detail.getYwlx());
		
		// The scan goes through all entries without stopping; with duplicate keys the last one
		// wins. If nothing matches, including a null status code, statusCode stays empty.
		holder.statusCode.setText("");
		// An exception during the scan, such as one from a null key in statusList, is printed, and
		// the label stays as the scan had set it.
		try {
			for(int i = 0;i < statusList.size();i++){
				KeyValue statusKey = statusList.get(i);
				if(statusKey.getKey().equals(detail.getStatusCode())){
					holder.statusCode.setText(statusKey.getValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Set after the status lookup, so the message shows even when the lookup threw.
		holder.statusMsg.setText(detail.getStatusMsg());
	}
	
	/**
	 * Returns the list element itself, so changes made to it show on the next bind.
	 */
	public RecordDetail getDetail(int index){
		return details.get(index);
	}
	
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return getDetail(position);
	}

	/**
	 * The id is the position, so it does not follow a detail if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordDetail detail = details.get(position);
		DetailHolder holder;
		// A non-null convertView was inflated below, so its tag is always a DetailHolder.
		if(convertView != null){
			holder = (DetailHolder)convertView.getTag();
		}else{
			holder = new DetailHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.record_detail_item, null);
			holder.compCode = (TextView)convertView.findViewById(R.id.record_detail_compCode);
			holder.compAcct = (TextView)convertView.findViewById(R.id.record_detail_compAcct);
			holder.compName = (TextView)convertView.findViewById(R.id.record_detail_compName);
			holder.custAcct = (TextView)convertView.findViewById(R.id.record_detail_custAcct);
			holder.custName = (TextView)convertView.findViewById(R.id.record_detail_custName);
			holder.certNo = (TextView)convertView.findViewById(R.id.record_detail_certNo);
			holder.jbsj = (TextView)convertView.findViewById(R.id.record_detail_jbsj);
			holder.ywlx = (TextView)convertView.findViewById(R.id.record_detail_ywlx);
			holder.statusCode = (TextView)convertView.findViewById(R.id.record_detail_statusCode);
			holder.statusMsg = (TextView)convertView.findViewById(R.id.record_detail_statusMsg);
			convertView.setTag(holder);
		}
		bindView(holder, detail);
		return convertView;
	}
	
	private class DetailHolder{
		private TextView compCode,
						 compAcct,
						 compName,
						 custAcct,
						 custName,
						 certNo,
						 jbsj,
						 ywlx,
						 statusCode,
						 statusMsg;
				
		
	}

}
