/*
 * Shows a paged list of records fetched with transaction code 8022 and type 6, and opens a detail
 * screen for a tapped row using transaction code 8023. Both loadRecords and requestDetail build a
 * signed request, send it from a new background thread, and hand the raw reply to the main-thread
 * handler tagged listMessage or detailMessage. The handler parses list replies, replacing the
 * adapter on page 1 and appending on later pages. For detail replies it starts
 * RecordDetailActivity with the parsed rows. The refresh and load-more callbacks and the handler
 * share the page counter and isLastPage flag, and the handler steps page back when a later page
 * fails.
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
 * 销户记录
 */
public class RecordPerXiaohu extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener {

    private LinearLayout backLinear;
    private XListView listView;
    private RecordAdapter adapter;
    private Context context;
    private SharedPreUtil prefs;
    /**
     * Row last tapped; assigned by the adapter's click listener and used only for its pcbh in the
     * detail request.
     */
    private Record selectedRecord;

    private LoadingDialog loadingDialog;

    /**
     * Tags the handler switches on: listMessage for list replies, detailMessage for detail
     * replies.
     */
    private final int listMessage = 0x02;
    private final int detailMessage = 0x03;

    /**
     * 1-based page sent with each list request; onRefresh sets it to 1, onLoadMore adds one, and
     * the handler subtracts one when a later page fails.
     */
    private int page = 1;
    /**
     * A single client used by every background request thread this screen starts.
     */
    private HttpHelper client = new HttpHelper();

    /**
     * Filled from the CERT_PWD intent extra when present, otherwise left empty; its text goes to
     * buildSignParams for each request.
     */
    private StringBuilder certPassword = new StringBuilder("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_per_xiaohu);
        context = this;
        if (this.getIntent().getStringExtra("CERT_PWD") != null) {
            certPassword.replace(0,certPassword.length(),this.getIntent().getStringExtra("CERT_PWD"));
        }
        // Loading starts before initViews, which holds because the reply is handled on the main
        // thread only after onCreate returns, once listView is assigned.
        initHelpers();
        loadRecords();
        initViews();
    }

    private void initHelpers() {
        loadingDialog = new LoadingDialog(this,"正在加载数据,请稍等");
        prefs = new SharedPreUtil(this);
    }

