/*
 * Shows a list of Record entries, one per row of per_msg_change_item, with company name and
 * account, pcbh, a status line, jbsj, bank name, channel code, status message and a 1-based
 * sequence number. The constructor fills statusList with 18 pairs of status code and label.
 * bindView looks up each record's status code in statusList to build the status line with the
 * record's counts. Bank codes are shown as their names in the ALLBANKCODE category through
 * SqlUtil. Tapping a row's operator area reports its position to the OnItemClickListener, and
 * appendRecords grows the same list the adapter reads.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.KeyValue;
import unit.tienon.com.gjjunit.entity.Record;
import unit.tienon.com.gjjunit.utils.SqlUtil;

public class RecordAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<Record> records;
	
	private SqlUtil sqlUtil;
	private OnItemClickListener listener;

    /**
     * Public and mutable, so code that holds the adapter can add or change labels that later binds
     * use; entries match by exact string key.
     */
    public List<KeyValue> statusList = new ArrayList<KeyValue>();
	
	public RecordAdapter(Context context,List<Record> records){
		this.context = context;
		this.records = records;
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
			
		// Order only matters when two entries share a key, since the scan in bindView keeps the
		// last match.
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
	
	/**
	 * For status "00" with 10 total, 9 successful and 1 failed, statusText is the label followed
	 * by ",共处理10笔,成功9笔,失败1笔". With no matching code the text is empty.
	 */
	private void bindView(RecordHolder holder,Record record,int position){
		// A new SqlUtil is made on every bind and kept in the field; here it only supplies the
		// bank name.
		sqlUtil = new SqlUtil(context);
		holder.compName.setText(record.getCompName());
		holder.compAcct.setText(record.getCompAcct());
		holder.pcbh.setText(record.getPcbh());
		holder.statusText.setText("");
		try {
			// The scan does not stop at a match, so with a repeated key the last label wins. A
			// null key in the list throws inside the try, where the exception is printed and the
			// text set so far is kept.
			for(int i = 0;i < statusList.size();i++){
				KeyValue statusKey = statusList.get(i);
				if(statusKey.getKey().equals(record.getStatusCode())){
					holder.statusText.setText(statusKey.getValue()+","+"共处理"+
											record.getTotalCount()+"笔,成功"+record.getSuccCount()+"笔,失败"+
											record.getFailCount()+"笔");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.jbsj.setText(record.getJbsj());
		holder.bankCode.setText(sqlUtil.getNameByCode(record.getBankCode(), "ALLBANKCODE"));
		holder.chanCode.setText(record.getChanCode());
		holder.statusMsg.setText(record.getStatusMsg());
		// The sequence label is position plus one, so the first row shows "1".
		holder.id.setText((position+1)+"");
	}
	
	/**
	 * Returns the adapter's own list, so edits to it change what is shown after the next
	 * notifyDataSetChanged.
	 */
	public List<Record> getRecords(){
		return records;
	}
	
	public Record getRecord(int index){
		return records.get(index);
	}
	
	/**
	 * Appends into the list given to the constructor, so the caller's list grows too. A null
	 * argument adds nothing, but the view is still redrawn.
	 */
	public void appendRecords(List<Record> records){
		if(records != null){
			this.records.addAll(records);
		}
		notifyDataSetChanged();
	}
	
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	private class RecordHolder{
		private TextView compName,
						 compAcct,
						 pcbh,
						 statusText,
						 jbsj,
						 bankCode,
						 chanCode,
						 statusMsg,
						 id;
		private LinearLayout operatorBtn;
	}
	
	/**
	 * Receives the 0-based position of the row, which getRecord accepts.
	 */
	public interface OnItemClickListener{
		void onItemClick(int index);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Record record = records.get(position);
		RecordHolder holder = null;
		if(convertView != null){
			holder = (RecordHolder)convertView.getTag();
		}else{
			holder = new RecordHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.per_msg_change_item, null);
			holder.compName = (TextView)convertView.findViewById(R.id.per_msg_change_compName);
			holder.compAcct = (TextView)convertView.findViewById(R.id.per_msg_change_compAcct);
			holder.pcbh = (TextView)convertView.findViewById(R.id.per_msg_change_pcbh);
			holder.statusText = (TextView)convertView.findViewById(R.id.per_msg_change_statusCode);
			holder.jbsj = (TextView)convertView.findViewById(R.id.per_msg_change_jbsj);
			holder.bankCode = (TextView)convertView.findViewById(R.id.per_msg_change_bankCode);
			holder.chanCode = (TextView)convertView.findViewById(R.id.per_msg_change_chanCode);
			holder.statusMsg = (TextView)convertView.findViewById(R.id.per_msg_change_statusMsg);
			holder.id = (TextView)convertView.findViewById(R.id.per_msg_change_id);
			holder.operatorBtn = (LinearLayout)convertView.findViewById(R.id.per_msg_change_operatorBtn);
			convertView.setTag(holder);
		}
		// Replaced on every bind so a recycled row reports its current position rather than the
		// one it first showed.
		holder.operatorBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemClick(position);
				}
			}
			
		});
		bindView(holder, record,position);
		return convertView;
	}

}
