/*
 * Shows one filing type's projects for a date range as a paged list, fetched ten rows per request.
 * requestPage reads the type and dates from the launching intent, adds the stored company code and
 * the current page number, and posts the request on a new thread. The reply comes back as a what-1
 * Message to responseHandler on the main thread. The handler, the pull callbacks and requestPage
 * share page, lastPage and adapter: the pull callbacks advance page before asking, and the handler
 * then builds the list, appends to it, or steps page back. onCreate sets up the dialog and the
 * views before the first request.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.BuildQueryAdapter;
import unit.tienon.com.gjjunit.entity.BuildQueryInfo;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.XListView;

public class BuildQueryDateActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.XListViewListener, AbsListView.OnScrollListener {
	private TextView titleView;
	private BuildQueryAdapter adapter;
    private XListView listView;
	private LinearLayout backLayout;
	private Context context;
	private LoadingDialog loadingDialog;
	/**
	 * Sent both as the TrsCode parameter and as the second argument to postRequest.
	 */
	private final String trsCode = "8032";
	private HttpHelper requester = new HttpHelper();
	/**
	 * Page asked for by the latest request. It is raised before each further request and lowered
	 * again if that request fails.
	 */
	private int page = 1;
    private final int firstPage = 1;
	/**
	 * Copied from the isLast body field of every reply. Boolean.valueOf yields false for anything
	 * but true, ignoring case, so a reply without the field leaves paging open.
	 */
	private boolean lastPage = false;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. It acts only on what 1, the code the request thread sets.
	 */
	Handler responseHandler = new Handler() {//接收异步消息的主线程处理
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {//从子线程发过来的消息
				// Both pull indicators are stopped for every reply, because pages after the first
				// show progress through the list itself rather than the dialog.
				loadingDialog.dismiss();//收到响应，关闭加载条
                listView.stopRefresh();
                listView.stopLoadMore();

				String rspStr = msg.obj.toString();
				// Read before the result code is checked, so a failed reply also updates lastPage.
				lastPage = Boolean.valueOf(ResponseUtils.getBodyField(rspStr, "isLast"));
				CommonUtil.handleSessionTimeout(rspStr,context,BuildQueryDateActivity.this);

				// The first page builds a new adapter, and a failure here leaves the screen. Later
				// pages append, and a failure there shows the message and steps page back.
				if(page == firstPage){
					if(ResponseUtils.getResCode(rspStr).equals("000")){    //返回码，等于000表示正确获取数据

						List<BuildQueryInfo> buildQueries= ResponseUtils.parseBuildQueries(rspStr);

						// Only a first page creates the adapter; every later page adds to it
						// through addItems.
						adapter = new BuildQueryAdapter(buildQueries, context);
                        listView.setAdapter(adapter);

					}
					else{
						if(ResponseUtils.getResMsg(rspStr).length()>0){
                            Toast.makeText(context,ResponseUtils.getResMsg(rspStr),Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context,"连接服务器失败,请稍后重试",Toast.LENGTH_SHORT).show();
						}
						onBackPressed();

					}
				}
				else
				{
                    if(ResponseUtils.getResCode(rspStr).equals("000")){    //返回码，等于000表示正确获取数据
                        List<BuildQueryInfo> buildQueries= ResponseUtils.parseBuildQueries(rspStr);
                        // adapter stays null if no first page was ever shown; the parsed rows are
                        // then dropped.
                        if (adapter!=null)
                        {
                            adapter.addItems(buildQueries);
                        }

					}
					else{
                        // The failed page is asked for again on the next pull.
                        page--;
                        if(ResponseUtils.getResMsg(rspStr).length()>0){
                            Toast.makeText(context,ResponseUtils.getResMsg(rspStr),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context,"连接服务器失败,请稍后重试",Toast.LENGTH_SHORT).show();
                        }
					}

				}
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * The title shows the type name passed as buildQueryName and keeps its layout text when that
	 * extra is absent.
	 */
	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.query_date_back_linear);
		backLayout.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.query_date_title);

		listView = (XListView) findViewById(R.id.query_date_back_xListView);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		Intent intent = getIntent();
		
		if(intent.getStringExtra("buildQueryName") != null )
			titleView.setText(intent.getStringExtra("buildQueryName"));

	}

	private void initContext(){
		context = this;
		loadingDialog = new LoadingDialog(context, "正在加载数据,请稍等");
	}

	private void requestPage(){
		// Only the first page shows the loading dialog; later pages rely on the list's pull
		// indicators, which the handler stops.
		if(page == firstPage){
		   loadingDialog.show();
		}

		//业务请求--TrsCode
		HashMap<String,String> tokenParams = RequestParams.buildBaseParams();
		tokenParams.put("TrsCode",trsCode);
		//业务请求--BizParams
		HashMap<String,String> bizParams   = RequestParams.buildSignParams(this,"");
		Intent intent = getIntent();

		//注册类型，1--本市老旧住宅加装电梯建设项目备案
        if (intent.getStringExtra("registerType") != null) {
            // Each extra that is missing is left out of the request instead of being sent empty.
            bizParams.put("registerType", intent.getStringExtra("registerType"));
        }

		//开始时间
		if (intent.getStringExtra("buildBeginDate") != null) {
			bizParams.put("beginDate", intent.getStringExtra("buildBeginDate"));
		}
		//结束时间
		if (intent.getStringExtra("buildEndDate") != null) {
			bizParams.put("endDate",   intent.getStringExtra("buildEndDate"));
		}
        // The company code comes from the stored preferences, not from the intent.
        bizParams.put("compCode",new SharedPreUtil(context).getString("compCode"));
        bizParams.put("page",""+page);
        // Fixed page size of ten, sent with every request along with the page number.
        bizParams.put("rows","10");

		//汇总所有请求参数，用于发送请求
		final String requestString = ResponseUtils.buildRequest(tokenParams, bizParams);
		//从服务端获取数据
		new Thread(new Runnable() {
			@Override
			public void run() {  // 子线程
				// The post runs off the main thread. The raw reply is handed to responseHandler so
				// that views are only changed on the main thread.
				String responseStr = requester.postRequest(requestString, trsCode);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = responseStr;
				responseHandler.sendMessage(msg); // 发送消息
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_date_back_linear:
			onBackPressed();
			break;

		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_query_date);
		// initContext must come first, because requestPage shows loadingDialog and the handler's
		// toasts use context.
		initContext();
		initViews();
		requestPage();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so a dialog still open when the activity is destroyed does not outlive
		// it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


	}
	
	/**
	 * Pull-up: if the last reply did not mark the last page, the next page is requested; otherwise
	 * both indicators are stopped and a toast says so.
	 */
	@Override
	public void onLoadMore() {//底部加载 增加页数，请求服务

		if (!lastPage) {// 不是最后一页
			page++;
			requestPage();
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
			Toast.makeText(context, "已经是最后一页!", Toast.LENGTH_SHORT).show();
		}
		
	}


	/**
	 * Pull-down behaves exactly like pull-up. It also asks for the next page rather than reloading
	 * the first, and the reply is appended to the list.
	 */
	@Override
	public void onRefresh() {//顶部刷新 增加页数，请求服务

		if (!lastPage) {// 不是最后一页
			page++;
			requestPage();
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
			Toast.makeText(context, "已经是最后一页!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {


	}

}
