/*
 * Shows a paged list of records fetched with request code 8022 and type 5, and opens a detail
 * screen for a tapped row after a second request with code 8023. onCreate copies the certificate
 * password from the intent, then loadRecords builds a signed request and sends it on a background
 * thread. The reply returns through handler as MSG_LOAD_LIST on the main thread, where page 1
 * builds the adapter and later pages append to it. pageIndex and isLastPage are shared by
 * onRefresh, onLoadMore and the handler, and the handler reads the current pageIndex to choose
 * between replacing and appending. A row tap calls queryRecordDetail, whose reply arrives as
 * MSG_LOAD_DETAIL and starts RecordDetailActivity with the parsed details under the key
 * perInDetail.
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

/**
 * The scroll and AdapterView item callbacks have empty bodies; row taps reach the screen through
 * RecordAdapter's own listener, which the handler installs.
 */
public class RecordPerIn extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	private LoadingDialog loadingDialog;

	private SharedPreUtil sharedPreUtil;

	private LinearLayout backLayout;

	private XListView listView;
	private RecordAdapter adapter;

	private Context context;


	/**
	 * The what codes that let handler tell list replies from detail replies, both of which are
	 * sent from worker threads.
	 */
	private final int MSG_LOAD_LIST = 2;
	private final int MSG_LOAD_DETAIL = 3;
	/**
	 * Page number of the last list request sent. It starts at 1, so page 1 builds the adapter and
	 * every later page appends to it; a failed later page sets it back.
	 */
	private int pageIndex =1;

	private HttpHelper networkClient = new HttpHelper();
	/**
	 * Holds the CERT_PWD extra, or stays empty when there is none; onCreate replaces its contents
	 * in place, and every request passes it to buildSignParams.
	 */
	private StringBuilder certPwd = new StringBuilder("");

	/**
	 * Set from the isLast body field of each successful list reply. Boolean.valueOf gives false
	 * for null or any text other than "true" in any case, so onLoadMore keeps asking for pages
	 * until the server answers true.
	 */
	private boolean isLastPage = false;
	private Record selectedRecord;

	/**
	 * Built without a Looper argument while the activity is being constructed on the main thread,
	 * so replies posted from worker threads are handled there and may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_LIST:
					// Both indicators are stopped because either pull-to-refresh or load-more may
					// have sent this request.
					loadingDialog.dismiss();
					listView.stopRefresh();
					listView.stopLoadMore();
					String resultStr = msg.obj.toString();
					// Runs before the result code is read; the parsing below still runs after it
					// returns.
					CommonUtil.handleSessionTimeout(resultStr,RecordPerIn.this,RecordPerIn.this);
					// Page 1 means the first load or a refresh: success swaps in a new adapter,
					// while an empty list or an error shows a toast and leaves the screen.
					if (pageIndex == 1){
						if (ResponseUtils.getResCode(resultStr).equals("000")) {
							isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(resultStr, "isLast"));
	                        List<Record> records = ResponseUtils.parseRecords(resultStr);
	                        if (records.size()>0){
	                        	adapter = new RecordAdapter(context, records);
	                            listView.setAdapter(adapter);
	                        }else {
	                        	Toast toast1 = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
								toast1.show();
								onBackPressed();
							}
	                    } else {
	                        // Falls back to a generic connection-failure message when the reply
	                        // carries no message text.
	                        Toast toast1 = ResponseUtils.getResMsg(resultStr).length() < 1
	                                ? Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT)
	                                : Toast.makeText(context, ResponseUtils.getResMsg(resultStr), Toast.LENGTH_SHORT);
	                        toast1.show();
	                        onBackPressed();
	                    }
					} else {
						if (ResponseUtils.getResCode(resultStr).equals("000")) {
	                        List<Record> records = ResponseUtils.parseRecords(resultStr);
							isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(resultStr, "isLast"));
	                        if (records.size()>0){
	                        	// adapter is still null when page 1 came back empty or failed, and
	                        	// in that case the appended records are dropped.
	                        	if (adapter!=null){
	                        		adapter.appendRecords(records);
	                        	}
	                        }else {
	                        	Toast toast1 = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
								toast1.show();
							}
	                    } else {
	                        Toast toast1 = ResponseUtils.getResMsg(resultStr).length() >= 1
	                                ? Toast.makeText(context, ResponseUtils.getResMsg(resultStr), Toast.LENGTH_SHORT)
	                                : Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
	                        toast1.show();
	                        pageIndex--;
	                    }
					}

					// The listener is installed again after every list reply. It reads
					// adapter.getRecords() at tap time, so rows appended later resolve to the
					// right record.
					if (adapter !=null){
						adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(int position) {
								selectedRecord = adapter.getRecords().get(position);
								queryRecordDetail(selectedRecord.getPcbh(),"1","2");
							}
						});
					}
					break;
				case MSG_LOAD_DETAIL:
					loadingDialog.dismiss();
					String detailResStr = msg.obj.toString();
					CommonUtil.handleSessionTimeout(detailResStr,RecordPerIn.this,RecordPerIn.this);
					// A non-empty detail list is passed to RecordDetailActivity as a parcelable
					// list; empty or failed replies only show a toast and keep this screen open.
					if (ResponseUtils.getResCode(detailResStr).equals("000")){
						ArrayList<RecordDetail> details = ResponseUtils.parseRecordDetails(detailResStr);
						if (details.size()>0){
							Intent intent = new Intent(context,RecordDetailActivity.class);
							intent.putParcelableArrayListExtra("perInDetail",details);
							context.startActivity(intent);
						} else {
							Toast toast1 = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
							toast1.show();
						}
					} else {
						Toast toast1 = ResponseUtils.getResMsg(detailResStr).length() >= 1
								? Toast.makeText(context, ResponseUtils.getResMsg(detailResStr), Toast.LENGTH_SHORT)
								: Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
						toast1.show();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Shows the loading dialog, builds a signed 8023 request for the first 10 detail rows of the
	 * record identified by pcbh, and sends it on a new thread; the handler dismisses the dialog
	 * when MSG_LOAD_DETAIL arrives.
	 */
	private void queryRecordDetail(String pcbh, String flag, String openCompFlag){
		loadingDialog.show();

		HashMap<String,String> parentParams = RequestParams.buildBaseParams();
		parentParams.put("TrsCode","8023");
		HashMap<String,String> childParams = RequestParams.buildSignParams(this,certPwd.toString());
		childParams.put("pcbh",pcbh);
		childParams.put("openCompFlag",openCompFlag);
		childParams.put("page","1");
		childParams.put("rows","10");

		final String request = ResponseUtils.buildRequest(parentParams,childParams);

		// The network call runs on its own thread, and its response string is handed back to the
		// main thread through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = networkClient.postRequest(request,"8023");
				Message msg = new Message();
				msg.what = MSG_LOAD_DETAIL;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initHelpers() {

		loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");

		sharedPreUtil = new SharedPreUtil(this);
	}


	private void initViews() {


		backLayout = (LinearLayout) findViewById(R.id.per_in_back_linear);
		backLayout.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.per_in_xListView);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

	}

	/**
	 * Only page 1 shows the dialog, while later pages rely on the list's load-more footer. Each
	 * call asks for 10 rows of type 5 for the stored compCode at the current pageIndex. beginDate
	 * and endDate are added only when the launching intent supplies them.
	 */
	private void loadRecords() {
		if (pageIndex == 1){
			loadingDialog.show();
		}

		HashMap<String,String> parentParams = RequestParams.buildBaseParams();
		parentParams.put("TrsCode","8022");
		HashMap<String,String> childParams = RequestParams.buildSignParams(this,certPwd.toString());
		childParams.put("compCode",sharedPreUtil.getString("compCode"));
		childParams.put("type", "5");
		// String concatenation turns the page number into text, for example 2 becomes "2".
		childParams.put("page", pageIndex+"");
		childParams.put("rows", "10");

		if (getIntent().getStringExtra("beginDate") != null){
			childParams.put("beginDate",getIntent().getStringExtra("beginDate"));
		}

		if (getIntent().getStringExtra("endDate") != null){
			childParams.put("endDate",getIntent().getStringExtra("endDate"));
		}

		final String request = ResponseUtils.buildRequest(parentParams,childParams);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = networkClient.postRequest(request,"8022");
				Message msg = new Message();
				msg.what = MSG_LOAD_LIST;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}


	// Pull-to-refresh reloads the list from page 1
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadRecords();
	}

	@Override
	public void onLoadMore() {

		// When the last reply marked the final page, no request is sent and the handler will not
		// run. The indicators therefore have to be stopped here.
		if (!isLastPage){
			pageIndex++;
			loadRecords();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
			Toast.makeText(context,"已经是最后一页!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.per_in_back_linear:
				onBackPressed();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_per_in_out);
		context = RecordPerIn.this;

		// Only a present extra replaces the buffer's contents; without it certPwd keeps its
		// initial contents.
		if (getIntent().getStringExtra("CERT_PWD")!=null){
			certPwd.replace(0,certPwd.length(),getIntent().getStringExtra("CERT_PWD"));
		}

		initHelpers();
		// loadRecords runs before initViews, but the reply can only be handled on the main thread
		// after onCreate returns, and by then listView is assigned.
		loadRecords();
		initViews();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