    private void initViews() {
        backLinear = (LinearLayout) findViewById(R.id.record_xiaoHu_back_linear);
        backLinear.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.record_xiaoHu_xListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Enabling both pulls makes the list call onRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    /**
     * Taken from the reply's isLast body field; Boolean.valueOf gives true only for "true",
     * ignoring case, so an absent field means more pages may follow.
     */
    private boolean isLastPage = false;
    /**
     * Built on the main thread during construction, so handleMessage runs there and may update
     * views; worker threads only send it messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case listMessage:
                    // Each list reply, success or failure, first dismisses the dialog and stops
                    // both pull indicators.
                    loadingDialog.dismiss();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    String str_list = msg.obj.toString();
                    // The raw reply is checked for session timeout before it is parsed.
                    CommonUtil.handleSessionTimeout(str_list,RecordPerXiaohu.this,RecordPerXiaohu.this);
                    // A page-1 reply, from the first load or a refresh, replaces the adapter; an
                    // empty or failed page 1 shows a toast and leaves the screen.
                    if (page == 1) {
                        Toast toast;
                        if (ResponseUtils.getResCode(str_list).equals("000")) {
                            isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(str_list, "isLast"));

                            List<Record> record_list = ResponseUtils.parseRecords(str_list);
                            if (record_list.size() > 0) {
                                adapter = new RecordAdapter(context, record_list);
                                listView.setAdapter(adapter);
                            } else {
                                toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                toast.show();
                                RecordPerXiaohu.this.onBackPressed();
                            }
                        } else {
                            // If the server message is empty, the generic connection-failure text
                            // is shown instead.
                            toast = ResponseUtils.getResMsg(str_list).length() < 1 ? Toast.makeText(context,
                                    "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT)
                                    : Toast.makeText(context, ResponseUtils.getResMsg(str_list), Toast.LENGTH_SHORT);
                            toast.show();
                            RecordPerXiaohu.this.onBackPressed();
                        }
                    } else {
                        Toast toast;
                        if (ResponseUtils.getResCode(str_list).equals("000")) {
                            List<Record> record_list = ResponseUtils.parseRecords(str_list);
                            isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(str_list, "isLast"));
                            if (record_list.size() > 0) {
                                // Appending needs the adapter that a page-1 reply created, hence
                                // the null check.
                                if (adapter != null) {
                                    adapter.appendRecords(record_list);
                                }
                            } else {
                                toast = Toast.makeText(context, "没有查询到数据", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            toast = ResponseUtils.getResMsg(str_list).length() < 1 ? Toast.makeText(context,
                                    "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT)
                                    : Toast.makeText(context, ResponseUtils.getResMsg(str_list), Toast.LENGTH_SHORT);
                            toast.show();
                            // Reverses onLoadMore's increment so the same page is asked for again:
                            // page 3 becomes 4 for the request, the reply fails, page goes back to
                            // 3, and the next pull requests 4 again.
                            page--;
                        }
                    }
                    // The row listener is reinstalled after every list reply so it reads from the
                    // current adapter; position indexes adapter.getRecords().
                    if(adapter != null) {
                        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                selectedRecord = adapter.getRecords().get(position);
                                requestDetail(selectedRecord.getPcbh(),"1","2");
                            }
                        });
                    }
                    break;

                case detailMessage:
                    loadingDialog.dismiss();
                    String str_detail = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(str_detail,RecordPerXiaohu.this,RecordPerXiaohu.this);
                    Toast toast;
                    // On success with at least one detail row, the rows go to RecordDetailActivity
                    // under the extra key xiaoHuDetail; an empty result only shows a toast and the
                    // list stays open.
                    if(ResponseUtils.getResCode(str_detail).equals("000")) {
                        ArrayList<RecordDetail> details = ResponseUtils.parseRecordDetails(str_detail);
                        if (details.size() > 0) {
                            Intent intent = new Intent(context, RecordDetailActivity.class);
                            intent.putParcelableArrayListExtra("xiaoHuDetail",details);
                            context.startActivity(intent);
                        }else{
                            toast = Toast.makeText(context,"没有查询到数据",Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }else{
                        toast = ResponseUtils.getResMsg(str_detail).length() < 1 ? Toast.makeText(context,
                                "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT)
                                : Toast.makeText(context, ResponseUtils.getResMsg(str_detail), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadRecords() {
        // The blocking dialog appears only for page 1; for later pages the handler just stops the
        // list's load-more indicator.
        if (page == 1) loadingDialog.show();

        // params holds the transaction code, signParams the fields built with the certificate
        // password; buildRequest turns both into the request string.
        HashMap<String, String> params = RequestParams.buildBaseParams();
        params.put("TrsCode", "8022");
        HashMap<String, String> signParams = RequestParams.buildSignParams(this, certPassword.toString());
        signParams.put("compCode", prefs.getString("compCode"));
        // Fixed values: type 6, the current page as text, and 10 rows per page.
        signParams.put("type", "6");
        signParams.put("page", page + "");
        signParams.put("rows", "10");
        // Each date bound is added only when the launching intent carried it; otherwise the key is
        // left out.
        if (this.getIntent().getStringExtra("beginDate") != null) {
            signParams.put("beginDate",this.getIntent().getStringExtra("beginDate"));
        }
        if (this.getIntent().getStringExtra("endDate") != null) {
            signParams.put("endDate",this.getIntent().getStringExtra("endDate"));
        }

        final String str = ResponseUtils.buildRequest(params, signParams);
        // The network call runs on its own thread; its reply reaches handler as a listMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String list_response = client.postRequest(str, "8022");
                Message message = new Message();
                message.what = listMessage;
                message.obj = list_response;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Fetches detail rows for one record, always page 1 with 10 rows, and sends the reply to
     * handler as a detailMessage.
     */
    private void requestDetail(String pcbh,String type,String openCompFlag) {
        loadingDialog.show();
        HashMap<String, String> params = RequestParams.buildBaseParams();
        params.put("TrsCode", "8023");
        HashMap<String, String> signParams = RequestParams.buildSignParams(this, certPassword.toString());
        signParams.put("pcbh", pcbh);
        signParams.put("openCompFlag", openCompFlag);
        signParams.put("page", "1");
        signParams.put("rows", "10");

        final String str = ResponseUtils.buildRequest(params, signParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = client.postRequest(str, "8023");
                Message message = new Message();
                message.what = detailMessage;
                message.obj = response;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_xiaoHu_back_linear:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * These scroll and AdapterView item callbacks are empty; row taps reach requestDetail through
     * the adapter listener installed in the handler.
     */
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
     * Pull-to-refresh reloads the list from page 1.
     */
    @Override
    public void onRefresh() {
        // With page at 1 the reply replaces the adapter instead of appending, and an empty result
        // leaves the screen.
        page = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // isLastPage comes from the latest successful list reply; when it is set no request is
        // sent, so the indicators are stopped here directly.
        if (!isLastPage) {
            page = page + 1;
            loadRecords();
        } else {
            listView.stopLoadMore();
            listView.stopRefresh();
            Toast.makeText(context, "已经是最后一页!", Toast.LENGTH_SHORT).show();
        }
    }
}
