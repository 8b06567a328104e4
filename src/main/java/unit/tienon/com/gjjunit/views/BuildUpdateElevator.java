/*
 * Runs a two-step elevator-update application form. Step one (firstLinear and twoLinear) collects
 * applicant and building fields, and step two (threeLinear) collects household contribution rows
 * into a list. The form is sent with TrsCode 8024 once at least one row exists and type-58
 * material is flagged as uploaded. Three network calls (8024 submit, 9026 sample images, 9027 file
 * delete) each run on a worker thread and post their JSON reply to the shared handler, keyed by
 * msg.what. Upload progress lives in SharedPreUtil keys and form text in ShareTemp draft keys, so
 * the draft is saved before the photo picker opens and is restored by onCreate when a later intent
 * carries FILE_CODE.
 */
package unit.tienon.com.gjjunit.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ImageGridAdapter;
import unit.tienon.com.gjjunit.adapter.PhotoAdapter;
import unit.tienon.com.gjjunit.adapter.PropertyManListAdapter;
import unit.tienon.com.gjjunit.application.MyApplication;
import unit.tienon.com.gjjunit.entity.PropertyMan;
import unit.tienon.com.gjjunit.photopicker.pactivity.MainActivityPhoto;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.AmountFormat;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.DeviceUtils;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.FileUtilsApp;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.NetworkUtils;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.ShareTemp;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;
import unit.tienon.com.gjjunit.widgets.ImagePreviewDialog;
import unit.tienon.com.gjjunit.widgets.MyListView;
import unit.tienon.com.gjjunit.widgets.SamplePictureDialog;
import unit.tienon.com.gjjunit.widgets.WifiDialog;

/**
 * Description:电梯更新业务申请页面
 */
public class BuildUpdateElevator extends BaseActivity implements OnClickListener {

    // -----------------------------------第一页-------------------------------------------------------
    /**
     * 申请单位经办人姓名,身份证号码,联系电话,联系座机
     */
    private EditTextWithDel applyPersonNameInput, applyPersonIdNoInput, applyPersonPhoneInput, applyPersonTelInput;
    /**
     * 原售房单位名称，房屋座落，施工单位名称，项目名称
     */
    private EditTextWithDel buildCompNameInput, houseAddrInput, buildCompName1Input, projectNameInput;
    /**
     * 财政补贴资金，已售公有住房住宅专项维修资金，业主自筹资金,住宅专项维修资金合计，工程总预算
     */
    private EditTextWithDel subsidyMoneyInput, specialRepairMoneyInput, raiseMoneyInput,
            sumMoneyInput, budgetMoneyInput;
    /**
     * 下一步
     */
    private TextView nextButtonText;
    /**
     * 保存分户出资明细
     */
    private Button saveButton;
    /**
     * 第一步
     */
    private LinearLayout firstLinear;
    /**
     * Shown with firstLinear on step one and hidden when the step button moves to the household
     * step; twoTitle toggles the opposite way.
     */
    private TextView firstTitle;
    /**
     * 第二步
     */
    private LinearLayout twoLinear;
    /**
     * Visible only while threeLinear is shown; every switch back to step one sets it GONE.
     */
    private TextView twoTitle;
    /**
     * 第三步
     */
    private LinearLayout threeLinear;
    // -----------------------------------上传相关-------------------------------------------------------
    public String fileName = "UpdateElevator";//具体模块名称
    /**
     * Top-bar back area; its click goes through onBackPressed, so it first steps back within the
     * form before leaving the screen.
     */
    public LinearLayout backLinear;
    /**
     * The msg.what sent by deleteUploadedFile for the handler's delete case.
     */
    private final int deleteWhat = 25;// 删除上传文件的消息
    /**
     * Shown by deleteUploadedFile and dismissed in the deleteWhat branch of handler when the reply
     * arrives.
     */
    private LoadingDialog deleteDialog; //删除附件Dialog
    /**
     * Set in the grid's confirm callback just before deleteUploadedFile runs, and read again when
     * the delete reply arrives to find both the local file and the grid cell.
     */
    private int selectedImageIndex;//索引值
    /**
     * Owns the temp and cache directories of picked images; the delete reply builds the local file
     * path from its temp directory.
     */
    private FileUtilsApp fileUtils;
    /**
     * Shown by requestSampleImage and dismissed in the imageListWhat branch of handler.
     */
    private LoadingDialog imageLoadingDialog;//请求回来的图片Dialog
    /**
     * Handler code for the sample-image reply. It must stay distinct from 1 (submit) and
     * deleteWhat.
     */
    private final int imageListWhat = 23;
    /**
     * Clears only the household inputs on step two; rows already saved to the list are left as
     * they are.
     */
    public Button deleteBtn;//删除按钮
    /**
     * Lives inside uploadDialog's inflated view rather than the activity layout, so it is found in
     * createUploadDialog; onCreate gives it an adapter only when the FILE_58 draft holds images.
     */
    private GridView imageGridView; //图片List
    //上传或者查询或打开上传的FileCode
    private static String tempFileUnicode;
    /**
     * Recreated on every showUploadDialog call.
     */
    public WifiDialog wifiDialog;//Wifi提醒Dialog
    /**
     * Rebuilt from each successful 9026 reply together with imagePickDialog.
     */
    public PhotoAdapter imageListAdapter;//样例图片Adapter
    public SamplePictureDialog imagePickDialog;//查看样例图片
    /**
     * Tapping it requests the sample pictures for image type 58.
     */
    public TextView sampleImgText;
    /**
     * Both this area and upSureLinear dismiss uploadDialog; they differ only in the toast shown
     * when nothing is flagged uploaded.
     */
    public LinearLayout upCancelLinear;//取消
    public LinearLayout upSureLinear;//确定
    /**
     * Null until onCreate finds images in the FILE_58 draft; the delete reply uses it, and that
     * reply can only follow a confirm on one of its grid cells.
     */
    private ImageGridAdapter imageGridAdapter; //展示上传图片Adapter
    private ImagePreviewDialog imagePreviewDialog; //查看大图
    /**
     * Shows the running total read from UP_COUNT_TOTAL_58, refreshed in onCreate and after each
     * successful delete.
     */
    private TextView uploadCountText;
    /**
     * Built non-cancelable, so neither back nor an outside tap closes it; only its sure and cancel
     * areas dismiss it.
     */
    private AlertDialog uploadDialog;//AlertDialog
    /**
     * Step-two entry that checks the whole form before opening the upload dialog; its text reports
     * whether material was uploaded.
     */
    private TextView chooseTextView;
    /**
     * Holds FILE_UNICODE plus the type-58 upload flag and counters that this screen reads and
     * resets.
     */
    private SharedPreUtil sharedPref;
    /**
     * Draft store: step-one text under each field's parameter name, household rows as JSON under
     * tempDataListUpdate, and grid images under FILE_58.
     */
    private ShareTemp tempStore;//草稿对象
    /**
     * Tapping it saves the draft and opens the photo picker for file code 58.
     */
    public ImageView chooseImg; //选择图片
    // -----------------------------------第二页-------------------------------------------------------
    /**
     * 上一步2
     */
    public Button twoUpBtn;
    // -----------------------------------第三页-------------------------------------------------------
    /**
     * 单元号,产权人,身份证号码,房屋所有权证证号
     */
    private EditTextWithDel unitNumberInput, propertyManNameInput, propertyManIdNoInput,
            propertyCertNoInput;
    /**
     * 分户出资金额(扣除财政补贴：元),本户可使用维修资金金额,申请住房公积金限额
     */
    private EditTextWithDel contributeMoneyInput, availableRepairMoneyInput, applyGjjLimitInput;
    /**
     * 提交
     */
    public Button postBtn;
    /**
     * Made visible by restoreDraft when saved rows are brought back.
     */
    private LinearLayout upLinear; //列表父类布局
    /**
     * Hidden while restored rows are laid out and shown again whenever the screen returns to step
     * one.
     */
    private TextView topTitle;
    /**
     * Its height is set explicitly from measured row heights whenever rows are restored or
     * removed.
     */
    private MyListView propertyManListView;
    /**
     * Null until the first row is saved or a draft is restored; every row-count check in this
     * class tests it for null first.
     */
    private PropertyManListAdapter propertyManAdapter;
    //-----------------------------------------------------------------------------------------------
    private final int oneRow = 1;
    /**
     * Running pixel height used only by restoreDraft and its delete callback: it grows by one
     * measured row per restored row and shrinks by one row per delete.
     */
    private int listTotalHeight = 0;//作为List中的Item动态的Height
    /**
     * Set first in initHelpers; dialogs, toasts and adapters are all built from it.
     */
    private Context context;
    /**
     * Backing list handed to the first PropertyManListAdapter; later rows are added through the
     * adapter instead of this list.
     */
    private List<PropertyMan> propertyMen = new ArrayList<PropertyMan>();
    /**
     * 网络请求工具
     */
    private HttpHelper requestSender = new HttpHelper();
    /**
     * Shown by submitApplication and dismissed in handler's case 1.
     */
    private LoadingDialog submitDialog;

