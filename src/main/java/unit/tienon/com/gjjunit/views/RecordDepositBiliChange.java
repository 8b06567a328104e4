/*
 * Lists records fetched with transaction code 8022 and query type "8", one page at a time, and
 * opens a detail screen for a tapped record. Each request is built on the main thread and posted
 * by a fresh background thread. Its raw response returns to handler in a Message whose what value
 * picks list or detail handling. pageNo and lastPage carry the paging state between onRefresh,
 * onLoadMore and the handler: page 1 creates the adapter, later pages append to it, and a failed
 * later page restores the previous page number. The signing password is taken from the launching
 * intent before the first request is built.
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

public class RecordDepositBiliChange extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,XListView.XListViewListener {
    private LoadingDialog progressDialog;
    private LinearLayout backLayout;
    private SharedPreUtil prefs;
    private XListView listView;
    private RecordAdapter adapter;
    private Context context;
    private Record selectedRecord;
    /**
     * Codes that route a response to the list branch (2) or the detail branch (3) of handler.
     */
    private final int msgListWhat=2;
    private final int msgDetailWhat=3;
    /**
     * One-based page of the current list request, 10 rows per page.
     */
    private int pageNo=1;
    private HttpHelper httpClient = new HttpHelper();
    /**
     * Filled from the "CERT_PWD" intent extra in onCreate by replacing its content in place, then
     * passed to buildSignParams on every request.
     */
    private StringBuilder certPwd = new StringBuilder("");
    /**
     * Updated from the "isLast" field of each successful list response; onLoadMore reads it to
     * decide whether to fetch more.
     */
    private boolean lastPage =false;
    //通用message handler
    Handler handler = new Handler()
    {
        // Runs on the main thread, because the handler is built during construction there.
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // List response: loading indicators are cleared before any parsing, so they stop
                // on success and failure alike.
                case msgListWhat:
                {
                    progressDialog.dismiss();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    String res=msg.obj.toString();
                    //处理session过期
                    CommonUtil.handleSessionTimeout(res,RecordDepositBiliChange.this,RecordDepositBiliChange.this);
                    // A first page that is empty or fails closes the screen, since there is no
                    // earlier content to fall back to.
                    if(pageNo==1){
                        if(ResponseUtils.getResCode(res).equals("000")){
                            // Only the text "true", in any letter case, marks the last page; null
                            // or any other value leaves paging open.
                            lastPage =Boolean.valueOf(ResponseUtils.getBodyField(res,"isLast"));
                            List<Record> records=ResponseUtils.parseRecords(res);
                            if(records.size()>0){
                                // Building a new adapter here discards rows from earlier pages, so
                                // a pull-to-refresh starts over from page 1 alone.
                                adapter=new RecordAdapter(context,records);
                                listView.setAdapter(adapter);
                            }else{
                                Toast toast=Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                toast.show();
                                onBackPressed();
                            }
                        }else{
                            Toast toast;
                            // A blank message from the server is shown as a generic connection
                            // failure.
                            if(ResponseUtils.getResMsg(res).length()<1){
                                toast=Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            }else{
                                toast=Toast.makeText(context, ResponseUtils.getResMsg(res), Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            onBackPressed();
                        }
                    }else{
                        // Later pages are appended to the existing adapter; an empty page only
                        // shows a toast and leaves the shown rows in place.
                        if(ResponseUtils.getResCode(res).equals("000")){
                            List<Record> records=ResponseUtils.parseRecords(res);
                            lastPage =Boolean.valueOf(ResponseUtils.getBodyField(res,"isLast"));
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
                            // Rolls back the increment from onLoadMore; e.g. a failed page 4
                            // returns pageNo to 3, so the next load-more retries page 4.
                            pageNo--;
                        }
                    }

                    // Re-registered after each list response so that a freshly built page-1
                    // adapter also reacts to taps; pos indexes the adapter's list across all
                    // loaded pages.
                    if(adapter!=null){
                        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                selectedRecord=adapter.getRecords().get(pos);
                                // Detail lookups from this screen send openCompFlag "2".
                                requestDetail(selectedRecord.getPcbh(),"1","2");
                            }
                        });
                    }
                    break;
                }
                // Detail response: non-empty details open RecordDetailActivity under the key
                // "perOutDetail"; an empty result only shows a toast.
                case msgDetailWhat:{
                    progressDialog.dismiss();
                    String res=msg.obj.toString();
                    //处理session过期
                    CommonUtil.handleSessionTimeout(res,RecordDepositBiliChange.this,RecordDepositBiliChange.this);
                    if(ResponseUtils.getResCode(res).equals("000")){
                        ArrayList<RecordDetail> recordDetails=ResponseUtils.parseRecordDetails(res);
                        if(recordDetails.size()>0){
                            Intent intent=new Intent(context,RecordDetailActivity.class);
                            intent.putParcelableArrayListExtra("perOutDetail",recordDetails);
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
        // At the last page no request goes out, so the pull indicators are stopped here instead of
        // in handler.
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
            case R.id.bili_change_back_linear:
            {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_deposit_bili_change);
        context=this;
        // Must run before loadRecords, whose request is signed with certPwd; without the extra
        // certPwd keeps its initial value.
        if(getIntent().getStringExtra("CERT_PWD")!=null){
            certPwd.replace(0,certPwd.length(),getIntent().getStringExtra("CERT_PWD"));
        }
        // initHelpers creates progressDialog and prefs, which loadRecords uses at once; listView
        // is only touched when the response is handled on this thread after onCreate returns, by
        // which point initViews has run.
        initHelpers();
        loadRecords();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

    }

    /**
     * Fetches the details of one record (transaction 8023) by pcbh, always page 1 with 10 rows,
     * and hands the reply to the detail branch of handler.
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
        // The network call blocks, so it runs on its own thread; the result reaches the views only
        // through handler.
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
        backLayout=(LinearLayout)findViewById(R.id.bili_change_back_linear);
        backLayout.setOnClickListener(this);
        listView=(XListView)findViewById(R.id.bili_change_xListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    private void loadRecords(){
        // The blocking dialog appears only for page 1; load-more pages show the list's footer
        // indicator instead.
        if (pageNo==1){
            progressDialog.show();
        }
        HashMap<String,String> baseMap= RequestParams.buildBaseParams();
        baseMap.put("TrsCode","8022");
        HashMap<String,String> signMap= RequestParams.buildSignParams(this,certPwd.toString());
        // The company code comes from shared preferences, and the query type is fixed at "8".
        signMap.put("compCode",prefs.getString("compCode"));
        signMap.put("type","8");
        signMap.put("page",""+pageNo);
        signMap.put("rows","10");
        // The optional beginDate and endDate extras are copied only when present; otherwise those
        // keys are omitted from the request.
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
