/*
 * Loads a paged list of records for the company code held in shared preferences, sending query
 * type "3" and asking for ten rows per request, and opens RecordDetailActivity with the details of
 * a tapped record. loadPage and queryRecordDetail build signed requests on the UI thread, send
 * them from a new background thread through the shared HttpHelper, and pass the raw reply to the
 * handler tagged loadListWhat or loadDetailWhat. The handler runs on the main thread, where it
 * parses the reply, fills or extends the RecordAdapter and attaches the row listener again. pageNo
 * and isLastPage are shared by the pull callbacks and the handler: onRefresh and onLoadMore move
 * pageNo, and the handler reads it to choose between replacing and appending, lowering it again
 * when a page fails.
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
 * 缴存 转入记录
 */
public class RecordDepositTrans extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private LinearLayout backLayout;
    private Context context;

    /**
     * One HttpHelper serves both the list thread and the detail thread, which can overlap if a row
     * is tapped while a page is still loading.
     */
    private HttpHelper httpClient = new HttpHelper();
    /**
     * Message codes that tell the handler whether a reply belongs to a list page (2) or to a
     * detail query (3).
     */
    private final int loadListWhat = 2;
    private final int loadDetailWhat = 3;

    /**
     * Filled from the CERT_PWD extra in onCreate and passed to every signed request; it stays
     * empty when that extra is absent.
     */
    private StringBuilder certPwd = new StringBuilder("");
    /**
     * 1-based page last requested; the handler treats 1 as a fresh load that replaces the list,
     * and any higher page as one to append.
     */
    private int pageNo = 1;
    /**
     * Set from the isLast body field of each successful page; while it is true, onLoadMore sends
     * no request.
     */
    private boolean isLastPage = false;
    private LoadingDialog loadingDialog;
    private SharedPreUtil sharedPref;
    /**
     * Stays null until a first page returns at least one record, so appending and the row listener
     * are both skipped until then.
     */
    private RecordAdapter adapter;

    /**
     * Record of the row tapped last; its pcbh value keys the detail query.
     */
    private Record selectedRecord;

    /**
     * Created as an activity field on the main thread, so it uses the main looper and every UI
     * change caused by a network reply happens here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadListWhat:
                    // Both pull indicators are stopped whatever started the load, because a reply
                    // does not say whether it came from a refresh or from a load-more.
                    loadingDialog.dismiss();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    String jsonStr = msg.obj.toString();
                    // Every list reply goes through the session-timeout check before its result
                    // code is read.
                    CommonUtil.handleSessionTimeout(jsonStr, RecordDepositTrans.this, RecordDepositTrans.this);
                    // Page 1 comes from onCreate or from a refresh, so an empty or failed first
                    // page leaves nothing to show, and the screen is closed with onBackPressed.
                    if(pageNo==1) {
                        if (ResponseUtils.getResCode(jsonStr).equals("000")) {
                            // Boolean.valueOf gives true only for the text "true" in any letter
                            // case; any other value, including null, gives false and leaves paging
                            // open.
                            isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(jsonStr, "isLast"));
                            List<Record> list = ResponseUtils.parseRecords(jsonStr);
                            // A new adapter replaces the old one, so a refresh drops every page
                            // that was appended before it.
                            if (list.size() > 0) {
                                adapter = new RecordAdapter(context, list);
                                listView.setAdapter(adapter);
                            } else {
                                Toast t = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                t.show();
                                onBackPressed();
                            }
                        }else{
                            Toast t ;
                            // An empty result message falls back to a generic connection-failure
                            // toast; otherwise the server's own message is shown.
                            if(ResponseUtils.getResMsg(jsonStr).length()<1)
                                t = Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT);
                            else
                                t = Toast.makeText(context, ResponseUtils.getResMsg(jsonStr), Toast.LENGTH_SHORT);
                            t.show();
                            onBackPressed();
                        }
                    }else{
                        // For pages above 1, an empty page only shows a toast, and isLastPage
                        // still follows the reply.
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
                            // Example: a load-more from page 2 requests page 3; if the code is not
                            // "000", pageNo goes back to 2 and the rows already shown stay in
                            // place.
                            pageNo--;
                        }
                    }
                    // The listener is set again after every list reply and reads the adapter field
                    // at tap time, so pos indexes the records of whichever adapter is current.
                    if(adapter!=null) {
                        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                selectedRecord = adapter.getRecords().get(pos);
                                // Sends the tapped record's pcbh together with openCompFlag "2".
                                queryRecordDetail(selectedRecord.getPcbh(), "1", "2");
                            }
                        });
                    }
                    break;
                case loadDetailWhat:
                    loadingDialog.dismiss();
                    String jsonStr_detail = msg.obj.toString();
                    // Detail replies go through the same session-timeout check before their result
                    // code is read.
                    CommonUtil.handleSessionTimeout(jsonStr_detail, RecordDepositTrans.this, RecordDepositTrans.this);
                    if (ResponseUtils.getResCode(jsonStr_detail).equals("000")) {
                        ArrayList<RecordDetail> detail = ResponseUtils.parseRecordDetails(jsonStr_detail);
                        if (detail.size() > 0) {
                            // The parsed details travel as a Parcelable list under the key
                            // "transDetail"; nothing is opened when that list is empty.
                            Intent intent = new Intent(context, RecordDetailActivity.class);
                            intent.putParcelableArrayListExtra("transDetail",detail);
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
     * Asks with transaction code 8023 for the first page of up to ten detail rows for one pcbh.
     * The request is built on the calling thread and only the network call runs in the background.
     * The reply reaches the handler as loadDetailWhat, which also dismisses the dialog shown here.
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
        // Declared final so the anonymous Runnable can capture it.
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
     * initHelpers must run before loadPage, which uses the dialog and the shared preferences.
     * initViews can follow loadPage because the reply arrives through the main looper and cannot
     * be handled before onCreate returns, and by then listView is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_deposite_trans);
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
     * Both pull gestures are enabled; the XListView listener routes them to onRefresh and
     * onLoadMore.
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.record_trans_back_linear);
        backLayout.setOnClickListener(this);


        listView = (XListView) findViewById(R.id.record_trans_xListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    /**
     * Only page 1 shows the blocking dialog; later pages rely on the list's load-more indicator,
     * which the handler stops.
     */
    private void loadPage() {
        if(pageNo==1)
            loadingDialog.show();

        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode", "8022");

        HashMap<String, String> body = RequestParams.buildSignParams(this,certPwd.toString());
        // compCode comes from shared preferences and the type is "3"; beginDate and endDate are
        // added only when the starting intent carries them.
        body.put("compCode", sharedPref.getString("compCode"));
        body.put("type", "3");
        // The page number is sent as text, so pageNo 2 becomes "2".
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
        // Pulling down reloads the list from page 1.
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
            // No request is made on this path, so the indicators are stopped here instead of by
            // the handler.
            listView.stopLoadMore();
            listView.stopRefresh();
            Toast.makeText(context,"已经是最后一页!",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_trans_back_linear:
                onBackPressed();
                break;
        }
    }

    /**
     * Left empty; detail queries start from the RecordAdapter listener that the handler sets.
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
