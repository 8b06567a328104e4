/*
 * Lets a user browse a company's employees page by page or by a search term, open one employee's
 * record in an edit form, and send the edited record back to the server. Each request is built
 * from values in shared preferences and a signing step, then posted on a new background thread.
 * Its reply comes back to the main thread as a Message to one handler, which picks the branch by
 * the message's what code. Most views, dictionaries, dialogs and the current page number live in
 * static fields, so the handler and the static request methods can reach them without the activity
 * instance. Dictionary names from the local database fill the spinners, and each spinner's
 * listener keeps a matching code in a StringBuilder that the submit step reads. onCreate must set
 * up helpers, dictionaries, views and adapters before the first request, which is either a company
 * lookup or the first page.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ListSpinnerAdapter;
import unit.tienon.com.gjjunit.adapter.PersonInfoAdapter;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.entity.Employee;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.utils.SpinnerDialog;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;

/**
 * Acts as its own click listener for the back area and the query, save, cancel and card-bank
 * views; the paging arrows in the list footer get separate listeners.
 */
public class MsgPersonChangeAct extends BaseActivity implements OnClickListener{
    private ImageView upBtn;
    private ImageView nextBtn;
    private TextView jumpBtn;
    /**
     * Page number label in the list footer; the handler rewrites it after every paged-list reply.
     */
    private static TextView pageNumView;
    private static EditText pageInput;
    /**
     * Current page, shared by queryPage, the jump listener and the handler, which moves it back
     * when a previous or next request fails. Being static, it keeps its value beyond one instance
     * of the screen until a first-page load sets it back to 1.
     */
    private static int pageNo  =1;
    private LinearLayout backLayout;
    private static LinearLayout conditionLayout;
    private EditTextWithDel conditionInput;
    private Button queryBtn;
    private static ListView customerList;
    private View footView;
    /**
     * Created by the first-page branch or the search branch of the handler; later page replies
     * replace its items in place instead of building a new adapter.
     */
    private static PersonInfoAdapter customerAdapter;
    private static SharedPreUtil prefs;
    /**
     * One HttpHelper instance shared by every background request thread.
     */
    private static HttpHelper serverClient = new HttpHelper();
    /**
     * Shown before each list, search, company and detail request and dismissed in the handler
     * branch that takes its reply; submitDialog is used only around the submit.
     */
    private static LoadingDialog loadingDialog;
    private static LoadingDialog submitDialog;
    private static SqlUtil sqlUtil;
    private static TextView custNameView;
    private static TextView custAcctView;
    private static TextView certTypeView;
    private static TextView certNoView;
    private static Spinner sexSpinner;
    private static Spinner educationSpinner;
    private static Spinner occupationCallSpinner;
    private static Spinner jobSpinner;
    private static Spinner hjbzSpinner;
    private static Spinner jstzfsSpinner;
    private static Spinner rclbSpinner;
    private static Spinner xhjSpinner;
    private static Spinner occupationSpinner;
    private static EditTextWithDel countryInput;
    private static EditTextWithDel nativePlaceInput;
    private static EditTextWithDel incomeInput;

    private static EditTextWithDel censusPlaceInput;
    private static Spinner tssfSpinner;
    private static Spinner marriageSpinner;
    private static TextView phoneView;
    private static EditTextWithDel addressInput;
    private static EditTextWithDel postcodeInput;
    private static EditTextWithDel mobileInput;
    private static EditTextWithDel emailInput;
    private static TextView cardBankCodeView;
    private static ScrollView scrollView;
    private Button saveBtn;
    private Button cancelBtn;

    /**
     * Display names for each spinner, loaded from the local dictionary tables in loadDictionaries.
     * The listeners and the detail branch map positions to names and names back to codes through
     * these lists, so they must stay the same objects, in the same order, as the adapters built
     * from them.
     */
    private  static List<String> sexOptions = new ArrayList<>();
    private  static List<String> educationOptions = new ArrayList<>();
    private  static List<String> titleOptions = new ArrayList<>();
    private  static List<String> jobOptions = new ArrayList<>();
    private  static List<String> occupationOptions = new ArrayList<>();
    private  static ArrayList<String> xhjOptions = new ArrayList<>();
    private  static List<String> specialOptions = new ArrayList<>();
    private  static List<String> hyzkOptions = new ArrayList<>();
    private  static ArrayList<String> hjbzOptions = new ArrayList<>();
    private  static ArrayList<String> jstzOptions = new ArrayList<>();
    private  static ArrayList<String> rclbOptions = new ArrayList<>();

