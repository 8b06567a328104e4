/*
 * Lists records fetched page by page with transaction 8022, using the stored company code, a fixed
 * type "10" and optional begin and end dates from the launching Intent. Tapping a row requests
 * that record's details with transaction 8023 and, if any come back, opens RecordDetailActivity.
 * Requests go out on short-lived worker threads, and their replies return as Messages to a Handler
 * built in the constructor, which runs on the main thread. Paging is driven by pageNo and
 * isLastPage, which the pull-to-refresh and load-more callbacks change and the Handler corrects
 * from each reply.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.RecordAdapter;
import unit.tienon.com.gjjunit.entity.Record;
import unit.tienon.com.gjjunit.entity.RecordDetail;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.XListView;

public class RecordComMsgChange extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener,XListView.XListViewListener{
	private LoadingDialog progressDialog;
	private LinearLayout backLinear;
	private SharedPreUtil sharedPreUtil  ;
	private XListView listView;
	/**
	 * The two what codes posted by the worker threads, used to route replies inside handleMessage.
	 */
	private final int listMessage = 2;
	private final int detailMessage = 3;
	private RecordAdapter adapter;
	/**
	 * Current 1-based page. onRefresh resets it to 1, onLoadMore advances it, and the Handler
	 * moves it back one when a later page is rejected.
	 */
	private int pageNo = 1;
	private Context context;
	private HttpHelper httpClient = new HttpHelper();
	Handler handler;
    /**
     * Empty unless the Intent supplies CERT_PWD. It is read as text when signing each request.
     */
    private StringBuilder certPwd = new StringBuilder("");
    /**
     * Updated from "isLast" on each successful list reply. Any value other than "true" (ignoring
     * case), including a missing one, gives false.
     */
    private boolean isLastPage = false;
    /**
     * The record whose row was tapped last, kept while its details are being fetched.
     */
    private Record selectedRecord;

	public RecordComMsgChange() {
		// Builds the Handler at construction time. A no-argument Handler attaches to the Looper of
		// the thread that creates it.
		setHandler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.company_change_back_linear:
				this.onBackPressed();
                break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_com_msg_change);
		context = this;

        // Copies the extra into the existing builder, so certPwd keeps the same object.
        if(this.getIntent().getStringExtra("CERT_PWD") != null) {
            certPwd.replace(0, certPwd.length(), this.getIntent().getStringExtra("CERT_PWD"));
        }

		// Helpers come first because loadList uses progressDialog and sharedPreUtil. Views are
		// bound after loadList starts, which works because the Handler runs the reply only once
		// onCreate has returned.
		initHelpers();
        loadList();
        initViews();
	}

	/**
	 * Sends the detail query for one record: its pcbh, the given openCompFlag, page 1 and 10 rows.
	 * The reply arrives as detailMessage.
	 */
	private void queryDetail(String pcbh,String type,String openCompFlag){
	
		progressDialog.show();

        HashMap<String,String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode","8023");
        HashMap<String,String> requestParams = RequestParams.buildSignParams(this,certPwd.toString());
        requestParams.put("pcbh",pcbh);
        requestParams.put("openCompFlag",openCompFlag);
        requestParams.put("page","1");
        requestParams.put("rows","10");
        final String requestBody = ResponseUtils.buildRequest(baseParams, requestParams);
        // Keeps the blocking HTTP call off the main thread; the Handler carries the reply string
        // back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = httpClient.postRequest(requestBody, "8023");
                Message message = new Message();
                message.what = detailMessage;
                message.obj = res;
                handler.sendMessage(message);
            }
        }).start();
	}

    private void initHelpers(){
        progressDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        sharedPreUtil   = new SharedPreUtil(this);
    }

    private void initViews(){
        backLinear = (LinearLayout)findViewById(R.id.company_change_back_linear);
        backLinear.setOnClickListener(this);

        listView = (XListView)findViewById(R.id.company_change_xListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true); 
		listView.setPullRefreshEnable(true);
    }

	private void loadList(){
		// The dialog is shown only for page 1. Later pages are signalled by the list footer, which
		// the Handler stops.
		if ( pageNo == 1){
			progressDialog.show();
		}

        HashMap<String,String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode","8022");
        HashMap<String,String> requestParams = RequestParams.buildSignParams(this,certPwd.toString());
        requestParams.put("compCode",sharedPreUtil.getString("compCode"));
        requestParams.put("type","10");
        requestParams.put("page",""+pageNo );
        requestParams.put("rows","10");
        // The date range is optional and is sent only when the Intent provides it.
        if(this.getIntent().getStringExtra("beginDate") != null) {
            requestParams.put("beginDate", this.getIntent().getStringExtra("beginDate"));
        }
        if(this.getIntent().getStringExtra("endDate") != null) {
            requestParams.put("endDate", this.getIntent().getStringExtra("endDate"));
        }
        final String requestBody = ResponseUtils.buildRequest(baseParams, requestParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = httpClient.postRequest(requestBody, "8022");
                Message message = new Message();
                message.what = listMessage;
                message.obj = res;
                handler.sendMessage(message);
            }
        }).start();

	}
    
	private void setHandler(){
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case listMessage:
					// Each list reply stops both pull indicators, whatever its result.
					progressDialog.dismiss();
					listView.stopRefresh();
					listView.stopLoadMore();
					String listRes = msg.obj.toString();
					CommonUtil.handleSessionTimeout(listRes, context, RecordComMsgChange.this);
					// A first page builds a new adapter. If it is empty or the server rejects it,
					// a toast is shown and the screen closes, since there is nothing to list.
					if (pageNo == 1){
						List<Record> entities;
						if (ResponseUtils.getResCode(listRes).equals("000")){
							isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(listRes, "isLast"));
							entities = ResponseUtils.parseRecords(listRes);
							if (entities.size()>0){
								adapter = new RecordAdapter(context,entities);
								listView.setAdapter(adapter);
							}else {
								Toast toast = 	Toast.makeText(context, "没有查询到数据",Toast.LENGTH_SHORT);
								toast.show();
								RecordComMsgChange.this.onBackPressed();

							}
						}else {
							// Falls back to a generic connection-failure text when the reply has
							// an empty message.
							Toast toast = ResponseUtils.getResMsg(listRes).length() < 1 ?
                                    Toast.makeText(context, "连接服务器失败,请稍后重试",Toast.LENGTH_SHORT):
                                    Toast.makeText(context, ResponseUtils.getResMsg(listRes),Toast.LENGTH_SHORT);
							toast.show();
							RecordComMsgChange.this.onBackPressed();
						}
					}else {
						// For later pages, records are appended, and isLastPage is refreshed even
						// when the page is empty.
						if (ResponseUtils.getResCode(listRes).equals("000")){
							List<Record> entities= ResponseUtils.parseRecords(listRes);
							isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(listRes, "isLast"));
							if (entities.size()>0){
								if ( adapter != null){
									adapter.appendRecords(entities);
								}
							}else {
								Toast toast = 	Toast.makeText(context, "没有查询到数据",Toast.LENGTH_SHORT);
								toast.show();
							}
						}else {
							Toast toast = ResponseUtils.getResMsg(listRes).length() < 1 ?
                                    Toast.makeText(context, "连接服务器失败,请稍后重试",Toast.LENGTH_SHORT):
                                    Toast.makeText(context, ResponseUtils.getResMsg(listRes),Toast.LENGTH_SHORT);
							toast.show();
							// Reverts the page advance from onLoadMore, so a retry requests the
							// same page. For example, a failed page 2 leaves pageNo at 1, and the
							// next load-more asks for 2 again.
							pageNo--;
						}
					}
					
					// Re-registered on every list reply. The position is looked up in the
					// adapter's current records, so rows appended later are found too.
					if ( adapter != null){
					adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {	
						@Override
						public void onItemClick(int position) {
							selectedRecord = adapter.getRecords().get(position);
							queryDetail(selectedRecord.getPcbh(), "1", "2");
						}
					});
					}
					break;
					
				case detailMessage:
					progressDialog.dismiss();
					String detailRes = msg.obj.toString();
					CommonUtil.handleSessionTimeout(detailRes, context, RecordComMsgChange.this);
					// Only a success code with at least one detail opens the next screen;
					// otherwise a toast explains why.
					if (ResponseUtils.getResCode(detailRes).equals("000")){
						ArrayList<RecordDetail> details = ResponseUtils.parseRecordDetails(detailRes);
						if (details.size()>0){
							Intent intent = new Intent(context,RecordDetailActivity.class);
                            // Details are handed over as a parcelable list under
                            // "comMsgChangeDetail".
                            intent.putParcelableArrayListExtra("comMsgChangeDetail",  details);
							context.startActivity(intent);
						}else {
							Toast toast = 	Toast.makeText(context, "没有查询到数据",Toast.LENGTH_SHORT);
							toast.show();
						}
					}else {
						Toast toast = ResponseUtils.getResMsg(detailRes).length() < 1 ?
                                Toast.makeText(context, "连接服务器失败,请稍后重试",Toast.LENGTH_SHORT):
                                Toast.makeText(context, ResponseUtils.getResMsg(detailRes),Toast.LENGTH_SHORT);
						toast.show();
					}
					break;
					
				default:
					break;
				}
				
				super.handleMessage(msg);	
			};
		};
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the list from page 1.
		pageNo = 1;
		loadList();
	}

	@Override
	public void onLoadMore() {
        // If the last page is already loaded, no request is made, so the indicators the Handler
        // would stop are stopped here and a last-page toast is shown.
        if(!this.isLastPage) {
            pageNo++;
            loadList();
        }else {
            listView.stopLoadMore();
            listView.stopRefresh();
            Toast.makeText(context, "已经是最后一页!",Toast.LENGTH_SHORT).show();
        }
	}
}
