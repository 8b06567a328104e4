/*
 * Shows a paged list of building loan records with three amount totals, fetched with transaction
 * 8027 using the query condition passed in the starting intent, or the company name kept in shared
 * preferences when none is passed. loadData builds the header and body maps and posts the request
 * on a new thread. The reply string goes to the handler on the main thread, which stops the list
 * indicators and then fills or extends the list. pageNo, isLastPage and firstLoad are shared
 * between loadData, the handler and the XListView pull callbacks: a pull refresh returns to page
 * 1, and load-more steps forward until the server marks the last page.
 */
package unit.tienon.com.gjjunit.views;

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

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.BuildInfoListAdapter;
import unit.tienon.com.gjjunit.entity.LoanQueryCondition;
import unit.tienon.com.gjjunit.entity.ListingRecord;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.XListView;

/**
 * 楼盘贷款信息列表，支持分页加载
 */
public class ThirdBuildCompanyAct extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    private LinearLayout backLinear;
    /**
     * One client is used for every load, and postRequest is always called from a worker thread.
     */
    private HttpHelper apiClient = new HttpHelper();
    private SharedPreUtil sharedPrefs;
    /**
     * One-based page number sent as "page". onRefresh resets it, onLoadMore raises it, and the
     * handler lowers it after a failed later page; the handler reads it when a reply arrives to
     * choose between replacing and appending rows.
     */
    private int pageNo = 1;
    /**
     * Stays empty in this class; its string is handed to RequestParams.buildSignParams on each
     * load.
     */
    private StringBuilder queryParams = new StringBuilder("");
    private LoadingDialog loadingDialog;
    private LinearLayout detailLinear;
    private XListView companyList;
    /**
     * Built anew on each successful page-1 reply that has rows, so a refresh replaces the whole
     * list; later pages append into it.
     */
    private BuildInfoListAdapter companyAdapter;
    /**
     * Set from the reply's isLast body field on every successful reply; while true, onLoadMore
     * sends no request.
     */
    private boolean isLastPage = false;
    /**
     * True only until the first loadData call, so the loading dialog shows for the initial fetch
     * but not for pull refresh or load-more.
     */
    private boolean firstLoad = true;
    /**
     * Made visible once page 1 returns rows; the three text views below show that reply's totals.
     */
    private LinearLayout totalLinear;
    private TextView sumAmtView;
    private TextView busiSumAmtView;
    private TextView gjjSumAmtView;

    /**
     * Creates the dialog and preference helper that loadData uses, so it must run before the first
     * load.
     */
    private void initData() {
        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        sharedPrefs = new SharedPreUtil(this);
    }

    /**
     * Registers this activity for the list's pull-refresh and load-more callbacks; the handler
     * later calls stopRefresh and stopLoadMore on companyList, so the list must be found here
     * before any reply is handled.
     */
    private void initView() {
        backLinear = (LinearLayout) findViewById(R.id.build_company_back_linear);
        backLinear.setOnClickListener(this);

        companyList = (XListView) findViewById(R.id.build_company_list);
        companyList.setOnScrollListener(this);
        companyList.setOnItemClickListener(this);
        companyList.setXListViewListener(this);

        // 开启下拉刷新
        companyList.setPullRefreshEnable(true);
        // 可以加载更多
        companyList.setPullLoadEnable(true);

        totalLinear = (LinearLayout) findViewById(R.id.build_company_totalLinear);
        sumAmtView = (TextView) findViewById(R.id.build_company_sumAmt);
        busiSumAmtView = (TextView) findViewById(R.id.build_company_busiSumAmt);
        gjjSumAmtView = (TextView) findViewById(R.id.build_company_gjjSumAmt);

        detailLinear = (LinearLayout) findViewById(R.id.build_company_detail);
        detailLinear.setOnClickListener(this);
    }

    /**
     * 加载数据方法
     */
    private void loadData() {
        if (firstLoad) {
            loadingDialog.show();
        }

        firstLoad = false;

        // 获取传递过来的查询条件
        Intent intent = getIntent();
        // The condition is read again on every load, so refresh and later pages repeat the same
        // filters.
        LoanQueryCondition condition = null;
        if (intent != null) {
            condition = intent.getParcelableExtra("condition");
        }

        // Header map starts from the shared base parameters; the same transaction code is passed
        // to postRequest below.
        HashMap<String, String> topParams = RequestParams.buildBaseParams();
        topParams.put("TrsCode", "8027");

        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this, queryParams.toString());

        // compName is always sent, while each other filter is added only when non-empty, so blank
        // fields are left out instead of being sent as empty strings.
        if (condition != null) {
            bodyParams.put("compName", condition.getCompName());
            if (condition.getCertType().length() > 0) {
                bodyParams.put("certType", condition.getCertType());
            }
            if (condition.getCertNo().length() > 0) {
                bodyParams.put("certNo", condition.getCertNo());
            }
            if (condition.getBeginDate().length() > 0) {
                bodyParams.put("beginDate", condition.getBeginDate());
            }
            if (condition.getEndDate().length() > 0) {
                bodyParams.put("endDate", condition.getEndDate());
            }
            if (condition.getBuildName().length() > 0) {
                bodyParams.put("buildName", condition.getBuildName());
            }
            if (condition.getLoanStatus().length() > 0) {
                bodyParams.put("loanStatus", condition.getLoanStatus());
            }
            if (condition.getBuildAddr().length() > 0) {
                bodyParams.put("buildAddr", condition.getBuildAddr());
            }
        } else {
            // Without a passed condition, the query falls back to the company name stored in
            // shared preferences.
            bodyParams.put("compName", sharedPrefs.getString("compName"));
        }

        // Ten rows per page, so with pageNo 3 the request asks for the third block of ten.
        bodyParams.put("page", "" + pageNo);
        bodyParams.put("rows", "10");

        // Built on the calling thread and captured as final, so the worker thread only sends it.
        final String request = ResponseUtils.buildRequest(topParams, bodyParams);

        // The network call runs off the main thread, and its reply comes back through handler
        // because views may only be changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = apiClient.postRequest(request, "8027");
                Message message = new Message();
                message.what = 1;
                message.obj = response;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created without a Looper argument while the activity is being built on the main thread, so
     * handleMessage runs on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Dismissing the dialog and stopping both indicators happens on every reply, so no
                // spinner is left running whichever action sent the request.
                loadingDialog.dismiss();
                companyList.stopRefresh();
                companyList.stopLoadMore();
                String response = msg.obj.toString();
                // The reply goes to CommonUtil's session-timeout check before its result code is
                // examined.
                CommonUtil.handleSessionTimeout(response, ThirdBuildCompanyAct.this, ThirdBuildCompanyAct.this);
                // On the first page, an empty result or a code other than "000" leaves the screen,
                // since there is nothing to show. Later pages keep the rows already shown and
                // toast; a failed one steps pageNo back.
                if (pageNo == 1) {
                    if (ResponseUtils.getResCode(response).equals("000")) {
                        // Boolean.valueOf gives true only for "true" in any letter case; a missing
                        // or different value leaves load-more enabled.
                        isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(response, "isLast"));
                        ListingRecord record = ResponseUtils.parseBuildLoanSummary(response);
                        if (record.getItems().size() != 0) {
                            totalLinear.setVisibility(View.VISIBLE);
                            sumAmtView.setText(CommonUtil.formatAmount(record.getSumAmt()));
                            busiSumAmtView.setText(CommonUtil.formatAmount(record.getBusiSumAmt()));
                            gjjSumAmtView.setText(CommonUtil.formatAmount(record.getGjjSumAmt()));

                            companyAdapter = new BuildInfoListAdapter(record.getItems(), ThirdBuildCompanyAct.this);
                            companyList.setAdapter(companyAdapter);
                        } else {
                            Toast.makeText(ThirdBuildCompanyAct.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    } else {
                        Toast.makeText(ThirdBuildCompanyAct.this, ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {
                    if (ResponseUtils.getResCode(response).equals("000")) {
                        isLastPage = Boolean.valueOf(ResponseUtils.getBodyField(response, "isLast"));
                        ListingRecord record = ResponseUtils.parseBuildLoanSummary(response);
                        if (record.getItems().size() != 0) {
                            if (companyAdapter != null) {
                                companyAdapter.appendItems(record.getItems());
                            }
                        } else {
                            Toast.makeText(ThirdBuildCompanyAct.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The failed page is asked for again on the next load-more.
                        pageNo--;
                        Toast.makeText(ThirdBuildCompanyAct.this, ResponseUtils.getResMsg(response), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            super.handleMessage(msg);
        }

    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onClick(View v) {
        // The back row leaves the screen. The detail row opens LoanInfoDetail with the same query
        // condition under the key "detail", and that value is null when the intent carried none.
        switch (v.getId()) {
            case R.id.build_company_back_linear:
                onBackPressed();
                break;
            case R.id.build_company_detail:
                Intent intent = getIntent();
                if (intent != null) {
                    LoanQueryCondition condition = intent.getParcelableExtra("condition");
                    Intent detailIntent = new Intent(this, LoanInfoDetail.class);
                    detailIntent.putExtra("detail", condition);
                    startActivity(detailIntent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must precede loadData. initView can follow loadData because the reply is queued
        // to the main-thread handler and handled only after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_build_company);
        initData();
        loadData();
        initView();
    }

    @Override
    public void onRefresh() {
        // A refresh asks for page 1 again, which replaces the rows and totals; the reply's handler
        // stops the refresh indicator on every outcome.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageNo grows here, and a failed page takes it back; a request goes out only while the
        // last page has not been reached.
        if (!isLastPage) {
            pageNo++;
            loadData();
        } else {
            // Both indicators are stopped here because no request is sent, so no reply will arrive
            // to stop them.
            companyList.stopRefresh();
            companyList.stopLoadMore();
            Toast.makeText(this, "已经是最后一页!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