    /**
     * Current dictionary code for each spinner-backed field. They are edited in place with
     * replace, so the references stay fixed while the text changes; the spinner listeners and the
     * detail branch write them, and submitChange reads them.
     */
    private  static StringBuilder sexCode =new StringBuilder("");
    private  static StringBuilder educationCode =new StringBuilder("");
    private  static StringBuilder titleCode =new StringBuilder("");
    private  static StringBuilder  jobCode =new StringBuilder("");
    private  static StringBuilder occupationCode =new StringBuilder("");
    private  static StringBuilder specialCode =new StringBuilder("");
    private  static StringBuilder hyzkCode =new StringBuilder("");
    private  static StringBuilder hjbzCode =new StringBuilder("");
    private  static StringBuilder jstzCode =new StringBuilder("");
    private  static StringBuilder rclbCode =new StringBuilder("");
    private  static StringBuilder xhjCode =new StringBuilder("");
    private ListSpinnerAdapter sexAdapter;
    private ListSpinnerAdapter educationAdapter;
    private ListSpinnerAdapter titleAdapter;
    private ListSpinnerAdapter jobAdapter;
    private ListSpinnerAdapter occupationAdapter;
    private ListSpinnerAdapter specialAdapter;
    private ListSpinnerAdapter hyzkAdapter;
    /**
     * Passed to buildSignParams by every signed request except the company lookup.
     */
    private static StringBuilder certPwd = new StringBuilder("");
    /**
     * The activity itself, kept statically so the static request methods, the handler and the item
     * click listener can build toasts, dialogs and signatures.
     */
    private static Context appContext;
    /**
     * Label handed to each PersonInfoAdapter the handler creates.
     */
    private static String modifyLabel="点击修改";
    /**
     * Replaced in every onCreate; background threads post replies through whichever handler is
     * current when they finish.
     */
    private static ResultHandler  resultHandler;
    /**
     * Holds the last dialog shown when binding the item click fails.
     */
    private static AlertMessageDialog errorDialog;
    /**
     * Bank names offered by cardBankPicker; unlike most option lists, it is not static and gets no
     * placeholder entry.
     */
    private List<String> allBankCodes = new ArrayList<>();
    private ListSpinnerAdapter hjbzAdapter;
    private ListSpinnerAdapter jstzAdapter;
    private ListSpinnerAdapter rclbAdapter;
    private ListSpinnerAdapter xhjAdapter;
    /**
     * Dialog listing allBankCodes, built with cardBankCodeView; submitChange turns that view's
     * text back into a code.
     */
    private static SpinnerDialog cardBankPicker;

    /**
     * Searches by one term: text over ten characters goes out as certNo with custName empty,
     * shorter text as custName with certNo empty. For example, an 18-character term is sent as
     * certNo and a 4-character term as custName. The reply comes back with what 3. onClick calls
     * this only when the untrimmed input is longer than one character, and passes the trimmed
     * text.
     */
    private  void queryCustomer(String queryCondition){
        loadingDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        // The TrsCode in the header selects the server operation; the same value is passed to
        // postRequest on the thread below.
        headParams.put("TrsCode","8025");
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this,certPwd.toString());
        bodyParams.put("bankCode",prefs.getString("bankCode"));
        bodyParams.put("compAcct",prefs.getString("compAcct"));
        bodyParams.put("compCode", prefs.getString("compCode"));
        bodyParams.put("compName",prefs.getString("compName"));
        bodyParams.put("page",""+pageNo);
        bodyParams.put("rows","10");
        if(queryCondition.length()>10){
            bodyParams.put("custName","");
            bodyParams.put("certNo",queryCondition);
        }else {
            bodyParams.put("custName",queryCondition);
            bodyParams.put("certNo","");
        }
        // custAcct is sent empty, so only the name or the certificate number narrows the search.
        bodyParams.put("custAcct","");

        // This put replaces the page value set from pageNo above, since HashMap.put keeps the last
        // value for a key. A search therefore asks for page 1 with 10 rows whatever the footer
        // shows, and pageNo itself is not changed.
        bodyParams.put("page","1");
        bodyParams.put("rows","10");
        // The request string is built on the main thread, so the preference reads and signing
        // finish before the thread starts; the thread only posts it and hands back the raw reply
        // text.
        final  String request  = ResponseUtils.buildRequest(headParams,bodyParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = serverClient.postRequest(request,"8025");
                // Received by resultHandler on the main thread, where views may be touched; the
                // background thread only carries the reply text in obj.
                Message message = new Message();
                message.what =3;
                message.obj = result;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Fetches company data when no bankCode is stored yet. Unlike the other requests, it is signed
     * with an empty password. The reply comes back as what 9, which stores the first company in prefs
     * and then loads the first page.
     */
    private void requestCompanyInfo() {
        // The dialog opened here is dismissed at the top of handler case 9 whatever the reply
        // holds.
        loadingDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode","8001");
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this,"");
        bodyParams.put("compCode", prefs.getString("compCode"));
        bodyParams.put("compAcct",prefs.getString("compAcct"));
        bodyParams.put("page","1");
        bodyParams.put("rows","10");
        final  String request  = ResponseUtils.buildRequest(headParams,bodyParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = serverClient.postRequest(request,"8001");
                Message message = new Message();
                message.what =9;
                message.obj = result;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Builds one Employee from the edit form and sends it, with the reply coming back as what 6.
     * Text fields are read straight from the views and spinner fields from the code builders, so a
     * spinner field sends whatever its builder last received from a listener or from the detail
     * branch. Certificate type and card bank are shown as names, so they are turned back into
     * codes with getCodeByName before sending.
     */
    private void submitChange() {
        submitDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode","8006");
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(this,certPwd.toString());
        bodyParams.put("bankCode",prefs.getString("bankCode"));
        bodyParams.put("compAcct",prefs.getString("compAcct"));
        bodyParams.put("compCode", prefs.getString("compCode"));
        bodyParams.put("compName",prefs.getString("compName"));
        // A totalNum of 1 matches the single Employee added to empList below.
        bodyParams.put("totalNum","1");
        bodyParams.put("acctKind","1");
        List<Employee> empList = new ArrayList<>();
        Employee emp = new Employee();
        emp.setCustName(custNameView.getText().toString());
        emp.setCustAcct(custAcctView.getText().toString());
        emp.setSex(sexCode.toString());
        // The type strings given to getCodeByName match those used in loadDictionaries and in the
        // detail branch, so a name shown by one can be mapped back by the other.
        emp.setCertType(sqlUtil.getCodeByName(certTypeView.getText().toString(),"CERTTYPE_COMP"));
        emp.setCertNo(certNoView.getText().toString());
        emp.setCountry(countryInput.getText().toString());
        emp.setNativePlace(nativePlaceInput.getText().toString());
        emp.setEducation(educationCode.toString());

        emp.setProfessionalTitle(titleCode.toString());
        emp.setJob(jobCode.toString());
        emp.setOccupation(occupationCode.toString());

        emp.setIncome(incomeInput.getText().toString());
        emp.setSpecialPerson(specialCode.toString());
        emp.setCensusRegisterPlace(censusPlaceInput.getText().toString());
        emp.setMarriageStatus(hyzkCode.toString());
        emp.setPhone(phoneView.getText().toString());
        emp.setAddress(addressInput.getText().toString());
        emp.setPostcode(postcodeInput.getText().toString());
        emp.setMobile(mobileInput.getText().toString());
        emp.setEmail(emailInput.getText().toString());
        emp.setCardBankCode(sqlUtil.getCodeByName(cardBankCodeView.getText().toString(),"ALLBANKCODE"));
        emp.setJstzfs(jstzCode.toString());
        emp.setHjbz(hjbzCode.toString());
        emp.setRclb(rclbCode.toString());
        emp.setXhj(xhjCode.toString());

        empList.add(emp);
        // Unlike buildRequest, buildEmployeeRequest also takes the employee list and puts it into
        // the request.
        final  String request  = ResponseUtils.buildEmployeeRequest(headParams,bodyParams,empList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = serverClient.postRequest(request,"8006");
                Message message = new Message();
                message.what =6;
                message.obj = result;
                resultHandler.sendMessage(message);
            }
        }).start();

    }


