/*
 * Loads a paged list of records for the stored company code, sending query type "2" and ten rows
 * per request, and opens RecordDetailActivity with the details of a tapped row. loadPage and
 * queryRecordDetail build signed requests on the UI thread, send them from a new background thread
 * through one HttpHelper, and pass the raw reply to the handler tagged loadListWhat or
 * loadDetailWhat. The handler runs on the main thread, where it parses the reply, fills or extends
 * the RecordAdapter and sets the row listener again. pageNo and isLastPage are shared by the pull
 * callbacks and the handler: onRefresh and onLoadMore change pageNo, and the handler reads it to
 * choose between replacing and appending, stepping it back when a later page fails.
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
 * 封启查询界面
 */
public class RecordFengQi extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private LinearLayout backLayout;
    private Context context;

    /**
     * The list and detail threads use this single HttpHelper, and they can run together if a row
     * is tapped during a page load.
     */
    private HttpHelper httpClient = new HttpHelper();
    /**
     * Message codes that let the handler tell a list page reply (2) from a detail reply (3).
     */
    private final int loadListWhat = 2;
    private final int loadDetailWhat = 3;

    /**
     * Set from the CERT_PWD extra in onCreate and passed to each signed request; it stays empty
     * when the extra is missing.
     */
    private StringBuilder certPwd = new StringBuilder("");
    /**
     * 1-based page last requested; page 1 makes the handler replace the list, and any later page
     * is appended.
     */
    private int pageNo = 1;
    /**
     * Read from the isLast body field of each successful page; once true, onLoadMore stops sending
     * requests.
     */
    private boolean isLastPage = false;
    private LoadingDialog loadingDialog;
    private SharedPreUtil sharedPref;
    /**
     * Null until a first page brings back at least one record; until then later pages are not
     * appended and no row listener is set.
     */
    private RecordAdapter adapter;

    /**
     * Record of the row tapped most recently; its pcbh value is sent in the detail query.
     */
    private Record selectedRecord;


    /**
     * This field is created on the main thread when the activity is built, so replies are handled
     * on the main looper where touching views is allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadListWhat:
                    // Both indicators are stopped for every list reply, since the message carries
                    // no sign of whether a refresh or a load-more asked for it.
                    loadingDialog.dismiss();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    String jsonStr = msg.obj.toString();
                    // The session-timeout check sees every list reply before its result code is
                    // examined.
                    CommonUtil.handleSessionTimeout(jsonStr, RecordFengQi.this, RecordFengQi.this);
                    // Page 1 is the initial load or a refresh; if it fails or is empty there is
                    // nothing to show, so onBackPressed closes the screen.
                    if(pageNo==1) {
                        if (ResponseUtils.getResCode(jsonStr).equals("000")) {
                            // Boolean.valueOf is true only for "true" in any letter case; null or
                            // any other text counts as false, which keeps load-more open.
                            isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(jsonStr, "isLast"));
                            List<Record> list = ResponseUtils.parseRecords(jsonStr);

                            if (list.size() > 0) {
                                // Building a fresh adapter discards the previous one, so a refresh
                                // also discards pages appended earlier.
                                adapter = new RecordAdapter(context, list);
                                listView.setAdapter(adapter);
                            } else {
                                Toast t = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                t.show();
                                onBackPressed();
                            }
                        }else{
                            Toast t ;
                            // When the server's message is empty, a generic connection-failure
                            // toast is shown in its place.
                            if(ResponseUtils.getResMsg(jsonStr).length()<1)
                                t = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            else
                                t = Toast.makeText(context, ResponseUtils.getResMsg(jsonStr), Toast.LENGTH_SHORT);
                            t.show();
                            onBackPressed();
                        }
                    }else{
                        // For a later page, an empty result only shows a toast, while isLastPage
                        // is still updated from the reply.
                        if (ResponseUtils.getResCode(jsonStr).equals("000")) {
                            List<Record> list = ResponseUtils.parseRecords(jsonStr);
                            isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(jsonStr, "isLast"));
                            if (list.size() > 0) {
                                if(adapter!=null)
                                    adapter.appendRecords(list);
                            } else {
                                Toast t = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                t.show();
                            }
                        }else{
                            Toast t ;
                            if(ResponseUtils.getResMsg(jsonStr).length()<1)
                                t = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            else
                                t = Toast.makeText(context, ResponseUtils.getResMsg(jsonStr), Toast.LENGTH_SHORT);
                            t.show();
                            // Example: at pageNo 3, a reply whose code is not "000" returns pageNo
                            // to 2, and the rows already listed remain.
                            pageNo--;
                        }
                    }
                    // The listener is attached after every list reply and reads the adapter field
                    // when tapped, so pos refers to the records of the adapter current at that
                    // moment.
                    if(adapter!=null) {
                        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                selectedRecord = adapter.getRecords().get(pos);
                                // Sends the tapped record's pcbh with openCompFlag "2".
                                queryRecordDetail(selectedRecord.getPcbh(), "1", "2");
                            }
                        });
                    }
                    break;
                case loadDetailWhat:
                    loadingDialog.dismiss();
                    String jsonStr_detail = msg.obj.toString();
                    // Detail replies also go through the session-timeout check before their code
                    // is read.
                    CommonUtil.handleSessionTimeout(jsonStr_detail,RecordFengQi.this,RecordFengQi.this);
                    if (ResponseUtils.getResCode(jsonStr_detail).equals("000")) {
                        ArrayList<RecordDetail> detail = ResponseUtils.parseRecordDetails(jsonStr_detail);
                        if (detail.size() > 0) {
                            // The details are passed as a Parcelable list under the key
                            // "fengQiDetail"; an empty list opens nothing.
                            Intent intent = new Intent(context, RecordDetailActivity.class);
                            intent.putParcelableArrayListExtra("fengQiDetail",detail);
                            context.startActivity(intent);
                        } else {
                            Toast t = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                            t.show();
                        }
                    } else {
                        Toast t ;
                        if(ResponseUtils.getResMsg(jsonStr_detail).length()>=1)
                            t = Toast.makeText(context, ResponseUtils.getResMsg(jsonStr_detail), Toast.LENGTH_SHORT);
                        else
                            t = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                        t.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };




    /**
     * Requests with transaction code 8023 the first page of up to ten detail rows for one pcbh.
     * The body is built on the calling thread and only the network call runs in the background.
     * The reply reaches the handler as loadDetailWhat, where the dialog shown here is dismissed.
     */
    private void queryRecordDetail(String pcbh, String type, String openCompFlag) {
        loadingDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode", "8023");

        HashMap<String, String> body = RequestParams.buildSignParams(this, certPwd.toString());
        body.put("pcbh", pcbh);
        body.put("openCompFlag", openCompFlag);
        body.put("page", "1");
        body.put("rows", "10");
        // Final so that the anonymous Runnable can capture it.
        final String request = ResponseUtils.buildRequest(headParams, body);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = httpClient.postRequest(request, "8023");
                Message m = new Message();
                m.what = loadDetailWhat;
                m.obj = str;
                handler.sendMessage(m);
            }
        }).start();
    }


    /**
     * initHelpers has to precede loadPage, which uses the dialog and the shared preferences.
     * initViews may come after loadPage because the reply is queued on the main looper and cannot
     * be handled until onCreate has returned and listView is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_feng_qi);
        context = this;
        if(getIntent().getStringExtra("CERT_PWD")!=null)
            certPwd.replace(0,certPwd.length(),getIntent().getStringExtra("CERT_PWD"));
        initHelpers();
        loadPage();
        initViews();
    }

    private void initHelpers() {
        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        sharedPref = new SharedPreUtil(this);
    }

    /**
     * Both pull gestures are switched on; the XListView listener delivers them to onRefresh and
     * onLoadMore.
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.record_fengQi_back_linear);
        backLayout.setOnClickListener(this);


        listView = (XListView) findViewById(R.id.record_fengQi_xListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    /**
     * The blocking dialog appears only for page 1; later pages use the list's own load-more
     * indicator, which the handler stops.
     */
    private void loadPage() {
        if(pageNo==1)
            loadingDialog.show();

        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode", "8022");

        HashMap<String, String> body = RequestParams.buildSignParams(this,certPwd.toString());
        // compCode is read from shared preferences and the type is "2"; the date bounds are sent
        // only when the starting intent supplies them.
        body.put("compCode", sharedPref.getString("compCode"));
        body.put("type", "2");
        // The page is sent as text, so pageNo 3 becomes "3".
        body.put("page", ""+pageNo);
        body.put("rows", "10");
        if(getIntent().getStringExtra("beginDate")!=null)
            body.put("beginDate", getIntent().getStringExtra("beginDate"));
        if(getIntent().getStringExtra("endDate")!=null)
            body.put("endDate", getIntent().getStringExtra("endDate"));
        final String request = ResponseUtils.buildRequest(headParams,body);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = httpClient.postRequest(request, "8022");
                Message m = new Message();
                m.what = loadListWhat;
                m.obj = str;
                handler.sendMessage(m);
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list from page 1.
        pageNo = 1;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        if(!isLastPage) {
            // pageNo goes up before the request; a failed page sets it back, so the next pull
            // asks for that page again.
            pageNo++;
            loadPage();
        } else {
            // This path sends no request, so the indicators must be stopped here rather than in
            // the handler.
            listView.stopLoadMore();
            listView.stopRefresh();
            Toast.makeText(context,"已经是最后一页!",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_fengQi_back_linear:
                onBackPressed();
                break;
        }
    }

    /**
     * Left empty; detail queries are started by the RecordAdapter listener that the handler
     * attaches.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
