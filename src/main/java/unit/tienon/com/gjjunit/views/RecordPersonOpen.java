/*
 * Shows a paged list of records fetched with transaction 8022 and, when a row is tapped, fetches
 * that record's details with transaction 8023 and opens RecordDetailActivity with them. Each
 * request is built on the main thread, posted from a new background thread, and its raw reply
 * comes back through the handler as a message whose what field separates list replies from detail
 * replies. Pull-to-refresh resets page to 1 and pull-up loading increments it; the handler
 * replaces the adapter for page 1 and appends to it for later pages. isLast, read from each
 * successful reply, stops further loads.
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

public class RecordPersonOpen extends BaseActivity implements android.view.View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener, XListView.XListViewListener {
    private LinearLayout backLinear;
    private XListView listView;
    private LoadingDialog loadingDialog;
    private SharedPreUtil prefs;
    private RecordAdapter adapter;
    private Context context;
    /**
     * Set by the adapter's item click listener to the tapped row; its pcbh value keys the detail
     * query.
     */
    private Record selectedRecord;
    /**
     * Message codes that route each background reply to the matching handler case; the two values
     * must stay distinct.
     */
    private final int listMsgWhat=2;
    private final int detailMsgWhat=3;
    /**
     * One-based page number sent with rows=10 on every list request; it is stepped back by one
     * when a later page's request fails.
     */
    private int page=1;
    private HttpHelper networkClient =new  HttpHelper();
    /**
     * Holds the CERT_PWD extra, or stays empty when that extra is absent; it is passed to
     * RequestParams.buildSignParams for both list and detail requests.
     */
    private  StringBuilder certPwd=new StringBuilder("");
    /**
     * Copied from the isLast body field of each successful list reply; while it is true,
     * onLoadMore requests no more pages.
     */
    private boolean isLast =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_person_open);
        context = this;
        if(getIntent().getStringExtra("CERT_PWD")!=null){
            certPwd.replace(0, certPwd.length(), getIntent().getStringExtra("CERT_PWD"));
        }
        // Order matters: loadRecords uses loadingDialog and prefs, so the helpers are created
        // first. The list view is looked up after the request starts, but the reply is handled on
        // this main thread only after onCreate returns, so listView is set by then.
        initHelpers();
        loadRecords();
        initViews();
    }
    private void initHelpers() {
        loadingDialog=new LoadingDialog(this,"正在加载数据,请稍等");
        prefs=new SharedPreUtil(this);
    }
    private void initViews(){
        backLinear = (LinearLayout) findViewById(R.id.per_open_back_linear);
        backLinear.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.per_open_xListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }
    private void loadRecords(){
        // Only first-page loads, including pull-to-refresh, show the blocking dialog; later pages
        // rely on the list's own load-more indicator, which the handler stops.
        if(page==1){
            loadingDialog.show();
        }
        HashMap<String, String> baseParams=RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8022");
        HashMap<String, String> businessParams= RequestParams.buildSignParams(this, certPwd.toString());
        businessParams.put("compCode", prefs.getString("compCode"));
        businessParams.put("type", "1");
        businessParams.put("page", page+"");
        businessParams.put("rows", "10");
        // The date range is optional: each bound is sent only when the matching extra was given.
        if(getIntent().getStringExtra("beginDate")!=null){
            businessParams.put("beginDate",getIntent().getStringExtra("beginDate"));
        }
        if(getIntent().getStringExtra("endDate")!=null){
            businessParams.put("endDate",getIntent().getStringExtra("endDate"));
        }
        final String postData=ResponseUtils.buildRequest(baseParams, businessParams);
        // The network call runs off the main thread; whatever it returns is handed to the handler
        // with what = listMsgWhat, so the views are touched only there.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                String response=networkClient.postRequest(postData, "8022");
                Message loadListMsg=new Message();
                loadListMsg.what=listMsgWhat;
                loadListMsg.obj=response;
                handler.sendMessage(loadListMsg);

            }
        });
        thread.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.per_open_back_linear){
            this.onBackPressed();
        }
    }

     @Override
     public void onScrollStateChanged(AbsListView absListView, int i) {

     }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Requests the detail rows of one record, always the first page of 10, and reports to the
     * handler with detailMsgWhat; pcbh identifies the record and openCompFlag is sent as given.
     */
    private void queryRecordDetail(String pcbh,String type,String openCompFlag){
        loadingDialog.show();
        HashMap<String, String> baseParams=RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8023");
        HashMap<String, String> businessParams= RequestParams.buildSignParams(this,certPwd.toString());
        businessParams.put("pcbh", pcbh);
        businessParams.put("openCompFlag",openCompFlag);
        businessParams.put("page", "1");
        businessParams.put("rows", "10");
        final String postData=ResponseUtils.buildRequest(baseParams, businessParams);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                String response=networkClient.postRequest(postData, "8023");
                Message detailMsg=new Message();
                detailMsg.what=detailMsgWhat;
                detailMsg.obj=response;
                handler.sendMessage(detailMsg);
            }
        });
        thread.start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so both request threads'
     * replies are handled on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast toast;
            switch (msg.what) {
                case listMsgWhat:
                    // Each list reply, whether it succeeds or not, first ends the dialog and both
                    // pull indicators, so neither is left running after a reply.
                    loadingDialog.dismiss();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    String response = msg.obj.toString();
                    // The session check runs before the reply is parsed; handling then goes on
                    // below whatever it does.
                    CommonUtil.handleSessionTimeout(response, RecordPersonOpen.this, RecordPersonOpen.this);
                    // For page 1, a success with rows replaces the adapter, so a refresh drops the
                    // old rows; a success with no rows or an error shows a toast and leaves the
                    // screen through onBackPressed.
                    if (page == 1) {
                        if (ResponseUtils.getResCode(response).equals("000")) {
                            isLast = Boolean.valueOf(ResponseUtils.getBodyField(response, "isLast"));
                            List<Record> records = ResponseUtils.parseRecords(response);
                            if (records.size() > 0) {
                                adapter = new RecordAdapter(RecordPersonOpen.this.context, records);
                                listView.setAdapter(adapter);
                            } else {
                                toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                toast.show();
                                RecordPersonOpen.this.onBackPressed();
                            }
                        } else {
                            // An empty result message means there is no usable reply text, so a
                            // generic connection-failure message is shown instead.
                            if (ResponseUtils.getResMsg(response).length() < 1) {
                                toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(context, ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            RecordPersonOpen.this.onBackPressed();
                        }
                    } else {
                        // For later pages, rows are appended to the existing adapter. On an error
                        // page is stepped back, so the next load asks for the same page again:
                        // page 3 fails, page returns to 2, and the next onLoadMore requests 3.
                        if (ResponseUtils.getResCode(response).equals("000")) {
                            List<Record> records = ResponseUtils.parseRecords(response);
                            isLast=Boolean.valueOf(ResponseUtils.getBodyField(response, "isLast"));
                            // The last page's own rows are still appended; only an empty last page
                            // says so.
                            if(ResponseUtils.getBodyField(response, "isLast").equals("true") && records.size() == 0){
                                toast = Toast.makeText(context, "已经是最后一页!", Toast.LENGTH_SHORT);
                                toast.show();
                            }else{
                                if (records.size() > 0) {
                                    if (adapter != null) {
                                        adapter.appendRecords(records);
                                    }
                                } else {
                                    // Reached when the reply succeeds, isLast is not true and no
                                    // rows came back.
                                    toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        } else {
                            if (ResponseUtils.getResMsg(response).length() < 1) {
                                toast = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(context, ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            page--;
                        }
                    }
                    /**
                     * 设置单击item跳转到详情
                     */
                    if(adapter!=null){
                        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                selectedRecord = adapter.getRecords().get(position);
                                queryRecordDetail(selectedRecord.getPcbh(), "1", "2");
                            }
                        });
                    }

                    break;
                case detailMsgWhat:
                    loadingDialog.dismiss();
                    String detailResp = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(detailResp,RecordPersonOpen.this,RecordPersonOpen.this);
                    // A success with rows opens RecordDetailActivity with them as a parcelable
                    // list under personOpenDetail; a success without rows, or an error, only shows
                    // a toast and stays on the list.
                    if(ResponseUtils.getResCode(detailResp).equals("000")){
                        ArrayList<RecordDetail> personRecordDetails= ResponseUtils.parseRecordDetails(detailResp);
                        if(personRecordDetails.size()>0){
                            Intent intent=new Intent(context,RecordDetailActivity.class);
                            intent.putParcelableArrayListExtra("personOpenDetail", personRecordDetails);
                            RecordPersonOpen.this.context.startActivity(intent);
                        }else{
                            toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }else{
                        if (ResponseUtils.getResMsg(detailResp).length()<1){
                            toast = Toast.makeText(context,"连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                        }else{
                            toast = Toast.makeText(context,ResponseUtils.getResMsg(detailResp), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the handler replace the adapter instead of appending to it.
        page = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // While the last successful reply said isLast was false, the next page is requested. For
        // example, after page 3 replies with isLast false, page becomes 4 and is requested.
        if (!isLast) {
            page++;
            loadRecords();
        } else {
            // No request is made in this branch, so the pull indicators are stopped here rather
            // than in the handler.
            listView.stopLoadMore();
            listView.stopRefresh();
            Toast toast = Toast.makeText(context, "已经是最后一页!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