    /**
     * Holds the activity weakly so a pending reply does not keep a finished activity alive.
     * Replies that arrive after it is finishing or collected are dropped, as the static fields can
     * keep a finished activity from being collected. The what values are: 2 paged list, 3
     * condition search, 6 submit, 9 company info, 77 single employee detail.
     */
    private  static class ResultHandler extends  Handler {

        /**
         * Cleared once the activity is collected; handleMessage reads it once per message.
         */
        WeakReference<MsgPersonChangeAct> activity;

        public ResultHandler(MsgPersonChangeAct activity) {
            this.activity = new WeakReference<MsgPersonChangeAct>(activity);
        }

        /**
         * Each branch first dismisses the dialog its request showed, then checks the reply code,
         * where "000" counts as success. Most branches show the reply message on any other code,
         * falling back to a fixed connection text when that message is empty; the detail branch
         * shows the message as it is. Failures of the first-page load and of the company lookup
         * also leave the screen through onBackPressed.
         */
        @Override
        public void handleMessage(Message msg) {
            MsgPersonChangeAct mainActivity = activity.get();
            // Returning here also skips super.handleMessage, so a late reply touches none of the
            // static views.
            if (mainActivity == null || mainActivity.isFinishing()) return;
            switch (msg.what) {
                case 2:
                    loadingDialog.dismiss();
                    String result = msg.obj.toString();
                    // handleSessionTimeout gets the raw reply before any parsing; the branch then
                    // goes on with the same reply.
                    CommonUtil.handleSessionTimeout(result,appContext,mainActivity);
                    List<DetailRecord> detailInfos;
                    // arg1 carries the mode given to queryPage: 0 is the first load, which builds
                    // a fresh adapter and leaves the screen when the page is empty or fails. Mode
                    // 1 undoes its page step on an error reply, mode 2 on an error or an empty
                    // page, and any other value reloads pageNo as set by the jump box.
                    if(msg.arg1 ==0) {
                        if (ResponseUtils.getResCode(result).equals("000")) {
                            detailInfos = ResponseUtils.parseCompanyAccountList(result);
                            if (detailInfos.size() > 0) {
                                // A new adapter replaces any earlier one, and the item click
                                // listener bound below reads whichever adapter is current.
                                customerAdapter = new PersonInfoAdapter(appContext, detailInfos,modifyLabel);
                                customerList.setAdapter(customerAdapter);
                            } else {
                                Toast toast = Toast.makeText(appContext, "没有查询到数据",
                                        Toast.LENGTH_SHORT);
                                toast.show();
                                // An empty first page closes the screen right after the toast.
                                mainActivity.onBackPressed();
                            }
                        } else {
                            Toast toast = ResponseUtils.getResMsg(result).length() < 1 ? Toast.makeText(
                                    appContext, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast
                                    .makeText(appContext, ResponseUtils.getResMsg(result),
                                            Toast.LENGTH_SHORT);
                            toast.show();
                            mainActivity.onBackPressed();
                        }

                    }else if(msg.arg1 ==1){// prev
                        // Only an error reply undoes the decrement made in queryPage; an empty
                        // successful page keeps pageNo one lower and leaves the old rows on
                        // screen.
                        if (ResponseUtils.getResCode(result).equals("000")) {
                            detailInfos = ResponseUtils.parseCompanyAccountList(result);
                            if(detailInfos.size() ==0){
                                Toast toast = Toast.makeText(appContext, "没有查询到数据",
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            }else if( customerAdapter != null){
                                customerAdapter.setItems(detailInfos);
                            }
                        } else {
                            Toast toast = ResponseUtils.getResMsg(result).length() < 1 ? Toast.makeText(
                                    appContext, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast
                                    .makeText(appContext, ResponseUtils.getResMsg(result),
                                            Toast.LENGTH_SHORT);
                            toast.show();
                            // Undoes queryPage's decrement: from page 3, the previous button sent
                            // page 2, so an error reply puts pageNo back to 3.
                            pageNo =  pageNo +1;

                        }

                    }else if(msg.arg1 ==2){//next
                        if (ResponseUtils.getResCode(result).equals("000")) {
                            detailInfos = ResponseUtils.parseCompanyAccountList(result);
                            if(detailInfos.size() ==0){
                                Toast toast = Toast.makeText(appContext, "最后一页了",
                                        Toast.LENGTH_SHORT);
                                toast.show();
                                // The list keeps the last page, so the counter goes back to it.
                                pageNo =  pageNo -1;
                            }else{
                                // Items are swapped in place, so the list keeps its adapter,
                                // footer and click listener.
                                customerAdapter.setItems(detailInfos);
                            }

                        } else {
                            Toast toast = ResponseUtils.getResMsg(result).length() < 1 ? Toast.makeText(
                                    appContext, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast
                                    .makeText(appContext, ResponseUtils.getResMsg(result),
                                            Toast.LENGTH_SHORT);
                            toast.show();
                            // Undoes queryPage's increment, as on an empty page above: from page 4
                            // the next button sent page 5, and an error brings pageNo back to 4.
                            pageNo =  pageNo -1;

                        }

                    } else {//jump
                        // No rollback here: after a jump or a plain reload, pageNo stays at the
                        // requested value even when the reply is empty or an error.
                        if (ResponseUtils.getResCode(result).equals("000")) {
                            detailInfos = ResponseUtils.parseCompanyAccountList(result);
                            if(detailInfos.size() ==0){
                                Toast toast = Toast.makeText(appContext, "没有查询到数据",
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            }else{
                                customerAdapter.setItems(detailInfos);
                            }
                        } else {
                            Toast toast = ResponseUtils.getResMsg(result).length() < 1 ? Toast.makeText(
                                    appContext, "连接服务器失败,请稍后重试", Toast.LENGTH_LONG) : Toast
                                    .makeText(appContext, ResponseUtils.getResMsg(result),
                                            Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }

                    // Runs for every mode, so both footer fields show pageNo after any rollback
                    // above. Example: on page 3, next sends page 4; if that page is empty, pageNo
                    // goes back to 3 and both fields read 3.
                    pageNumView.setText(pageNo+"");
                    pageInput.setText(pageNo+"");

                    // bindListItemClick sets the listener only once customerAdapter exists, so
                    // calling it after each reply covers the first load that creates the adapter.
                    try {
                        bindListItemClick();
                    }catch (Exception e){
                        errorDialog = new AlertMessageDialog(appContext,e.getMessage());
                        errorDialog.show();
                        e.printStackTrace();
                    }
                    break;

                // Search replies use the same list parser as paged ones but leave pageNo and the
                // footer fields as they were.
                case 3:
                    loadingDialog.dismiss();
                     result = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(result,appContext,mainActivity);

                    if ( ResponseUtils.getResCode(result).equals("000")) {
                        detailInfos = ResponseUtils.parseCompanyAccountList(result);
                        // An empty result keeps the rows already shown; only the toast reports it.
                        if(detailInfos.size() !=0){
                            if(customerAdapter != null) {
                                customerAdapter.setItems(detailInfos);
                            }else{
                                customerAdapter = new PersonInfoAdapter(appContext,detailInfos,modifyLabel);
                                customerList.setAdapter(customerAdapter);
                            }
                        }else{
                            Toast toast = Toast.makeText(appContext, "没有查询到数据",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }else{
                        Toast toast = ResponseUtils.getResMsg(result).length() < 1 ? Toast.makeText(
                                appContext, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT) : Toast
                                .makeText(appContext, ResponseUtils.getResMsg(result),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    try {
                        bindListItemClick();
                    }catch (Exception e){
                        errorDialog = new AlertMessageDialog(appContext,e.getMessage());
                        errorDialog.show();
                        e.printStackTrace();
                    }

                    break;

                // Submit reply. On success the dialog lists the batch number and the total,
                // success and failure counts from the reply body, and the view goes back to the
                // list. On failure the edit form stays visible with its entries. The list is not
                // reloaded in either case.
                case  6:
                    submitDialog.dismiss();
                     result = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(result,mainActivity,mainActivity);
                    if ( ResponseUtils.getResCode(result).equals("000")) {
                        new AlertMessageDialog(mainActivity,
                                "提交成功\r\n批次编号是:"+ResponseUtils.getBodyField(result,"pcbh")
                                +"\r\n总条数:"+ResponseUtils.getBodyField(result,"totalCount")
                                +"\r\n成功笔数:"+ResponseUtils.getBodyField(result,"succCount")
                                +"\r\n失败笔数:"+ResponseUtils.getBodyField(result,"failCount"))
                                .show();
                        conditionLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        customerList.setVisibility(View.VISIBLE);

                    }else{
                        scrollView.setVisibility(View.VISIBLE);
                        customerList.setVisibility(View.GONE);
                        conditionLayout.setVisibility(View.GONE);

                        new AlertMessageDialog(mainActivity,ResponseUtils.getResMsg(result)).show();
                    }

                    break;
                // Company lookup reply: the first CompanyInfo overwrites six preference values,
                // and queryPage(0) then sends the first list request. When the list comes back
                // empty, only the dialog closes and no page load follows.
                case  9:
                    loadingDialog.dismiss();
                    result = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(result,mainActivity,mainActivity);
                    if ( ResponseUtils.getResCode(result).equals("000")) {
                        List<CompanyInfo> infoList = ResponseUtils.parseCompanyInfoList(result);
                        if(infoList.size()>0){
                            CompanyInfo info = infoList.get(0);
                            prefs.putString("compName",info.getCompName());
                            prefs.putString("compAcct",info.getCompAcct());
                            prefs.putString("bankCode",info.getBankCode());
                            prefs.putString("compCode", info.getCompCode());
                            prefs.putString("custRate",info.getCustRate());
                            prefs.putString("compRate",info.getCompRate());
                            // queryPage reads bankCode and compCode from prefs, so the puts above
                            // must come first.
                            queryPage(0);
                        }
                    }else{
                        Toast toast = ResponseUtils.getResMsg(result).length() > 0 ? Toast.makeText(
                                mainActivity, ResponseUtils.getResMsg(result), Toast.LENGTH_LONG) : Toast
                                .makeText(mainActivity, "连接服务器失败,请稍后重试",
                                        Toast.LENGTH_LONG);
                        toast.show();
                        mainActivity.onBackPressed();
                        break;
                    }
                    break;
                // Detail reply for one employee: switches from the list to the edit form and fills
                // it. Each dictionary field goes from code to name with getNameByCode, then to a
                // spinner position with indexOf on the same list that spinner's adapter shows. For
                // lists with the placeholder at index 0, those positions already include the
                // offset.
                case 77:
                    loadingDialog.dismiss();
                    result = msg.obj.toString();
                    if ( ResponseUtils.getResCode(result).equals("000")) {
                        Employee emp = ResponseUtils.parseEmployee(result);
                        scrollView.setVisibility(View.VISIBLE);
                        customerList.setVisibility(View.GONE);
                        conditionLayout.setVisibility(View.GONE);
                        // Save is refused while income is empty, and this input gets focus as the
                        // form opens.
                        incomeInput.setFocusable(true);
                        incomeInput.requestFocus();
                        //get all values for show

                        if( emp.getCustName() !=null){
                            custNameView.setText(emp.getCustName());
                        }
                        if( emp.getCustAcct() !=null){
                            custAcctView.setText(emp.getCustAcct());
                        }
                        // sexCode is not written in this branch; it changes only through the sex
                        // spinner's listener.
                        if( emp.getSex() !=null &&  emp.getSex().length() >0){
                            int sexIndex = sexOptions.indexOf(sqlUtil.getNameByCode(emp.getSex(), "SMKXB_COMP"));
                            sexSpinner.setSelection(sexIndex);
                        }
                        if( emp.getCertType() !=null &&  emp.getCertType().length() >0){
                            certTypeView.setText(sqlUtil.getNameByCode( emp.getCertType(), "CERTTYPE_COMP"));
                        }
                        if( emp.getCertNo() !=null){
                            certNoView.setText(emp.getCertNo());
                        }

                        if( emp.getCountry() !=null){
                            countryInput.setText(emp.getCountry());
                        }
                        if( emp.getNativePlace() !=null){
                            nativePlaceInput.setText(emp.getNativePlace());
                        }

                        if( emp.getEducation() !=null &&  emp.getEducation().length() >0){
                            int editIndex = educationOptions.indexOf(sqlUtil.getNameByCode( emp.getEducation(), "EDUCATION_COMP"));
                            educationSpinner.setSelection(editIndex);
                            // The code is written straight into the builder as well as through the
                            // selection, so educationCode holds the server's value as soon as this
                            // branch ends; the title, job and occupation fields below do the same.
                            educationCode.replace(0,educationCode.length(),emp.getEducation());
                        }
                        if( emp.getProfessionalTitle() !=null &&  emp.getProfessionalTitle().length() >0){
                            int titleIndex = titleOptions.indexOf(sqlUtil.getNameByCode( emp.getProfessionalTitle(), "ZHICHENG_COMP"));
                            occupationCallSpinner.setSelection(titleIndex);
                            titleCode.replace(0,titleCode.length(),emp.getProfessionalTitle());
                        }
                        if( emp.getJob() !=null &&  emp.getJob().length() >0){
                            int jobIndex = jobOptions.indexOf(sqlUtil.getNameByCode( emp.getJob(), "ZHIWU_COMP"));
                            jobSpinner.setSelection(jobIndex);
                            jobCode.replace(0,jobCode.length(),emp.getJob());
                        }

                        if( emp.getOccupation() !=null &&  emp.getOccupation().length() >0){
                            int occuIndex;
                            occuIndex = occupationOptions.indexOf(sqlUtil.getNameByCode( emp.getOccupation(), "ZHIYE_COMP"));
                            occupationSpinner.setSelection(occuIndex);
                            occupationCode.replace(0,occupationCode.length(),emp.getOccupation());
                        }

                        if( emp.getIncome() !=null){
                            incomeInput.setText(emp.getIncome());
                        }
                        // Unlike the fields above, a non-null but empty value still goes through
                        // the lookup and the selection.
                        if( emp.getSpecialPerson() !=null){
                            int tssfIndex ;
                            tssfIndex = specialOptions.indexOf(sqlUtil.getNameByCode( emp.getSpecialPerson(), "SPECIALPERSON"));
                            tssfSpinner.setSelection(tssfIndex);
                            specialCode.replace(0,specialCode.length(),emp.getSpecialPerson());
                        }
                        if( emp.getCensusRegisterPlace() !=null){
                            censusPlaceInput.setText(emp.getCensusRegisterPlace());
                        }
                        if( emp.getMarriageStatus() !=null){
                            int hyzkIndex = hyzkOptions.indexOf(sqlUtil.getNameByCode( emp.getMarriageStatus(), "SMK_HYZK_COMP"));
                            marriageSpinner.setSelection(hyzkIndex);
                            hyzkCode.replace(0,hyzkCode.length(),emp.getMarriageStatus());
                        }
                        if( emp.getPhone() !=null){
                            phoneView.setText(emp.getPhone());
                        }
                        if( emp.getAddress() !=null){
                            addressInput.setText(emp.getAddress());
                        }
                        if( emp.getPostcode() !=null){
                            postcodeInput.setText(emp.getPostcode());
                        }
                        if( emp.getMobile() !=null){
                            mobileInput.setText(emp.getMobile());
                        }
                        if( emp.getEmail() !=null){
                            emailInput.setText(emp.getEmail());
                        }
                        // Only the shown name is set here; submitChange maps it back through
                        // ALLBANKCODE.
                        if( emp.getCardBankCode() !=null &&  emp.getCardBankCode().length() >0){
                            String cardBankName   = sqlUtil.getNameByCode( emp.getCardBankCode(), "ALLBANKCODE");
                            cardBankCodeView.setText(cardBankName);
                        }

                        // For jstzfs and hjbz only the code builders are set; their spinners keep
                        // their current positions.
                        if( emp.getJstzfs() !=null){
                            jstzCode.replace(0,jstzCode.length(),emp.getJstzfs());
                        }
                        if( emp.getHjbz() !=null){
                            hjbzCode.replace(0,hjbzCode.length(),emp.getHjbz());
                        }
                        if( emp.getRclb() !=null){
                            int rclbIndex = rclbOptions.indexOf(sqlUtil.getNameByCode(emp.getRclb(), "RCLB"));
                            rclbSpinner.setSelection(rclbIndex);
                            rclbCode.replace(0,rclbCode.length(),emp.getRclb());
                        }
                        if( emp.getXhj() !=null){
                            int xhjIndex = xhjOptions.indexOf(sqlUtil.getNameByCode(emp.getXhj(), "XHJ"));
                            xhjSpinner.setSelection(xhjIndex);
                            xhjCode.replace(0,xhjCode.length(),emp.getXhj());
                        }
                    }else{
                        AlertMessageDialog errDialog = new AlertMessageDialog(appContext,ResponseUtils.getResMsg(result));
                        errDialog.show();
                    }
            }
            // Reached for every what value, including ones no case matches.
            super.handleMessage(msg);
        }

    }

    /**
     * Must run before loadDictionaries and initViews, which rely on sqlUtil and on the dialogs
     * made here.
     */
    private void initHelpers() {
        prefs = new SharedPreUtil(this);
        sqlUtil = new SqlUtil(this);
        loadingDialog = new LoadingDialog(this, "正在加载数据,请稍等");
        submitDialog= new LoadingDialog(this, "正在提交数据,请稍等");
    }

    /**
     * Replaces each static list with a fresh one from sqlUtil. Six lists get the placeholder at
     * index 0, so their names sit one position later than sqlUtil returned them; the sex,
     * education, title, job, occupation and bank lists get none. Example: the name sqlUtil returns
     * first for RCLB ends up at position 1 of rclbOptions.
     */
    private void loadDictionaries() {
        sexOptions = sqlUtil.getNamesByType("SMKXB_COMP");
        educationOptions = sqlUtil.getNamesByType("EDUCATION_COMP");
        titleOptions = sqlUtil.getNamesByType("ZHICHENG_COMP");
        jobOptions = sqlUtil.getNamesByType("ZHIWU_COMP");
        occupationOptions = sqlUtil.getNamesByType("ZHIYE_COMP");
        allBankCodes = sqlUtil.getNamesByType("ALLBANKCODE");
        specialOptions =sqlUtil.getNamesByType("SPECIALPERSON");
        hyzkOptions = sqlUtil.getNamesByType("SMK_HYZK_COMP");
        hyzkOptions.add(0,"点击选择");
        specialOptions.add(0,"点击选择");
        hjbzOptions = sqlUtil.getNamesByType("HJBZ");
        hjbzOptions.add(0,"点击选择");
        jstzOptions = sqlUtil.getNamesByType("JSTZFS");
        jstzOptions.add(0,"点击选择");
        rclbOptions = sqlUtil.getNamesByType("RCLB");
        rclbOptions.add(0,"点击选择");
        xhjOptions  = sqlUtil.getNamesByType("XHJ");
        xhjOptions.add(0,"点击选择");

    }
    /**
     * Binds views from the layout and from the inflated footer; the footer is attached to the list
     * later, in bindPagingListeners.
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.msg_personChange_back_linear);
        backLayout.setOnClickListener(this);
        conditionLayout = (LinearLayout) findViewById(R.id.msg_person_change_conditionLinear);
        conditionInput = (EditTextWithDel) findViewById(R.id.msg_person_change_condition);
        queryBtn = (Button) findViewById(R.id.msg_person_change_queryBtn);
        queryBtn.setOnClickListener(this);
        customerList = (ListView) findViewById(R.id.msg_person_change_custList);
        // Inflated with no parent, since the list adds it as a footer row instead.
        footView = LayoutInflater.from(this).inflate(R.layout.list_page_foot, null);
        upBtn = (ImageView) footView.findViewById(R.id.list_up_btn);
        pageInput = (EditText) footView.findViewById(R.id.list_page);
        nextBtn = (ImageView) footView.findViewById(R.id.list_next_btn);
        jumpBtn = (TextView) footView.findViewById(R.id.list_jump_btn);
        pageNumView = (TextView) footView.findViewById(R.id.list_page_num);
        // Shows the static pageNo, which may still hold a value from an earlier instance until the
        // first page reply rewrites it.
        pageNumView.setText(""+pageNo);

        custNameView = ((TextView) findViewById(R.id.msg_person_change_custName) );
        custAcctView = ((TextView) findViewById(R.id.msg_person_change_custAcct) );
        certTypeView = ((TextView) findViewById(R.id.msg_person_change_certType) );
        certNoView = ((TextView) findViewById(R.id.msg_person_change_certNo) );

        sexSpinner =(Spinner) findViewById(R.id.msg_person_change_sex);

        hjbzSpinner =(Spinner) findViewById(R.id.msg_person_hjbz);
        rclbSpinner =(Spinner) findViewById(R.id.msg_person_rclb);
        jstzfsSpinner =(Spinner) findViewById(R.id.msg_person_jstzfs);
        xhjSpinner =(Spinner) findViewById(R.id.msg_person_xhj);

        educationSpinner = (Spinner) findViewById(R.id.msg_person_change_educationBackground);
        occupationCallSpinner =(Spinner) findViewById(R.id.msg_person_change_occupationCall);
        jobSpinner = (Spinner) findViewById(R.id.msg_person_change_job);
        occupationSpinner = (Spinner) findViewById(R.id.msg_person_change_occupation);
        incomeInput = ((EditTextWithDel) findViewById(R.id.msg_person_change_income));
        countryInput = ((EditTextWithDel) findViewById(R.id.msg_person_change_country) );
        nativePlaceInput = ((EditTextWithDel) findViewById(R.id.msg_person_change_nativePlace) );
        censusPlaceInput = (EditTextWithDel) findViewById(R.id.msg_person_change_censusRegisterPlace) ;
        tssfSpinner =(Spinner) findViewById(R.id.msg_person_change_tssf);
        marriageSpinner =(Spinner) findViewById(R.id.msg_person_change_marriageStatus);
        phoneView =(TextView) findViewById(R.id.msg_person_change_phone);
        addressInput =( (EditTextWithDel) findViewById(R.id.msg_person_change_address ));
        postcodeInput =((EditTextWithDel) findViewById(R.id.msg_person_change_postcode));
        mobileInput =( (EditTextWithDel) findViewById(R.id.msg_person_change_mobile) );
        emailInput =( (EditTextWithDel) findViewById(R.id.msg_person_change_email) );
        cardBankCodeView = (TextView) findViewById(R.id.msg_person_change_cardBankCode);
        scrollView = (ScrollView)findViewById(R.id.msg_person_change_scroll);
        saveBtn = (Button) findViewById(R.id.msg_person_change_saveBtn);
        cancelBtn = (Button) findViewById(R.id.msg_person_change_cancelBtn);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        cardBankCodeView.setOnClickListener(this);

        // Needs allBankCodes filled, so loadDictionaries must run first.
        cardBankPicker = new SpinnerDialog(this,allBankCodes,cardBankCodeView);
    }

    /**
     * Each listener maps the chosen position to a name through the same list its adapter shows,
     * turns the name into a code with getCodeByName under that list's type, and writes the code
     * into the field's builder.
     */
    private void bindSpinnerListeners() {
        xhjSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  xhjOptions.get(position);
                xhjCode.replace(0, xhjCode.length(), sqlUtil.getCodeByName(name,"XHJ"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        hjbzSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  hjbzOptions.get(position);
                hjbzCode.replace(0, hjbzCode.length(), sqlUtil.getCodeByName(name,"HJBZ"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        jstzfsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  jstzOptions.get(position);
                jstzCode.replace(0, jstzCode.length(), sqlUtil.getCodeByName(name,"JSTZFS"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rclbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  rclbOptions.get(position);
                rclbCode.replace(0, rclbCode.length(), sqlUtil.getCodeByName(name,"RCLB"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  sexOptions.get(position);
                sexCode.replace(0, sexCode.length(), sqlUtil.getCodeByName(name,"SMKXB_COMP"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  educationOptions.get(position);
                educationCode.replace(0, educationCode.length(), sqlUtil.getCodeByName(name,"EDUCATION_COMP"));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        occupationCallSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  titleOptions.get(position);
                titleCode.replace(0, titleCode.length(), sqlUtil.getCodeByName(name,"ZHICHENG_COMP"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  jobOptions.get(position);
                jobCode.replace(0, jobCode.length(), sqlUtil.getCodeByName(name,"ZHIWU_COMP"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  occupationOptions.get(position);
                occupationCode.replace(0, occupationCode.length(), sqlUtil.getCodeByName(name,"ZHIYE_COMP"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tssfSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  specialOptions.get(position);
                specialCode.replace(0, specialCode.length(), sqlUtil.getCodeByName(name,"SPECIALPERSON"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        marriageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String name =  hyzkOptions.get(position);
                hyzkCode.replace(0, hyzkCode.length(), sqlUtil.getCodeByName(name,"SMK_HYZK_COMP"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switches the query button between two labels, one for empty input and one for any text.
        // onClick decides by length greater than one, so a one-character entry shows the second
        // label yet still reloads the current page.
        conditionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(conditionInput.getText().toString().length() <1){
                    queryBtn.setText("全部查询");
                }else{
                    queryBtn.setText("条件查询");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Must follow loadDictionaries, because that method replaces the list objects and the adapters
     * keep the ones passed here.
     */
    private void bindAdapters() {


        sexAdapter = new ListSpinnerAdapter(this, sexOptions);
        hjbzAdapter = new ListSpinnerAdapter(this, hjbzOptions);
        jstzAdapter = new ListSpinnerAdapter(this, jstzOptions);
        rclbAdapter = new ListSpinnerAdapter(this, rclbOptions);
        xhjAdapter = new ListSpinnerAdapter(this, xhjOptions);

        educationAdapter = new ListSpinnerAdapter(this, educationOptions);
        titleAdapter = new ListSpinnerAdapter(this, titleOptions);
        jobAdapter = new ListSpinnerAdapter(this, jobOptions);
        occupationAdapter = new ListSpinnerAdapter(this, occupationOptions);
        specialAdapter = new ListSpinnerAdapter(this, specialOptions);
        hyzkAdapter = new ListSpinnerAdapter(this, hyzkOptions);

        sexSpinner.setAdapter(sexAdapter);
        educationSpinner.setAdapter(educationAdapter);
        occupationCallSpinner.setAdapter(titleAdapter);
        jobSpinner.setAdapter(jobAdapter);
        occupationSpinner.setAdapter(occupationAdapter);
        tssfSpinner.setAdapter(specialAdapter);
        marriageSpinner.setAdapter(hyzkAdapter);
        hjbzSpinner.setAdapter(hjbzAdapter);
        jstzfsSpinner.setAdapter(jstzAdapter);
        rclbSpinner.setAdapter(rclbAdapter);
        xhjSpinner.setAdapter(xhjAdapter);


    }

    /**
     * The up arrow only asks for a page when pageNo is above 1. The next arrow always asks for the
     * following page and lets the handler undo the step when that page is empty.
     */
    private void bindPagingListeners() {
        upBtn.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageNo >1){
                    queryPage(1);
                }else {
                    Toast.makeText(MsgPersonChangeAct.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        nextBtn.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                queryPage(2);
            }
        });
        jumpBtn.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty input leaves pageNo as it is; non-numeric input makes Integer.valueOf
                    // throw, shows a toast and also leaves it. In both cases the current page is
                    // reloaded, so with pageNo 2 and input "abc", page 2 is requested again.
                    if(pageInput.getText().toString().length() > 0 ) {
                        pageNo =Integer.valueOf(pageInput.getText().toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(MsgPersonChangeAct.this, "请输入数字", Toast.LENGTH_SHORT).show();
                }
                // Mode 5 matches none of queryPage's steps, so the request uses pageNo as it is.
                queryPage(5);
            }
        });

        // Adds the paging controls as the list's last row.
        customerList.addFooterView(footView);
    }

    /**
     * Loads one employee by bank code and certificate number for the edit form; it is static so
     * the item click listener can call it, and the reply comes back with what 77.
     */
    private static void queryEmployee(String bankCode,String certNo){
        loadingDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode","8026");
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(appContext,certPwd.toString());
        bodyParams.put("bankCode",bankCode);
        bodyParams.put("certNo",certNo);
        final  String request  = ResponseUtils.buildRequest(headParams,bodyParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = serverClient.postRequest(request,"8026");
                Message message = new Message();
                message.what =77;
                message.obj = result;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    // 0: first page, 1: previous page, 2: next page, other: current page number
    private static void queryPage(int mode){

        // pageNo is updated before the request is built, so the page sent and the page shown later
        // agree unless the handler rolls it back. Example: on page 2, mode 1 sends page 1, mode 2
        // sends page 3 and mode 5 sends page 2. Unlike queryCustomer, only bankCode and compCode
        // are taken from prefs here.
        loadingDialog.show();
        HashMap<String, String> headParams = RequestParams.buildBaseParams();
        headParams.put("TrsCode","8025");
        HashMap<String, String> bodyParams = RequestParams.buildSignParams(appContext,certPwd.toString());
        bodyParams.put("bankCode",prefs.getString("bankCode"));
        bodyParams.put("compCode", prefs.getString("compCode"));
        if(mode ==0){

            pageNo =1;

        }else  if(mode ==1){
            pageNo -=1;

        }else if ( mode ==2){

            pageNo +=1;

        }

        bodyParams.put("page",""+pageNo);
        bodyParams.put("rows","10");
        final  String request  = ResponseUtils.buildRequest(headParams,bodyParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = serverClient.postRequest(request,"8025");
                Message message = new Message();
                message.what =2;
                // The mode travels in arg1 so the handler knows which step to undo; the Runnable
                // may read it because the parameter is never reassigned.
                message.arg1 = mode;
                message.obj = result;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Sets the list's item click listener when an adapter exists, replacing any earlier one;
     * exceptions are printed and not passed on.
     */
    private static void bindListItemClick() {

        try {
            if(customerAdapter != null){

                customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        // Read at click time, so the items come from the current adapter, not from
                        // the one present when the listener was set.
                        List<DetailRecord> records = customerAdapter.getItems();
                        // The paging footer is a row too, at the position after the last record.
                        if(records !=null && position < records.size()){
                            DetailRecord record = records.get(position);
                            // Both values are needed by queryEmployee; a record missing either
                            // only shows a toast.
                            if(record.getBankCode()!=null &&  record.getCertNo() !=null){
                                queryEmployee(record.getBankCode(),record.getCertNo());
                            }else{
                                Toast.makeText(appContext, "当前职工信息不全!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Also takes clicks from the card bank view, which only opens the picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel switches back to the list without reloading it or clearing the form.
            case R.id.msg_person_change_cancelBtn:
                customerList.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                conditionLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.msg_person_change_saveBtn:
                // Income is the only field checked before submitting.
                if(incomeInput.getText().toString().length() <1){
                    Toast.makeText(this, "请输入每月经济收入!", Toast.LENGTH_SHORT).show();
                }else{
                    submitChange();
                }
                break;

            case R.id.msg_person_change_cardBankCode:
                cardBankPicker.show();
                break;

            case R.id.msg_person_change_queryBtn:
                // Uses the untrimmed length: one character or none reloads the current page with
                // mode 5, while longer input is trimmed and searched. Example: " a" has length 2,
                // so it is searched as "a".
                if (conditionInput.getText().toString().length() > 1){
                    queryCustomer(conditionInput.getText().toString().trim());
                } else {
                    queryPage(5);
                }
                break;

            // While the edit form shows, back returns to the list; from the list it leaves the
            // screen.
            case R.id.msg_personChange_back_linear:
                if( scrollView.getVisibility() ==View.VISIBLE){
                    conditionLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    customerList.setVisibility(View.VISIBLE);
                }else {
                    onBackPressed();
                }
                break;

            default:
                break;

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_person_change);
        // Both statics must be set before any request, since the request methods and the handler
        // read them.
        appContext = this;
        resultHandler = new ResultHandler(this);
        initHelpers();
        // Order matters: sqlUtil from initHelpers feeds loadDictionaries, whose lists feed the
        // bank picker in initViews and the adapters in bindAdapters.
        loadDictionaries();
        initViews();
        bindSpinnerListeners();
        bindAdapters();
        // With no stored bankCode, the company lookup runs first and starts the first page itself;
        // otherwise the first page is requested directly.
        if(prefs.getString("bankCode").length() < 1){
            requestCompanyInfo();
        }else {

            queryPage(0);
        }

        // The requests above only start threads; their replies are handled on the main thread
        // after onCreate returns, so the footer listeners are in place by then.
        bindPagingListeners();


    }



    /**
     * Only the loading dialog is dismissed here; background threads still post their replies,
     * which the handler drops once the activity is finishing or gone.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();


    }
}