    /**
     * Builds the 8024 submission from the step-one fields and the adapter's household rows, then
     * posts it on a worker thread; the reply reaches handler as what 1. Its only caller runs it
     * after validateAll and isImageUploaded both pass, so propertyManAdapter is non-null here.
     */
    private void submitApplication() {
        submitDialog.show();
        // TrsCode travels in the base parameters while the business fields go into the signed map;
        // both maps and the rows are handed to ResponseUtils.buildPropertyManRequest.
        final HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "8024");
        HashMap<String, String> params = RequestParams.buildSignParams(this, "");
        params.put("registerType", "3");
        // uniqueNo ties this submission to the same FILE_UNICODE that the uploads and deletes use;
        // initViews copies it from tempFileUnicode when a launch supplied one.
        params.put("uniqueNo", sharedPref.getString("FILE_UNICODE"));
        params.put("applyPersonName", applyPersonNameInput.getText().toString().trim());
        params.put("applyPersonIdNo", applyPersonIdNoInput.getText().toString().trim());
        params.put("applyPersonPhone", applyPersonPhoneInput.getText().toString().trim());
        params.put("applyPersonTel", applyPersonTelInput.getText().toString().trim());
        params.put("buildCompName", buildCompNameInput.getText().toString().trim());
        params.put("houseAddr", houseAddrInput.getText().toString().trim());
        params.put("buildCompName1", buildCompName1Input.getText().toString().trim());
        params.put("projectName", projectNameInput.getText().toString().trim());
        // Amounts are sent with grouping commas removed because the fields show formatted text
        // after losing focus; for example 1,200.50 is sent as 1200.50.
        params.put("subsidyMoney", subsidyMoneyInput.getText().toString().trim().replace(",",""));
        params.put("specialRepairMoney", specialRepairMoneyInput.getText().toString().trim().replace(",",""));
        params.put("raiseMoney", raiseMoneyInput.getText().toString().trim().replace(",",""));
        params.put("sumMoney", sumMoneyInput.getText().toString().trim().replace(",",""));
        params.put("budgetMoney", budgetMoneyInput.getText().toString().trim().replace(",",""));

