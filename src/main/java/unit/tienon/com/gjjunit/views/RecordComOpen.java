/*
 * Shows a paged list of records fetched with transaction code 8022 and query type "0", and opens a
 * detail screen when a record is tapped. loadRecords and requestDetail build their request on the
 * main thread, post it from a new background thread, and pass the raw response back to handler in
 * a Message whose what value selects the list or the detail branch. The shared fields pageNo and
 * lastPage drive paging: onRefresh resets to page 1, onLoadMore moves to the next page unless the
 * last response marked the end, and a failed later page moves pageNo back. Page 1 builds a fresh
 * adapter and later pages append to it.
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

public class RecordComOpen extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,XListView.XListViewListener {
    private LoadingDialog progressDialog;
    private LinearLayout backLayout;
    private SharedPreUtil prefs;
    private XListView listView;
    private RecordAdapter adapter;
    private Context context;
    private Record selectedRecord;
    /**
     * Message codes that send a background response to the list branch (2) or the detail branch
     * (3) of handler.
     */
    private final int msgListWhat=2;
    private final int msgDetailWhat=3;
    /**
     * One-based page currently requested; every list request asks for 10 rows of this page.
     */
    private int pageNo=1;
    private HttpHelper httpClient = new HttpHelper();
    /**
     * Passed to RequestParams.buildSignParams on every request; this class never writes to it
     * after construction.
     */
    private StringBuilder certPwd = new StringBuilder("");
    /**
     * Set from the "isLast" body field of each successful list response and checked by onLoadMore
     * before another page is requested.
     */
    private boolean lastPage =false;
    //通用message handler
    Handler handler = new Handler()
    {
        // The handler is created while the activity is constructed on the main thread, so these
        // callbacks run there and may touch views.
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // List response: the dialog and both pull indicators are stopped first, whatever
                // the outcome, so the list never stays in a loading state.
                case msgListWhat:
                {
                    progressDialog.dismiss();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    String res=msg.obj.toString();
                    //处理session过期
                    CommonUtil.handleSessionTimeout(res,RecordComOpen.this,RecordComOpen.this);
                    // Page 1 comes from onCreate or onRefresh; an empty or failed first page
                    // leaves nothing to show, so the screen is closed via onBackPressed.
                    if(pageNo==1){
                        if(ResponseUtils.getResCode(res).equals("000")){
                            // Boolean.valueOf gives true only for the text "true" in any letter
                            // case; a missing or other value counts as not last, so load-more
                            // stays enabled.
                            lastPage =Boolean.valueOf(ResponseUtils.getBodyField(res,"isLast"));
                            List<Record> records=ResponseUtils.parseRecords(res);
                            if(records.size()>0){
                                // A new adapter replaces any earlier one, which is how a refresh
                                // drops the pages loaded before it.
                                adapter=new RecordAdapter(context,records);
                                listView.setAdapter(adapter);
                            }else{
                                Toast toast=Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                toast.show();
                                onBackPressed();
                            }
                        }else{
                            Toast toast;
                            // An empty server message is treated as a connection failure and shown
                            // as a generic text instead.
                            if(ResponseUtils.getResMsg(res).length()<1){
                                toast=Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            }else{
                                toast=Toast.makeText(context, ResponseUtils.getResMsg(res), Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            onBackPressed();
                        }
                    }else{
                        // Later page: records are appended to the existing adapter; an empty page
                        // only shows a toast and keeps the rows already on screen.
                        if(ResponseUtils.getResCode(res).equals("000")){
                            lastPage =Boolean.valueOf(ResponseUtils.getBodyField(res,"isLast"));
                            List<Record> records=ResponseUtils.parseRecords(res);
                            if(records.size()>0){
                                if (adapter!=null){
                                    adapter.appendRecords(records);
                                }
                            }else{
                                Toast toast=Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }else{
                            Toast toast;
                            if(ResponseUtils.getResMsg(res).length()<1){
                                toast=Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            }else{
                                toast=Toast.makeText(context, ResponseUtils.getResMsg(res), Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            // Undoes the increment made in onLoadMore so the same page is asked
                            // for again; e.g. page 3 fails, pageNo drops back to 2, and the next
                            // load-more requests page 3 again.
                            pageNo--;
                        }
                    }

                    // The click listener is set again after every list response so that an adapter
                    // newly built for page 1 also gets it; the tapped position indexes the
                    // adapter's list across all loaded pages.
                    if(adapter!=null){
                        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                selectedRecord=adapter.getRecords().get(pos);
                                // Detail lookups from this screen use openCompFlag "0".
                                requestDetail(selectedRecord.getPcbh(),"0","0");
                            }
                        });
                    }

                    break;
                }
                // Detail response: a non-empty list opens RecordDetailActivity with the details
                // under the key "comOpen"; otherwise a toast is shown and this screen stays open.
                case msgDetailWhat:{
                    progressDialog.dismiss();
                    String res=msg.obj.toString();
                    //处理session过期
                    CommonUtil.handleSessionTimeout(res,RecordComOpen.this,RecordComOpen.this);
                    if(ResponseUtils.getResCode(res).equals("000")){
                        ArrayList<RecordDetail> recordDetails=ResponseUtils.parseRecordDetails(res);
                        if(recordDetails.size()>0){
                            Intent intent=new Intent(context,RecordDetailActivity.class);
                            intent.putParcelableArrayListExtra("comOpen",recordDetails);
                            context.startActivity(intent);
                        }else{
                            Toast toast=Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }else{
                        Toast toast;
                        if (ResponseUtils.getResMsg(res).length()<1){
                            toast=Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                        }else{
                            toast=Toast.makeText(context, ResponseUtils.getResMsg(res), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list from page 1.
        pageNo=1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // When lastPage is set no request is made, so the indicators the list view started must be
        // stopped here, since handler will not receive a response to do it.
        if(!lastPage){
            pageNo++;
            loadRecords();
        }else{
            listView.stopLoadMore();
            listView.stopRefresh();
            Toast.makeText(context, "已经是最后一页!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.company_open_back_linear:
            {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_com_open);
        // initHelpers must run before loadRecords, which shows progressDialog and reads prefs;
        // loadRecords may come before initViews because its response reaches handler on this same
        // thread only after onCreate returns, when listView is already assigned.
        context=this;
        initHelpers();
        loadRecords();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {}

    /**
     * Requests the details of one record (transaction 8023) by its pcbh, always page 1 with 10
     * rows, and routes the reply to the detail branch of handler.
     */
    private void requestDetail(String pcbh, String type, String openCompFlag){
        progressDialog.show();
        HashMap<String,String> baseMap= RequestParams.buildBaseParams();
        baseMap.put("TrsCode","8023");
        HashMap<String,String> signMap= RequestParams.buildSignParams(this,certPwd.toString());
        signMap.put("pcbh",pcbh);
        signMap.put("openCompFlag",openCompFlag);
        signMap.put("page","1");
        signMap.put("rows","10");
        final String request=ResponseUtils.buildRequest(baseMap,signMap);
        // The blocking post runs on a new thread; only handler, on the main thread, uses its
        // result to touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response=httpClient.postRequest(request,"8023");
                Message msg=new Message();
                msg.what=msgDetailWhat;
                msg.obj=response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void initHelpers(){
        progressDialog=new LoadingDialog(this, "正在加载数据,请稍等");
        prefs=new SharedPreUtil(this);
    }

    private void initViews(){
        backLayout=(LinearLayout)findViewById(R.id.company_open_back_linear);
        backLayout.setOnClickListener(this);
        listView=(XListView)findViewById(R.id.company_open_xListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    private void loadRecords(){
        // Only the first page shows the blocking dialog; later pages rely on the list's own
        // load-more indicator, and the handler's dismiss call is made either way.
        if (pageNo==1){
            progressDialog.show();
        }
        HashMap<String,String> baseMap= RequestParams.buildBaseParams();
        baseMap.put("TrsCode","8022");
        HashMap<String,String> signMap= RequestParams.buildSignParams(this,certPwd.toString());
        // The company code comes from shared preferences and the query type is fixed at "0".
        signMap.put("compCode",prefs.getString("compCode"));
        signMap.put("type","0");
        signMap.put("page",""+pageNo);
        signMap.put("rows","10");
        // The optional date range comes from the launching intent; when an extra is absent its key
        // is left out of the request entirely.
        if(getIntent().getStringExtra("beginDate")!=null){
            signMap.put("beginDate",getIntent().getStringExtra("beginDate"));
        }
        if(getIntent().getStringExtra("endDate")!=null){
            signMap.put("endDate",getIntent().getStringExtra("endDate"));
        }
        final String request = ResponseUtils.buildRequest(baseMap, signMap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response=httpClient.postRequest(request,"8022");
                Message msg=new Message();
                msg.what=msgListWhat;
                msg.obj=response;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
