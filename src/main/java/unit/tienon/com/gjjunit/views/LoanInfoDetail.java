/*
 * Requests summary loan figures under TrsCode 8028 and shows them as nine count-and-amount pairs:
 * accept, check, check-finish, pledge, target, authorize, grant and stop, plus a total.
 * requestDetail reads an optional LoanQueryCondition from the "detail" extra and sends its company
 * name plus every filter that is non-empty. With no condition it sends only the cached company
 * name. The network call runs on a worker thread, and its reply comes back to responseHandler on
 * the main thread. On result code 000 the handler fills the views and reveals the result layout;
 * otherwise it shows the server message and calls onBackPressed.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.LoanQueryCondition;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;

public class LoanInfoDetail extends BaseActivity implements View.OnClickListener {
    /**
     * resultLayout is made visible only after a reply with result code 000.
     */
    private LinearLayout backLayout, resultLayout;
    private LoadingDialog loadingDialog;
    private HttpHelper httpService = new HttpHelper();
    private TextView acceptTotalNumView, acceptTotalAmtView,
            checkTotalNumView, checkTotalAmtView, checkFinishTotalNumView,
            checkFinishTotalAmtView, pledgeTotalNumView, pledgeTotalAmtView,
            targetTotalNumView, targetTotalAmtView, authorizeTotalNumView,
            authorizeTotalAmtView, grantTotalNumView, grantTotalAmtView,
            stopTotalNumView, stopTotalAmtView, totalNumView, totalAmtView;
    private SharedPreUtil sharedPreUtil;
    /**
     * Nothing in this class appends to it, so the request body is signed over an empty string.
     */
    private StringBuilder queryParams = new StringBuilder("");
    /**
     * Created on the main thread, so handleMessage runs there and may update views. It handles
     * only what == 1, the raw 8028 response posted by requestDetail.
     */
    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismissed before any parsing so the loading dialog closes on both outcomes.
                    loadingDialog.dismiss();
                    String resp = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resp, LoanInfoDetail.this,
                            LoanInfoDetail.this);
                    if (ResponseUtils.getResCode(resp).equals("000")) {
                        resultLayout.setVisibility(View.VISIBLE);
                        // Counts are shown as the raw body field text, while each amount goes
                        // through CommonUtil.formatAmount before display.
                        acceptTotalNumView.setText(ResponseUtils.getBodyField(
                                resp, "acceptTotalNum"));
                        acceptTotalAmtView.setText(CommonUtil
                                .formatAmount(ResponseUtils.getBodyField(resp,
                                        "acceptTotalAmt")));
                        checkTotalNumView.setText(ResponseUtils.getBodyField(
                                resp, "checkTotalNum"));
                        checkTotalAmtView.setText(CommonUtil
                                .formatAmount(ResponseUtils.getBodyField(resp,
                                        "checkTotalAmt")));
                        checkFinishTotalNumView.setText(ResponseUtils
                                .getBodyField(resp, "checkFinishTotalNum"));
                        checkFinishTotalAmtView
                                .setText(CommonUtil.formatAmount(ResponseUtils
                                        .getBodyField(resp, "checkFinishTotalAmt")));
                        pledgeTotalNumView.setText(ResponseUtils.getBodyField(
                                resp, "pledgeTotalNum"));
                        pledgeTotalAmtView.setText(CommonUtil
                                .formatAmount(ResponseUtils.getBodyField(resp,
                                        "pledgeTotalAmt")));
                        targetTotalNumView.setText(ResponseUtils.getBodyField(
                                resp, "targetTotalNum"));
                        targetTotalAmtView.setText(CommonUtil
                                .formatAmount(ResponseUtils.getBodyField(resp,
                                        "targetTotalAmt")));
                        authorizeTotalNumView
                                .setText(ResponseUtils
                                        .getBodyField(resp, "authorizeTotalNum"));
                        authorizeTotalAmtView
                                .setText(CommonUtil.formatAmount(ResponseUtils
                                        .getBodyField(resp, "authorizeTotalAmt")));
                        grantTotalNumView.setText(ResponseUtils.getBodyField(
                                resp, "grantTotalNum"));
                        grantTotalAmtView.setText(CommonUtil
                                .formatAmount(ResponseUtils.getBodyField(resp,
                                        "grantTotalAmt")));
                        stopTotalNumView.setText(ResponseUtils.getBodyField(
                                resp, "stopTotalNum"));
                        stopTotalAmtView.setText(CommonUtil
                                .formatAmount(ResponseUtils.getBodyField(resp,
                                        "stopTotalAmt")));
                        totalNumView.setText(ResponseUtils.getBodyField(resp,
                                "totalNum"));
                        totalAmtView.setText(CommonUtil
                                .formatAmount(ResponseUtils.getBodyField(resp,
                                        "totalAmt")));
                    } else {
                        // On any code other than 000, the server's message is toasted and
                        // onBackPressed is invoked instead of filling any view.
                        Toast.makeText(LoanInfoDetail.this,
                                ResponseUtils.getResMsg(resp),
                                Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Must run before requestDetail, which shows loadingDialog and may read compName from
     * sharedPreUtil.
     */
    private void initPreferencesAndDialog() {
        sharedPreUtil = new SharedPreUtil(this);
        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
    }

    /**
     * Only looks up views and registers the back row's click. Every value arrives later through
     * responseHandler.
     */
    private void initViews() {
        resultLayout = (LinearLayout) findViewById(R.id.loan_detail_show);
        backLayout = (LinearLayout) findViewById(R.id.loan_detail_back_linear);
        backLayout.setOnClickListener(this);
        acceptTotalNumView = (TextView) findViewById(R.id.loan_detail_acceptTotalNum);
        acceptTotalAmtView = (TextView) findViewById(R.id.loan_detail_acceptTotalAmt);
        checkTotalNumView = (TextView) findViewById(R.id.loan_detail_checkTotalNum);
        checkTotalAmtView = (TextView) findViewById(R.id.loan_detail_checkTotalAmt);
        checkFinishTotalNumView = (TextView) findViewById(R.id.loan_detail_checkFinishTotalNum);
        checkFinishTotalAmtView = (TextView) findViewById(R.id.loan_detail_checkFinishTotalAmt);
        pledgeTotalNumView = (TextView) findViewById(R.id.loan_detail_pledgeTotalNum);
        pledgeTotalAmtView = (TextView) findViewById(R.id.loan_detail_pledgeTotalAmt);
        targetTotalNumView = (TextView) findViewById(R.id.loan_detail_targetTotalNum);
        targetTotalAmtView = (TextView) findViewById(R.id.loan_detail_targetTotalAmt);
        authorizeTotalNumView = (TextView) findViewById(R.id.loan_detail_authorizeTotalNum);
        authorizeTotalAmtView = (TextView) findViewById(R.id.loan_detail_authorizeTotalAmt);
        grantTotalNumView = (TextView) findViewById(R.id.loan_detail_grantTotalNum);
        grantTotalAmtView = (TextView) findViewById(R.id.loan_detail_grantTotalAmt);
        stopTotalNumView = (TextView) findViewById(R.id.loan_detail_stopTotalNum);
        stopTotalAmtView = (TextView) findViewById(R.id.loan_detail_stopTotalAmt);
        totalNumView = (TextView) findViewById(R.id.loan_detail_totalNum);
        totalAmtView = (TextView) findViewById(R.id.loan_detail_totalAmt);
    }

    /**
     * Shows the loading dialog, assembles the 8028 request on the main thread and posts it from a
     * new thread.
     */
    private void requestDetail() {
        loadingDialog.show();
        // 从前一个界面接收的参数
        LoanQueryCondition condition = null;
        Intent intent = getIntent();
        // getIntent is checked for null, and getParcelableExtra returns null when no "detail"
        // extra exists. Either case falls through to the cached-company-name branch below.
        if (intent != null) {
            condition = intent.getParcelableExtra("detail");
        }
        HashMap<String, String> reqhead = RequestParams.buildBaseParams();
        reqhead.put("TrsCode", "8028");
        HashMap<String, String> reqbody = RequestParams.buildSignParams(this,
                queryParams.toString());
        // compName is always sent. Every other filter is added only when its string is non-empty,
        // so cleared fields are left out of the body rather than sent empty. Example: a condition
        // with only certNo and beginDate filled yields compName, certNo and beginDate, besides
        // whatever buildSignParams put in the body.
        if (condition != null) {
            reqbody.put("compName", condition.getCompName());
            if (condition.getCertType().length() > 0) {
                reqbody.put("certType", condition.getCertType());
            }
            if (condition.getCertNo().length() > 0) {
                reqbody.put("certNo", condition.getCertNo());
            }
            if (condition.getBeginDate().length() > 0) {
                reqbody.put("beginDate", condition.getBeginDate());
            }
            if (condition.getEndDate().length() > 0) {
                reqbody.put("endDate", condition.getEndDate());
            }
            if (condition.getBuildName().length() > 0) {
                reqbody.put("buildName", condition.getBuildName());
            }
            if (condition.getLoanStatus().length() > 0) {
                reqbody.put("loanStatus", condition.getLoanStatus());
            }
            if (condition.getBuildAddr().length() > 0) {
                reqbody.put("buildAddr", condition.getBuildAddr());
            }
        } else {
            // No condition: the query covers the cached company name with no other filters.
            reqbody.put("compName", sharedPreUtil.getString("compName"));
        }
        final String request = ResponseUtils.buildRequest(reqhead, reqbody);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking call kept off the main thread; the reply string is posted back with
                // what 1.
                String response = httpService.postRequest(request, "8028");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response;
                responseHandler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered for clicks in initViews, so it is the single case
        // handled.
        switch (v.getId()) {
            case R.id.loan_detail_back_linear:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_info_detail);
        initPreferencesAndDialog();
        // Runs before initViews. The views are still found before they are needed, because the
        // reply is queued on the main thread and can only be handled after onCreate returns.
        requestDetail();
        initViews();
    }
}