        // The request string is built on the main thread from the current field text, so the
        // worker thread below touches no views.
        final String request = ResponseUtils.buildPropertyManRequest(baseParams, params, propertyManAdapter.getItems());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // postRequest blocks, so it runs off the main thread; its result goes through
                // handler because dialogs and views may only be updated on the main thread.
                final String result = requestSender.postRequest(request, "8024");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();

    }


    /**
     * Drops local picked files and resets the flag and both counters for file type 58. It then
     * blanks the saved property list and the FILE_58 draft entry that onCreate rebuilds the image
     * grid from.
     */
    private void clearUploadState() {
        fileUtils.deleteTempFiles();
        fileUtils.deleteCacheFiles();
        // 重置上传标识
        sharedPref.putString("IS_CODE_UP_" + "58", "0");
        // 重置当前选中图片的数量
        sharedPref.putString("UP_COUNT_" + "58", "0");
        // 重置图片数量的数据
        sharedPref.putString("UP_COUNT_TOTAL_" + "58", "0");
        // 清空草稿(图片和数据)
        tempStore.putString("tempDataListUpdate", "");
        tempStore.putString("FILE_" + "58", "");
    }

    /**
     * Asks the server to delete one uploaded type-58 file for the current FILE_UNICODE. The reply
     * arrives as deleteWhat. selectedImageIndex must already point at the grid item so the handler
     * can remove the matching local file and cell.
     */
    private void deleteUploadedFile(String fileName) {
        deleteDialog.show();
        final HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "9027");
        // Unlike submitApplication this map is not built by buildSignParams; fileType 58 and
        // busiType 3 match the extras the long-press path passes to BuildDeleteActivity.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileType", "58");
        params.put("busiType", "3");
        params.put("uniqueNo", sharedPref.getString("FILE_UNICODE"));
        params.put("fileName", fileName);
        final String request = ResponseUtils.buildRequest(baseParams, params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = requestSender.postRequest(request, "9027");
                Message msg = new Message();
                // deleteWhat routes the reply to the branch that removes the local copy and the
                // grid cell at selectedImageIndex.
                msg.what = deleteWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();

    }


    /**
     * Launches the photo picker for one file code with the current FILE_UNICODE and the module
     * name in fileName. UP_COUNT is reset to 0 first so the count for this visit starts from zero.
     * Its only caller saves the draft right before, because onCreate refills the form from
     * ShareTemp when an intent with FILE_CODE starts this screen.
     */
    private void openPhotoPicker(String fileCode) {
        sharedPref.putString("UP_COUNT", "0");
        Intent intent = new Intent(this, MainActivityPhoto.class);
        intent.putExtra("FILE_UNICODE", sharedPref.getString("FILE_UNICODE"));
        intent.putExtra("FILE_CODE", fileCode);
        intent.putExtra("FILE_NAME", fileName);
        intent.putExtra("ACTIVITY_TEMP_FLAG", "1");
        startActivity(intent);
    }

    /**
     * 初始化必要工具
     */
    private void initHelpers() {
        // context is assigned first because every helper below is built from it.
        context = this;
        fileUtils = new FileUtilsApp(context);
        deleteDialog = new LoadingDialog(context, "正在删除,请稍等");
        imageLoadingDialog = new LoadingDialog(context, "正在加载图片请稍等");
        submitDialog = new LoadingDialog(context, "正在提交数据,请稍等");
        sharedPref = new SharedPreUtil(context);
        tempStore = new ShareTemp(context);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The upload dialog is built before the other views so its grid, count text and buttons
        // exist by the time onCreate fills them.
        createUploadDialog();
        // tempFileUnicode is static, so a value set by an earlier launch with FILE_TEMP_UNICODE is
        // written back into FILE_UNICODE on each later launch in the same process; every request
        // reads uniqueNo from FILE_UNICODE.
        if (tempFileUnicode != null) {
            sharedPref.putString("FILE_UNICODE", tempFileUnicode);
        }
        backLinear = (LinearLayout) findViewById(R.id.elevator_update_back_linear);
        backLinear.setOnClickListener(this);

        topTitle = (TextView) findViewById(R.id.update_elevator_topTitle);
        // 第一步
        firstLinear = (LinearLayout) findViewById(R.id.update_elevator_firstLinear);
        firstTitle = (TextView) findViewById(R.id.update_elevator_firstTitle);
        // 第二步
        twoLinear = (LinearLayout) findViewById(R.id.update_elevator_twoLinear);
        twoTitle = (TextView) findViewById(R.id.update_elevator_twoTitle);
        // 第三步
        threeLinear = (LinearLayout) findViewById(R.id.update_elevator_threeLinear);
        // 申请单位经办人姓名
        applyPersonNameInput = (EditTextWithDel) findViewById(R.id.update_elevator_applyPersonName);
        applyPersonIdNoInput = (EditTextWithDel) findViewById(R.id.update_elevator_applyPersonIdNo);
        applyPersonPhoneInput = (EditTextWithDel) findViewById(R.id.update_elevator_applyPersonPhone);
        applyPersonTelInput = (EditTextWithDel) findViewById(R.id.update_elevator_applyPersonTel);
        buildCompNameInput = (EditTextWithDel) findViewById(R.id.update_elevator_buildCompName);
        houseAddrInput = (EditTextWithDel) findViewById(R.id.update_elevator_houseAddr);
        buildCompName1Input = (EditTextWithDel) findViewById(R.id.update_elevator_buildCompName1);
        projectNameInput = (EditTextWithDel) findViewById(R.id.update_elevator_projectName);
        subsidyMoneyInput = (EditTextWithDel) findViewById(R.id.update_elevator_subsidyMoney);
        specialRepairMoneyInput = (EditTextWithDel) findViewById(R.id.update_elevator_specialRepairMoney);
        raiseMoneyInput = (EditTextWithDel) findViewById(R.id.update_elevator_raiseMoney);
        sumMoneyInput = (EditTextWithDel) findViewById(R.id.update_elevator_sumMoney);
        budgetMoneyInput = (EditTextWithDel) findViewById(R.id.update_elevator_budgetMoney);
        unitNumberInput = (EditTextWithDel) findViewById(R.id.update_elevator_unitNumber);
        propertyManNameInput = (EditTextWithDel) findViewById(R.id.update_elevator_propertyManName);
        propertyManIdNoInput = (EditTextWithDel) findViewById(R.id.update_elevator_propertyManIdNo);
        propertyCertNoInput = (EditTextWithDel) findViewById(R.id.update_elevator_propertyCertNo);
        contributeMoneyInput = (EditTextWithDel) findViewById(R.id.update_elevator_contributeMoney);
        availableRepairMoneyInput = (EditTextWithDel) findViewById(R.id.update_elevator_availableRepairMoney);
        applyGjjLimitInput = (EditTextWithDel) findViewById(R.id.update_elevator_applyGjjLimit);
        chooseTextView = (TextView) findViewById(R.id.update_elevator_chooseText);
        chooseTextView.setOnClickListener(this);

        nextButtonText = (TextView) findViewById(R.id.update_elevator_TwoNextBtn);
        saveButton = (Button) findViewById(R.id.update_elevator_saveBtn);
        twoUpBtn = (Button) findViewById(R.id.update_elevator_twoUpBtn);
        postBtn = (Button) findViewById(R.id.update_elevator_postBtn);
        nextButtonText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        twoUpBtn.setOnClickListener(this);
        postBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.update_elevator_deleteBtn);
        deleteBtn.setOnClickListener(this);
        propertyManListView = (MyListView) findViewById(R.id.update_elevator_listView);
        upLinear = (LinearLayout) findViewById(R.id.update_elevator_upLinear);
        // Listeners are bound last because they reference the amount inputs looked up above.
        bindFocusListeners();
    }

    /**
     * 金额输入框获得焦点时去掉格式，失去焦点时格式化
     */
    private void bindFocusListeners() {
        // Each of the eight amount fields gets the same pair: on focus the text passes through
        // AmountFormat.stripCommas for editing, on blur through AmountFormat.formatMoney for
        // display. saveDraft stores whatever is displayed, and the code that validates or sends
        // amounts removes commas itself.
        applyGjjLimitInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    applyGjjLimitInput.setText(AmountFormat.stripCommas(applyGjjLimitInput.getText().toString()));
                } else {
                    applyGjjLimitInput.setText(AmountFormat.formatMoney(applyGjjLimitInput.getText().toString()));
                }
            }
        });
        availableRepairMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    availableRepairMoneyInput.setText(AmountFormat.stripCommas(availableRepairMoneyInput.getText().toString()));
                } else {
                    availableRepairMoneyInput.setText(AmountFormat.formatMoney(availableRepairMoneyInput.getText().toString()));
                }
            }
        });
        contributeMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contributeMoneyInput.setText(AmountFormat.stripCommas(contributeMoneyInput.getText().toString()));
                } else {
                    contributeMoneyInput.setText(AmountFormat.formatMoney(contributeMoneyInput.getText().toString()));
                }
            }
        });
        subsidyMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    subsidyMoneyInput.setText(AmountFormat.stripCommas(subsidyMoneyInput.getText().toString()));
                } else {
                    subsidyMoneyInput.setText(AmountFormat.formatMoney(subsidyMoneyInput.getText().toString()));
                }
            }
        });
        specialRepairMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    specialRepairMoneyInput.setText(AmountFormat.stripCommas(specialRepairMoneyInput.getText().toString()));
                } else {
                    specialRepairMoneyInput.setText(AmountFormat.formatMoney(specialRepairMoneyInput.getText().toString()));
                }
            }
        });
        raiseMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    raiseMoneyInput.setText(AmountFormat.stripCommas(raiseMoneyInput.getText().toString()));
                } else {
                    raiseMoneyInput.setText(AmountFormat.formatMoney(raiseMoneyInput.getText().toString()));
                }
            }
        });
        sumMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sumMoneyInput.setText(AmountFormat.stripCommas(sumMoneyInput.getText().toString()));
                } else {
                    sumMoneyInput.setText(AmountFormat.formatMoney(sumMoneyInput.getText().toString()));
                }
            }
        });
        budgetMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    budgetMoneyInput.setText(AmountFormat.stripCommas(budgetMoneyInput.getText().toString()));
                } else {
                    budgetMoneyInput.setText(AmountFormat.formatMoney(budgetMoneyInput.getText().toString()));
                }
            }
        });
    }


    /**
     * Fetches the sample pictures for image type 58 with TrsCode 9026 on a worker thread; the
     * reply arrives as imageListWhat and opens a SamplePictureDialog built from it.
     */
    private void requestSampleImage() {
        imageLoadingDialog.show();
        final HashMap<String, String> baseParams = RequestParams.buildBaseParams();
        baseParams.put("TrsCode", "9026");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imgTypeNo", "58");
        final String request = ResponseUtils.buildRequest(baseParams, params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = requestSender.postRequest(request, "9026");
                Message msg = new Message();
                msg.what = imageListWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Description:保存第一页数据草稿
     */
    private void saveDraft() {
        // 保存第一页的数据草稿
        tempStore.putString("applyPersonName", applyPersonNameInput.getText().toString().trim());
        tempStore.putString("applyPersonIdNo", applyPersonIdNoInput.getText().toString().trim());
        tempStore.putString("applyPersonPhone", applyPersonPhoneInput.getText().toString().trim());
        tempStore.putString("applyPersonTel", applyPersonTelInput.getText().toString().trim());
        tempStore.putString("buildCompName", buildCompNameInput.getText().toString().trim());
        tempStore.putString("houseAddr", houseAddrInput.getText().toString().trim());
        tempStore.putString("buildCompName1", buildCompName1Input.getText().toString().trim());
        tempStore.putString("projectName", projectNameInput.getText().toString().trim());
        // Amounts are saved as displayed, commas included, so restoreDraft puts the formatted text
        // straight back into the fields.
        tempStore.putString("subsidyMoney", subsidyMoneyInput.getText().toString().trim());
        tempStore.putString("specialRepairMoney", specialRepairMoneyInput.getText().toString().trim());
        tempStore.putString("raiseMoney", raiseMoneyInput.getText().toString().trim());
        tempStore.putString("sumMoney", sumMoneyInput.getText().toString().trim());
        tempStore.putString("budgetMoney", budgetMoneyInput.getText().toString().trim());
        // Rows are stored only once an adapter exists, as a JSON array under tempDataListUpdate,
        // the key restoreDraft parses and clearUploadState blanks.
        if (propertyManAdapter != null) {
            String tempDataList = JSONArray.toJSONString(propertyManAdapter.getItems());
            tempStore.putString("tempDataListUpdate", tempDataList);
        }
    }

    /**
     * Description:回填第一页数据草稿
     */
    private void restoreDraft() {
        applyPersonNameInput.setText(tempStore.getString("applyPersonName"));
        applyPersonIdNoInput.setText(tempStore.getString("applyPersonIdNo"));
        applyPersonPhoneInput.setText(tempStore.getString("applyPersonPhone"));
        applyPersonTelInput.setText(tempStore.getString("applyPersonTel"));
        buildCompNameInput.setText(tempStore.getString("buildCompName"));
        houseAddrInput.setText(tempStore.getString("houseAddr"));
        buildCompName1Input.setText(tempStore.getString("buildCompName1"));
        projectNameInput.setText(tempStore.getString("projectName"));
        subsidyMoneyInput.setText(tempStore.getString("subsidyMoney"));
        specialRepairMoneyInput.setText(tempStore.getString("specialRepairMoney"));
        raiseMoneyInput.setText(tempStore.getString("raiseMoney"));
        sumMoneyInput.setText(tempStore.getString("sumMoney"));
        budgetMoneyInput.setText(tempStore.getString("budgetMoney"));
        // Any exception while parsing or measuring the saved rows is caught below; that skips the
        // list setup but still runs the step-one view switch after the catch.
        try {
            List<PropertyMan> pm = ResponseUtils.parsePropertyMen(tempStore.getString("tempDataListUpdate"));
            // Restored rows are appended to propertyMen, so the list holds whatever it already had
            // plus the draft rows.
            propertyMen.addAll(pm);
            propertyManAdapter = new PropertyManListAdapter(propertyMen, context);
            propertyManListView.setAdapter(propertyManAdapter);
            // Row 0 is measured with unspecified specs to get one row's natural height, and the
            // list is sized to that height times the restored count; for example a 120 px row and
            // 3 rows add 360 px to listTotalHeight.
            View listItem = propertyManAdapter.getView(0, null, propertyManListView); // 得到listView中的项视图
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = listItem.getMeasuredHeight();
            listTotalHeight = listTotalHeight + (height * pm.size());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, listTotalHeight);
            propertyManListView.setLayoutParams(params);
            propertyManListView.setVisibility(View.VISIBLE);
            upLinear.setVisibility(View.VISIBLE);
            topTitle.setVisibility(View.GONE);
            // This callback keeps listTotalHeight in step with the rows by subtracting one row
            // height per delete.
            propertyManAdapter.setOnDeleteListener(new PropertyManListAdapter.OnItemDeleteListener() {
                @Override
                public void onDelete(int position) {
                    propertyManAdapter.removeItem(position);
                    // With more than one row left in propertyMen the height is measured from a
                    // live row view, otherwise from a freshly inflated property_man_item; either
                    // way one row is subtracted, so 360 px with a 120 px row becomes 240 px.
                    if (propertyMen.size() > oneRow) {
                        // 重新设置listview高度 因为删除了一条
                        View listItem = propertyManAdapter.getView(0, null, propertyManListView); // 得到listView中的项视图
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int height = listItem.getMeasuredHeight();
                        listTotalHeight = listTotalHeight - (height * oneRow);
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, listTotalHeight);
                        propertyManListView.setLayoutParams(params);
                    } else {
                        // 重新设置listview高度 因为删除了一条
                        View listItem = LayoutInflater.from(context).inflate(R.layout.property_man_item, null);
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int height = listItem.getMeasuredHeight();
                        listTotalHeight = listTotalHeight - (height * oneRow);
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, listTotalHeight);
                        propertyManListView.setLayoutParams(params);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After restoring, the screen is put on step one with the same visibility set that
        // twoUpBtn and onBackPressed apply.
        nextButtonText.setVisibility(View.VISIBLE);
        firstLinear.setVisibility(View.VISIBLE);
        topTitle.setVisibility(View.VISIBLE);
        firstTitle.setVisibility(View.VISIBLE);
        twoLinear.setVisibility(View.VISIBLE);
        twoTitle.setVisibility(View.GONE);
        threeLinear.setVisibility(View.GONE);
        // A nonempty list relabels the step button 已录入 so the user sees rows were entered.
        if (propertyManAdapter != null && propertyManAdapter.getCount() > 0) {
            nextButtonText.setText("已录入");
        }
    }

    /**
     * Description: 保存后事件
     */
    private void onPropertyManSaved() {
    }

    /**
     * Description: 从输入控件抽取一个分户出资对象
     */
    private PropertyMan buildPropertyMan() {
        // Reads the seven household inputs into one PropertyMan and then empties them.
        PropertyMan pm = new PropertyMan();
        pm.setUnitNumber(unitNumberInput.getText().toString().trim());
        pm.setPropertyManName(propertyManNameInput.getText().toString().trim());
        pm.setPropertyManIdNo(propertyManIdNoInput.getText().toString().trim());
        pm.setPropertyCertNo(propertyCertNoInput.getText().toString().trim());
        // Amounts lose grouping commas here so stored rows hold plain numbers; for example 3,000
        // becomes 3000.
        pm.setContributeMoney(contributeMoneyInput.getText().toString().trim().replace(",", ""));
        pm.setAvailableRepairMoney(availableRepairMoneyInput.getText().toString().trim().replace(",", ""));
        pm.setApplyGjjLimit(applyGjjLimitInput.getText().toString().trim().replace(",", ""));
        // Inputs are cleared only after every field has been read; moving this call earlier would
        // store empty strings.
        clearPropertyManInputs();
        return pm;
    }

    /**
     * Returns true when the name is nonempty, the ID and mobile pass the CommonUtil checks, and
     * the landline field passes either the landline or the mobile check. On failure it walks the
     * same checks in order and toasts the first one that fails, so an empty name is reported even
     * if the ID is also wrong.
     */
    private boolean validateApplicant() {
        if (applyPersonNameInput.getText().toString().length() > 0
                && CommonUtil.isValidIdCard(applyPersonIdNoInput.getText().toString().trim())
                && CommonUtil.isValidMobile(applyPersonPhoneInput.getText().toString().trim())
                && (CommonUtil.isValidTel(applyPersonTelInput.getText().toString().trim()) || CommonUtil.isValidMobile(applyPersonTelInput.getText().toString().trim()))) {
            return true;
        }
        String alertMessage = null;
        if (applyPersonNameInput.getText().toString().length() < 1) {
            alertMessage = "请输入申请单位经办人姓名";
        } else if (!CommonUtil.isValidIdCard(applyPersonIdNoInput.getText().toString())) {
            alertMessage = "请输入正确的申请人身份证号码";
        } else if (!CommonUtil.isValidMobile(applyPersonPhoneInput.getText().toString().trim())) {
            alertMessage = "请输入正确的申请单位经办人手机号";
        } else {
            if (CommonUtil.isValidTel(applyPersonTelInput.getText().toString().trim()) && CommonUtil.isValidMobile(applyPersonTelInput.getText().toString().trim())) {
                return false;
            }
            alertMessage = "请输入正确的申请单位联系电话";
        }
        Toast.makeText(context, alertMessage, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Checks that the four building text fields are nonempty and the five amounts are numeric once
     * commas are removed. On failure it first reruns validateApplicant, so an applicant error is
     * toasted and returned before any building error; otherwise the first failing building field
     * is toasted.
     */
    private boolean validateBuilding() {
        if (buildCompNameInput.getText().toString().length() > 0
                && houseAddrInput.getText().toString().length() > 0
                && buildCompName1Input.getText().toString().length() > 0
                && projectNameInput.getText().toString().length() > 0
                && AmountFormat.isNumeric(subsidyMoneyInput.getText().toString().trim().replace(",", ""))
                && AmountFormat.isNumeric(specialRepairMoneyInput.getText().toString().trim().replace(",", ""))
                && AmountFormat.isNumeric(raiseMoneyInput.getText().toString().trim().replace(",", ""))
                && AmountFormat.isNumeric(sumMoneyInput.getText().toString().trim().replace(",", ""))
                && AmountFormat.isNumeric(budgetMoneyInput.getText().toString().trim().replace(",", ""))) {
            return true;
        }
        if (!validateApplicant()) {
            return false;
        }
        String alertMessage = null;
        if (buildCompNameInput.getText().toString().length() < 1) {
            alertMessage = "请输入原售房单位名称";
        } else if (houseAddrInput.getText().toString().length() < 1) {
            alertMessage = "请输入房屋座落";
        } else if (buildCompName1Input.getText().toString().length() < 1) {
            alertMessage = "请输入施工单位名称";
        } else if (projectNameInput.getText().toString().length() < 1) {
            alertMessage = "请输入项目名称";
        } else if (!AmountFormat.isNumeric(subsidyMoneyInput.getText().toString().trim().replace(",", ""))) {
            alertMessage = "请输入正确的财政补贴资金";
        } else if (!AmountFormat.isNumeric(specialRepairMoneyInput.getText().toString().trim().replace(",", ""))) {
            alertMessage = "请输入正确的已售公有住房住宅专项维修资金";
        } else if (!AmountFormat.isNumeric(raiseMoneyInput.getText().toString().trim().replace(",", ""))) {
            alertMessage = "请输入正确的业主自筹资金";
        } else if (!AmountFormat.isNumeric(sumMoneyInput.getText().toString().trim().replace(",", ""))) {
            alertMessage = "请输入正确的合计";
        } else {
            if (AmountFormat.isNumeric(budgetMoneyInput.getText().toString().trim().replace(",", ""))) {
                return false;
            }
            alertMessage = "请输入正确的工程总预算";
        }
        Toast.makeText(context, alertMessage, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * All four text fields must be nonempty, the owner ID must pass isValidIdCard and the three
     * amounts must be numeric without commas. The failure messages follow a different order from
     * the success test: the certificate number is reported last, after the amounts.
     */
    private boolean validatePropertyMan() {
        if (unitNumberInput.getText().toString().length() > 0
                && propertyManNameInput.getText().toString().length() > 0
                && propertyManIdNoInput.getText().toString().length() > 0
                && propertyCertNoInput.getText().toString().length() > 0
                && CommonUtil.isValidIdCard(propertyManIdNoInput.getText().toString().trim())
                && AmountFormat.isNumeric(contributeMoneyInput.getText().toString().trim().replace(",", ""))
                && AmountFormat.isNumeric(availableRepairMoneyInput.getText().toString().trim().replace(",", ""))
                && AmountFormat.isNumeric(applyGjjLimitInput.getText().toString().trim().replace(",", ""))) {
            return true;
        }
        String alertMessage = null;
        if (unitNumberInput.getText().toString().length() < 1) {
            alertMessage = "请输入单元号";
        } else if (propertyManNameInput.getText().toString().length() < 1) {
            alertMessage = "请输入产权人";
        } else if (!CommonUtil.isValidIdCard(propertyManIdNoInput.getText().toString().trim())) {
            alertMessage = "身份证输入不合法";
        } else if (!AmountFormat.isNumeric(contributeMoneyInput.getText().toString().trim().replace(",", ""))) {
            alertMessage = "请输入正确的分户出资金额(扣除财政补贴)";
        } else if (!AmountFormat.isNumeric(availableRepairMoneyInput.getText().toString().trim().replace(",", ""))) {
            alertMessage = "请输入正确的本户可使用维修资金金额";
        } else if (!AmountFormat.isNumeric(applyGjjLimitInput.getText().toString().trim().replace(",", ""))) {
            alertMessage = "请输入正确的申请住房公积金额度";
        } else {
            if (propertyCertNoInput.getText().toString().length() >= 1) {
                return false;
            }
            alertMessage = "请输入产权证号";
        }
        Toast.makeText(context, alertMessage, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The form is ready when applicant and building pass and the adapter holds at least one row.
     * With no rows it reruns both checks and, if they pass, asks for household details and sets
     * the step button's hint. Failing validators toast their own messages, so callers add none.
     */
    private boolean validateAll() {
        if (validateApplicant() && validateBuilding() && propertyManAdapter != null
                && propertyManAdapter.getCount() > 0) {
            return true;
        }
        if (propertyManAdapter == null || propertyManAdapter.getCount() < 1) {
            if (validateApplicant() && validateBuilding()) {
                Toast.makeText(context, "请录入分户出资明细信息", Toast.LENGTH_LONG).show();
                nextButtonText.setHint("点击录入明细信息");
            }
        }
        return false;
    }

    /**
     * Reads the type-58 flag, which onCreate sets to 1 when FILE_IS_UP is 1 for code 58; a delete
     * that brings UP_COUNT_TOTAL_58 to 0, or clearUploadState, sets it back to 0.
     */
    private boolean isImageUploaded() {
        if (sharedPref.getString("IS_CODE_UP_58").equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empties the seven household inputs; saved rows in the list are untouched.
     */
    private void clearPropertyManInputs() {
        unitNumberInput.setText("");
        propertyManNameInput.setText("");
        propertyManIdNoInput.setText("");
        propertyCertNoInput.setText("");
        contributeMoneyInput.setText("");
        availableRepairMoneyInput.setText("");
        applyGjjLimitInput.setText("");
    }

    private void createUploadDialog() {
        // Built once per activity and reused; showUploadDialog and onCreate only show it.
        uploadDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.up_update_elevator_item, null);
        upCancelLinear = (LinearLayout) view.findViewById(R.id.up_update_elevator_up_cancel);
        upSureLinear = (LinearLayout) view.findViewById(R.id.up_update_elevator_up_sure);
        chooseImg = (ImageView) view.findViewById(R.id.up_update_elevator_up_chooseImg);
        sampleImgText = (TextView) view.findViewById(R.id.up_update_elevator_up_sampleImg);
        imageGridView = (GridView) view.findViewById(R.id.up_update_elevator_up_grid);
        sampleImgText.setOnClickListener(this);
        upCancelLinear.setOnClickListener(this);
        upSureLinear.setOnClickListener(this);
        uploadDialog.setView(view);
        uploadDialog.setCancelable(false);
        // The count text sits in the dialog's view, so it is looked up from view rather than from
        // the activity layout.
        uploadCountText = (TextView) view.findViewById(R.id.up_update_elevator_up_tx1);
        chooseImg.setOnClickListener(this);
    }

    /**
     * Off Wi-Fi with showWifiPrompt set, the Wi-Fi dialog is shown instead and nothing else happens.
     * Otherwise the flags decide: alwaysUseMobileData shows the dialog every time, and
     * useMobileDataThisTime shows it once and turns showWifiPrompt back on so the next attempt asks
     * again. refuseMobileData only shows a toast. On Wi-Fi the dialog is shown directly.
     */
    private void showUploadDialog() {
        // A new WifiDialog is made on every call, even on Wi-Fi where it is never shown.
        wifiDialog = new WifiDialog(BuildUpdateElevator.this);
        if (!NetworkUtils.isWifiConnected(BuildUpdateElevator.this)) {
            if (MyApplication.showWifiPrompt) {
                Toast.makeText(BuildUpdateElevator.this, "建议在WIFI环境下使用", Toast.LENGTH_SHORT).show();
            }
            if (MyApplication.showWifiPrompt) {
                wifiDialog.show();
                return;
            }
            if (MyApplication.alwaysUseMobileData) {
                uploadDialog.show();
            }
            if (MyApplication.useMobileDataThisTime) {
                uploadDialog.show();// 弹出上传对话框
                MyApplication.useMobileDataThisTime = false;
                MyApplication.showWifiPrompt = true;
            }
            if (MyApplication.refuseMobileData) {
                Toast.makeText(BuildUpdateElevator.this, "您禁止使用流量上传,重新启动重置", Toast.LENGTH_SHORT).show();
            }
        } else {
            uploadDialog.show();
        }
    }

    /**
     * On step two, back returns to step one with the same visibility set as twoUpBtn. On step one
     * it resets the upload state and drafts and starts SecBuildUnitActivity. super.onBackPressed
     * is not called on either path.
     */
    @Override
    public void onBackPressed() {
        // Temp picked files are dropped on both paths.
        fileUtils.deleteTempFiles();
        // firstLinear is GONE only while step two is shown, so its visibility tells which step is
        // active.
        if (firstLinear.getVisibility() == View.GONE) {
            nextButtonText.setVisibility(View.VISIBLE);
            firstLinear.setVisibility(View.VISIBLE);
            topTitle.setVisibility(View.VISIBLE);
            firstTitle.setVisibility(View.VISIBLE);
            twoLinear.setVisibility(View.VISIBLE);
            twoTitle.setVisibility(View.GONE);
            threeLinear.setVisibility(View.GONE);
            if (propertyManAdapter != null && propertyManAdapter.getCount() > 0) {
                nextButtonText.setText("已录入");
            }
        } else {
            clearUploadState();
            ActivityNavigator.startActivity(context, SecBuildUnitActivity.class);
        }
    }

    /**
     * One switch handles every click target, in the activity and in the upload dialog, by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_update_elevator_up_chooseImg:
                // The draft is saved before the picker opens because onCreate refills the form
                // from it when the screen starts again with FILE_CODE.
                saveDraft();
                openPhotoPicker("58");
                break;
            case R.id.up_update_elevator_up_sure:
                // Only a set type-58 flag changes the upload entry's text; either way the dialog
                // closes.
                if (isImageUploaded())
                    chooseTextView.setText("已上传全部材料");
                else
                    Toast.makeText(context, "请上传证明材料", Toast.LENGTH_SHORT).show();
                uploadDialog.dismiss();
                break;
            case R.id.up_update_elevator_up_cancel:
                if (isImageUploaded())
                    chooseTextView.setText("已上传全部材料");
                else
                    Toast.makeText(context, "您选择了取消", Toast.LENGTH_SHORT).show();
                uploadDialog.dismiss();
                break;
            case R.id.elevator_update_back_linear:
                onBackPressed();
                break;
            case R.id.up_update_elevator_up_sampleImg:
                requestSampleImage();
                break;
            case R.id.update_elevator_deleteBtn:
                // Clears the household inputs only; saved rows stay.
                clearPropertyManInputs();
                break;
            case R.id.update_elevator_twoUpBtn:
                // Back to step one; the step button shows 已录入 when rows exist, otherwise empty
                // text with a hint asking for details.
                nextButtonText.setVisibility(View.VISIBLE);
                firstLinear.setVisibility(View.VISIBLE);
                topTitle.setVisibility(View.VISIBLE);
                firstTitle.setVisibility(View.VISIBLE);
                twoLinear.setVisibility(View.VISIBLE);
                twoTitle.setVisibility(View.GONE);
                threeLinear.setVisibility(View.GONE);
                if (propertyManAdapter != null && propertyManAdapter.getCount() > 0) {
                    nextButtonText.setText("已录入");
                } else {
                    nextButtonText.setText("");
                    nextButtonText.setHint("点击录入明细");
                }
                break;
            case R.id.update_elevator_chooseText:
                // The upload dialog opens only for a complete form, including at least one
                // household row.
                if (validateAll()) {
                    showUploadDialog();
                }
                break;
            case R.id.update_elevator_postBtn:
                // Submission needs a valid form and the type-58 uploaded flag; without the flag
                // the upload entry is relabeled and a toast asks for material.
                if (validateAll()) {
                    if (isImageUploaded()) {
                        submitApplication();
                    } else {
                        chooseTextView.setText("点击上传材料");
                        Toast.makeText(context, "请上传材料", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.update_elevator_saveBtn:
                // A valid row is appended: the first one creates the adapter over propertyMen,
                // later ones go through addItem. buildPropertyMan has already cleared the inputs
                // as it read them.
                if (validatePropertyMan()) {
                    if (propertyManAdapter == null) {
                        propertyMen.add(buildPropertyMan());
                        propertyManAdapter = new PropertyManListAdapter(propertyMen, context);
                        propertyManListView.setAdapter(propertyManAdapter);
                    } else {
                        propertyManAdapter.addItem(buildPropertyMan());
                    }
                    onPropertyManSaved();
                    Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                    propertyManListView.setVisibility(View.VISIBLE);
                    clearPropertyManInputs();
                    // The delete listener is set again on each save; it sizes the list from the
                    // remaining count rather than from listTotalHeight.
                    if (propertyManAdapter != null) {
                        propertyManAdapter.setOnDeleteListener(new PropertyManListAdapter.OnItemDeleteListener() {
                            @Override
                            public void onDelete(int position) {
                                propertyManAdapter.removeItem(position);
                                // 重新设置listview高度 因为删除了一条
                                if (propertyManAdapter.getCount() == 0) {
                                    // With no rows left the list collapses to height 0.
                                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                                    propertyManListView.setLayoutParams(params);
                                } else {
                                    // Otherwise a fresh property_man_item is measured and the list
                                    // is sized to one row height times the remaining count; for
                                    // example 2 rows of 120 px give 240 px.
                                    View listItem = LayoutInflater.from(context).inflate(R.layout.property_man_item, null);
                                    listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    int height = listItem.getMeasuredHeight();
                                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height * propertyManAdapter.getCount());
                                    propertyManListView.setLayoutParams(params);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.update_elevator_TwoNextBtn:
                // Moving to step two needs the applicant and building checks to pass; household
                // rows are not needed yet.
                if (validateApplicant() && validateBuilding()) {
                    firstLinear.setVisibility(View.GONE);
                    topTitle.setVisibility(View.GONE);
                    firstTitle.setVisibility(View.GONE);
                    twoLinear.setVisibility(View.GONE);
                    twoTitle.setVisibility(View.VISIBLE);
                    threeLinear.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 回调处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The handler was created with the activity on the main thread, so worker-thread
            // replies are handled here where dialogs and views may be touched. Codes: deleteWhat,
            // imageListWhat samples, 1 submit.
            switch (msg.what) {
                case deleteWhat:
                    // Each branch dismisses its loading dialog first, then lets
                    // CommonUtil.handleSessionTimeout see the raw reply before the result code is
                    // read.
                    deleteDialog.dismiss();
                    String resultJson = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resultJson, BuildUpdateElevator.this, BuildUpdateElevator.this);
                    // A result code of 000 is treated as success in all three branches.
                    if (ResponseUtils.getResCode(resultJson).equals("000")) {
                        try {
                            // The local copy under the temp directory is found through the grid
                            // item at selectedImageIndex, so this runs before removeItem below
                            // shifts the positions.
                            DeviceUtils.deleteFile(fileUtils.getTempDirPath() + File.separator + imageGridAdapter.getItems().get(selectedImageIndex).getFileName());
                            // UP_COUNT_TOTAL_58 is decremented but never stored below 0: 1 becomes
                            // 0, while 0 would become -1 and is left as 0. A non-numeric total
                            // throws, and the catch below skips the rest of this success path.
                            if (sharedPref.getString("UP_COUNT_TOTAL_" + "58").length() > 0) {
                                int countTotal = Integer.valueOf(sharedPref.getString("UP_COUNT_TOTAL_" + "58"));
                                countTotal--;
                                if (countTotal >= 0)
                                    sharedPref.putString("UP_COUNT_TOTAL_" + "58", countTotal + "");
                            }
                            // The uploaded flag follows the stored total: 0 clears it, any other
                            // value sets it to 1.
                            if (sharedPref.getString("UP_COUNT_TOTAL_" + "58").equals("0"))
                                sharedPref.putString("IS_CODE_UP_" + "58", "0");
                            else
                                sharedPref.putString("IS_CODE_UP_" + "58", "1");
                            uploadCountText.setText("总共上传" + sharedPref.getString("UP_COUNT_TOTAL_" + "58") + "张");
                            Toast.makeText(BuildUpdateElevator.this.context, "删除成功", Toast.LENGTH_SHORT).show();
                            // The grid cell is removed last, after the file path and the counters
                            // have used the index.
                            imageGridAdapter.removeItem(selectedImageIndex);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // On failure the server message is shown when present, otherwise a generic
                        // connection failure message.
                        if (ResponseUtils.getResMsg(resultJson).length() > 0) {
                            AlertMessageDialog d = new AlertMessageDialog(context, ResponseUtils.getResMsg(resultJson));
                            d.show();
                        } else {
                            new AlertMessageDialog(context, "连接服务器失败,请稍后重试").show();
                        }
                    }
                    break;
                // Only a successful 9026 reply opens the sample dialog; a failure shows the server
                // message.
                case imageListWhat:
                    imageLoadingDialog.dismiss();
                    String result = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(result, BuildUpdateElevator.this, BuildUpdateElevator.this);
                    if (ResponseUtils.getResCode(result).equals("000")) {
                        // The parsed sample images back a new PhotoAdapter and SamplePictureDialog
                        // on every reply.
                        List<ImageItem> imageList = ResponseUtils.parseImageItems(result);
                        imageListAdapter = new PhotoAdapter(imageList, context);
                        imagePickDialog = new SamplePictureDialog(context, imageListAdapter);
                        imagePickDialog.show();
                    } else {
                        AlertMessageDialog d = new AlertMessageDialog(context, ResponseUtils.getResMsg(result));
                        d.show();
                    }
                    break;
                // Reply to submitApplication: success opens ExitAlertDialog with a success
                // message, failure shows the server message.
                case 1:
                    submitDialog.dismiss();
                    String finalResult = msg.obj.toString();
                    CommonUtil.handleSessionTimeout(finalResult, BuildUpdateElevator.this, BuildUpdateElevator.this);
                    if (ResponseUtils.getResCode(finalResult).equals("000")) {
                        ExitAlertDialog mDialog = new ExitAlertDialog(context, BuildUpdateElevator.this, "提交数据成功");
                        mDialog.show();
                    } else {
                        AlertMessageDialog d = new AlertMessageDialog(context, ResponseUtils.getResMsg(finalResult));
                        d.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sets up a launch: a FILE_TEMP_UNICODE extra starts a fresh upload session, and a FILE_CODE
     * extra means the picker visit ended, which restores the draft, updates the type-58 counters,
     * rebuilds the image grid and reopens the upload dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_update_elevator);
        // Helpers come before the FILE_TEMP_UNICODE check because clearUploadState uses fileUtils,
        // sharedPref and tempStore.
        initHelpers();
        Intent intent = getIntent();
        // A new session value is kept in the static field and all previous upload counters and
        // drafts are cleared; initViews then copies it into FILE_UNICODE.
        if (intent.getStringExtra("FILE_TEMP_UNICODE") != null) {
            tempFileUnicode = intent.getStringExtra("FILE_TEMP_UNICODE");
            clearUploadState();
        }
        initViews();
        if (intent != null) {
            try {
                String code = intent.getStringExtra("FILE_CODE");
                String isUp = intent.getStringExtra("FILE_IS_UP");
                // Without FILE_CODE the form stays empty on step one and nothing below runs.
                if (code == null) {
                    return;
                }
                // 回填草稿
                restoreDraft();
                // The flag is set only for code 58 with FILE_IS_UP 1; other codes leave the stored
                // flag as it is.
                if (code != null && code.equals("58") && isUp != null && isUp.equals("1")) {
                    sharedPref.putString("IS_CODE_UP_" + "58", "1");
                }
                if (sharedPref.getString("IS_CODE_UP_" + "58").equals("1")) {
                    // The incoming picked count is folded into the running total: a total of 0 is
                    // replaced by it, otherwise the two are summed, so a stored 3 plus an incoming
                    // 2 gives 5. A negative incoming count is ignored.
                    if (intent.getStringExtra("UP_COUNT_" + "58") != null) {
                        if (Integer.valueOf(intent.getStringExtra("UP_COUNT_" + "58")) >= 0) {
                            // A non-numeric stored total throws NumberFormatException; the outer
                            // catch then skips the grid rebuild and the dialog.
                            int countTotal = Integer.valueOf(sharedPref.getString("UP_COUNT_TOTAL_" + "58"));
                            if (countTotal == 0) {
                                sharedPref.putString("UP_COUNT_TOTAL_" + "58", intent.getStringExtra("UP_COUNT_" + "58"));
                            } else {
                                countTotal = countTotal + Integer.valueOf(intent.getStringExtra("UP_COUNT_" + "58"));
                                sharedPref.putString("UP_COUNT_TOTAL_" + "58", countTotal + "");
                            }
                        }

                    }
                    uploadCountText.setText("总共上传" + sharedPref.getString("UP_COUNT_TOTAL_" + "58") + "张");
                }
                try {
                    // The grid is rebuilt from the FILE_58 draft entry. Tapping a cell previews
                    // it, and confirming deletes it.
                    List<ImageItem> gridImages = ResponseUtils.parseImageItemList(tempStore.getString("FILE_" + "58"));
                    // Cells are wired only when the FILE_58 draft holds images; otherwise the grid
                    // keeps no adapter.
                    if (gridImages.size() > 0) {
                        imageGridAdapter = new ImageGridAdapter(context, gridImages);
                        imageGridView.setAdapter(imageGridAdapter);
                        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // The preview shows the image from its local path; confirming it
                                // starts the server delete for that file name.
                                final ImageItem item = imageGridAdapter.getItemAt(position);// 得到当前item对应的数据
                                imagePreviewDialog = new ImagePreviewDialog(context, item.getImagePath());
                                imagePreviewDialog.setOnImageConfirmListener(new ImagePreviewDialog.OnImageConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The index is stored right before the request because the
                                        // deleteWhat branch uses it to find the file and the cell.
                                        selectedImageIndex = position;
                                        deleteUploadedFile(item.getFileName());// 删除具体图片
                                    }
                                });
                                imagePreviewDialog.show();
                            }
                        });
                        // 长按: all uploaded pictures in the pager, which deletes through 9027 and comes back here
                        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                // The delete screen gets a copy of the grid items plus the pressed
                                // position as a string, and the same fileType 58 and busiType 3
                                // that deleteUploadedFile sends.
                                startActivity(new Intent(context, BuildDeleteActivity.class)
                                        .putParcelableArrayListExtra("deleteData", new ArrayList<ImageItem>(imageGridAdapter.getItems()))
                                        .putExtra("deletePosition", "" + position).putExtra("deleteFileType", "58")
                                        .putExtra("deleteBusiType", "3"));
                                return true;
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The upload dialog is shown whenever a FILE_CODE launch gets this far, so the
                // updated count and grid are visible at once.
                uploadDialog.show();
                // The per-visit counters are reset after the incoming count has been added to
                // UP_COUNT_TOTAL_58.
                sharedPref.putString("UP_TEMP_COUNT", "0");
                sharedPref.putString("UP_COUNT_" + "58", "0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Only defers to the base class; no extra teardown happens here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
