/*
 * Collects a two-page application form, attaches uploaded images as supporting material, and posts
 * it all to the server under transaction code 8024. The first page holds applicant and building
 * fields. The second page builds a list of per-unit owner rows. Panels are switched by setting
 * visibility inside one activity. Each network call (8024 submit, 9026 sample images, 9027 image
 * delete) runs on its own thread and posts its raw reply to the handler under a message code. The
 * handler dismisses the matching loading dialog and shows the result. Form text and the owner list
 * go into ShareTemp before the photo picker opens, and onCreate restores them when the activity is
 * started again with a FILE_CODE extra; upload state lives in SharedPreUtil keys ending in 57.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import unit.tienon.com.gjjunit.utils.ToastUtil;
import unit.tienon.com.gjjunit.widgets.EditTextWithDel;
import unit.tienon.com.gjjunit.widgets.ImagePreviewDialog;
import unit.tienon.com.gjjunit.widgets.MyListView;
import unit.tienon.com.gjjunit.widgets.SamplePictureDialog;
import unit.tienon.com.gjjunit.widgets.WifiDialog;

/**
 * Page navigation never changes activity. The first page is firstLinear plus twoLinear, and the
 * owner page is threeLinear, so every page switch below sets the same group of visibilities in one
 * of two patterns.
 */
public class BuildYuZhiBan extends BaseActivity implements View.OnClickListener {
    //预制版块
    private EditTextWithDel applyPersonNameEdit;//申请单位经办人姓名
    private EditTextWithDel applyPersonIdNoEdit;//申请人身份证号码
    private EditTextWithDel applyPersonPhoneEdit;//申请单位经办人手机号
    private EditTextWithDel applyPersonTelEdit;//申请单位联系电话
    private EditTextWithDel buildCompNameEdit;//原售房单位名称
    private EditTextWithDel houseAddrEdit;//房屋座落
    private EditTextWithDel buildCompName1Edit;//施工单位名称
    private EditTextWithDel projectNameEdit;//项目名称
    /**
     * All eight amount inputs show thousands separators while unfocused (see bindFocusFormatters),
     * so every read for validation, row building or submission strips "," first.
     */
    private EditTextWithDel subsidyMoneyEdit;//财政补贴资金
    private EditTextWithDel specialRepairMoneyEdit;//已售公有住房住宅专项维修资金
    private EditTextWithDel raiseMoneyEdit;//业主自筹资金
    private EditTextWithDel sumMoneyEdit;//合计
    private EditTextWithDel budgetMoneyEdit;//工程总预算

    /**
     * Opens the upload dialog only once checkCanPost passes; its text is changed to report upload
     * status by the post button and by the dialog's confirm and cancel buttons.
     */
    private TextView chooseText;//点击上传
    /**
     * A TextView used as a button; when at least one owner row exists its text becomes a marker
     * that rows were entered, otherwise it shows a hint.
     */
    private TextView twoNextBtn;//下一步
    private Button saveBtn;
    private Button twoUpBtn;
    private Button postBtn;
    private Button deleteBtn;
    private LinearLayout backLinear;
    private TextView topTitle;
    private LinearLayout firstLinear;
    private TextView firstTitle;
    private LinearLayout twoLinear;
    private TextView twoTitle;
    private LinearLayout threeLinear;
    /**
     * Given an explicit pixel height computed from measured row heights whenever rows are restored
     * or deleted, because its height is set through LinearLayout params rather than left to the
     * list.
     */
    private MyListView propertyManList;
    private PropertyManListAdapter propertyManAdapter;
    private LinearLayout upLinear;

    //上传dialog
    private AlertDialog uploadDialog;
    private TextView uploadCountText;//上传文字
    private LinearLayout upCancelLinear;//点击取消
    private LinearLayout upSureLinear;//点击确认
    private ImageView chooseImg;//点击选择图片
    private TextView sampleImgText;//点击查看示例
    private GridView imageGrid;
    /**
     * Created in onCreate only when the stored FILE_57 list has at least one image; the
     * delete-reply branch of the handler reads it to remove the deleted row.
     */
    private ImageGridAdapter imageGridAdapter;
    private ImagePreviewDialog imagePreviewDialog;//图片大图预览
    /**
     * Set when the user confirms deletion in the preview and read later by the deleteImageWhat
     * branch, so the grid row and temp file removed match the file sent to the server.
     */
    private int selectedImageIndex;
    /**
     * Recreated on every showUploadDialog call.
     */
    private WifiDialog wifiDialog;//无wifi提示
    /**
     * Rebuilt with a new SamplePictureDialog on every successful sample-image reply.
     */
    public PhotoAdapter imageItemAdapter;
    public SamplePictureDialog imageListPopup;
    private LoadingDialog loadingImageDialog;

    private LoadingDialog submitDialog;
    private LoadingDialog deleteDialog;

    /**
     * Set to this activity in initUtils; the dialogs, toasts and adapters are built with it.
     */
    private Context context;
    /**
     * Static, so a value received through FILE_TEMP_UNICODE outlives this instance and is copied
     * into FILE_UNICODE by initViews on every later creation in the same process, even when no new
     * extra arrives.
     */
    private static String tempUnicode;
    private SharedPreUtil sharedPreUtil;
    private ShareTemp shareTemp;
    private FileUtilsApp fileUtilsApp;
    /**
     * Message codes that route handler replies: 1 for submit, 0x017 (23) for the sample list and
     * 0x019 (25) for delete, all distinct so the switch can tell them apart.
     */
    private final int saveWhat = 1;

    /**
     * Running height in pixels of the owner list, grown and shrunk only by restoreInputs and its
     * delete listener; the save path in onClick recomputes heights from the row count instead.
     */
    private int listHeight = 0;
    /**
     * Backing list handed to PropertyManListAdapter when the adapter is first created, either in
     * restoreInputs or on the first save.
     */
    private List<PropertyMan> propertyMen = new ArrayList();

    /**
     * One client shared by all three worker threads started below.
     */
    private HttpHelper httpClient = new HttpHelper();
    /**
     * Passed to the photo picker as FILE_NAME; deleteRemoteImage declares a parameter with the
     * same name that hides this field.
     */
    private String fileName = "YuZhiBan";
    private final int loadImagesWhat = 0x017;
    private final int deleteImageWhat = 0x019;

    /**
     * Second-page inputs for one owner row; buildPropertyMan reads them and clearPropertyManInputs
     * empties them after each save.
     */
    private EditTextWithDel propertyManNameEdit;
    private EditTextWithDel propertyManIdNoEdit;
    private EditTextWithDel propertyCertNoEdit;
    private EditTextWithDel unitNumberEdit;
    private EditTextWithDel contributeMoneyEdit;
    private EditTextWithDel availableRepairMoneyEdit;
    private EditTextWithDel applyGjjLimitEdit;

    /**
     * Reads every first-page field into the signed parameter map, removes separators from amounts,
     * merges the owner rows through buildPropertyManRequest and posts the request on a worker
     * thread. The saveWhat branch of the handler handles the reply. The owner adapter must be
     * non-null here, which the only caller ensures by requiring checkCanPost first.
     */
    private void submitData() {
        // Shown before the thread starts and dismissed only in the saveWhat branch, so it stays
        // visible until the reply message is handled.
        submitDialog.show();
        HashMap<String,String> baseParams=RequestParams.buildBaseParams();
        // The same code 8024 is passed again to postRequest below; keep the two in step if it
        // changes.
        baseParams.put("TrsCode","8024");

        HashMap<String,String> params=RequestParams.buildSignParams(this, "");
        params.put("registerType","2");
        // Identifier placed in FILE_UNICODE by initViews from the static tempUnicode; the picker
        // and delete requests send the same value.
        params.put("uniqueNo",sharedPreUtil.getString("FILE_UNICODE"));//唯一标识符
        params.put("applyPersonName",applyPersonNameEdit.getText().toString().trim());//申请单位经办人姓名
        params.put("applyPersonIdNo",applyPersonIdNoEdit.getText().toString().trim());//申请人身份证号
        params.put("applyPersonPhone",applyPersonPhoneEdit.getText().toString().trim());//申请单位经办人手机号
        params.put("applyPersonTel",applyPersonTelEdit.getText().toString().trim());//申请单位联系电话
        params.put("buildCompName",buildCompNameEdit.getText().toString().trim());//原售房单位名称
        params.put("houseAddr",houseAddrEdit.getText().toString().trim());//房屋座落
        params.put("buildCompName1",buildCompName1Edit.getText().toString().trim());//施工单位名称
        params.put("projectName",projectNameEdit.getText().toString().trim());//项目名称
        // Example: a field showing "1,250,000.00" is sent as "1250000.00", because formatMoney
        // added the separators on blur.
        params.put("subsidyMoney",subsidyMoneyEdit.getText().toString().trim().replace(",", ""));//财政补贴资金
        params.put("specialRepairMoney",specialRepairMoneyEdit.getText().toString().replace(",",""));//专项维修资金
        params.put("raiseMoney",raiseMoneyEdit.getText().toString().trim().replace(",", ""));//业主自筹资金
        params.put("sumMoney",sumMoneyEdit.getText().toString().trim().replace(",", ""));//合计
        params.put("budgetMoney",budgetMoneyEdit.getText().toString().trim().replace(",", ""));//工程总预算

        // Built on the UI thread before the thread starts, so the worker only reads a finished
        // string and never touches views or the adapter.
        String request= ResponseUtils.buildPropertyManRequest(baseParams,params,propertyManAdapter.getItems());
        // The post is blocking network I/O, so it runs off the main thread and returns its reply
        // through the handler, which runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resp=httpClient.postRequest(request,"8024");
                Message message=new Message();
                message.what=saveWhat;
                message.obj=resp;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Resets the upload state for a new form: deletes temp and cache files, zeroes the three 57
     * counters and empties the stored owner list and image list. onCreate calls it when
     * FILE_TEMP_UNICODE arrives, and back press calls it when leaving from the first page. The
     * applicant and building text saved by saveInputsToCache is not touched here.
     */
    private void clearLocalCache() {
        fileUtilsApp.deleteTempFiles();
        fileUtilsApp.deleteCacheFiles();
        // Stored as "0" strings because isUploadComplete compares with "1" and the count code
        // parses these values with Integer.valueOf.
        sharedPreUtil.putString("IS_CODE_UP_57", "0");
        sharedPreUtil.putString("UP_COUNT_57", "0");
        sharedPreUtil.putString("UP_COUNT_TOTAL_57", "0");
        shareTemp.putString("tempDataListYuZhiBan","");
        shareTemp.putString("FILE_57", "");
    }

    /**
     * Asks the server to delete one uploaded file, named by fileName, under the current
     * identifier. The reply arrives as deleteImageWhat.
     */
    private void deleteRemoteImage(String fileName){
        deleteDialog.show();
        HashMap<String,String> baseParams= RequestParams.buildBaseParams();
        baseParams.put("TrsCode","9027");
        HashMap<String,String> params=new HashMap<String, String>();
        // fileType 57 matches the file code the picker is opened with, so the server deletes from
        // the same group the images were uploaded to.
        params.put("fileType","57");
        params.put("busiType","3");
        params.put("uniqueNo",sharedPreUtil.getString("FILE_UNICODE"));//唯一标识符
        // This is the parameter, the image's own name taken from the grid item, not the activity's
        // fileName field.
        params.put("fileName",fileName);//文件名
        // Final so the anonymous Runnable can capture it.
        final String request= ResponseUtils.buildRequest(baseParams,params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String resp = httpClient.postRequest(request,"9027");
                Message message=new Message();
                message.what=deleteImageWhat;
                message.obj=resp;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Resets UP_COUNT and starts the photo picker with the current identifier, the file code, the
     * activity's file name and flag "3". The caller saves the form first, because onCreate
     * restores it from ShareTemp when this activity is started again with FILE_CODE.
     */
    private void openPhotoPicker(String fileCode) {
        sharedPreUtil.putString("UP_COUNT", "0");
        Intent newActIntent = new Intent(BuildYuZhiBan.this,
                MainActivityPhoto.class);
        newActIntent.putExtra("FILE_UNICODE", sharedPreUtil.getString("FILE_UNICODE"));
        newActIntent.putExtra("FILE_CODE", fileCode);
        newActIntent.putExtra("FILE_NAME", fileName);
        newActIntent.putExtra("ACTIVITY_TEMP_FLAG", "3");
        startActivity(newActIntent);
    }

    /**
     * Must run before initViews and clearLocalCache, both of which use sharedPreUtil, shareTemp or
     * fileUtilsApp created here.
     */
    private void initUtils() {
        context = this;

        fileUtilsApp = new FileUtilsApp(context);
        // Each loading dialog is paired with one request type and dismissed by the matching
        // handler branch.
        deleteDialog = new LoadingDialog(context,"正在删除,请稍等");
        loadingImageDialog = new LoadingDialog(context,"正在加载图片请稍等");
        submitDialog = new LoadingDialog(context,"正在提交数据,请稍等");

        sharedPreUtil = new SharedPreUtil(context);
        shareTemp = new ShareTemp(context);
    }

    private void initViews() {
        // Runs first so uploadCountText, imageGrid and the dialog controls exist before onCreate
        // writes the upload count and fills the grid.
        initUploadDialog();
        // Copies the static identifier into preferences so submitData, deleteRemoteImage and
        // openPhotoPicker all read the same FILE_UNICODE.
        if (tempUnicode != null) {
            sharedPreUtil.putString("FILE_UNICODE", tempUnicode);
        }
        //根据父视图ID找到子视图
        backLinear = (LinearLayout) findViewById(R.id.yu_zhi_ban_back_linear);
        backLinear.setOnClickListener(this);
        topTitle = (TextView) findViewById(R.id.yu_zhi_ban_topTitle); //头部标题
        firstLinear = (LinearLayout) findViewById(R.id.yu_zhi_ban_firstLinear); //第一页的父视图
        firstTitle = (TextView) findViewById(R.id.yu_zhi_ban_firstTitle); //第一页的标题
        twoLinear = (LinearLayout) findViewById(R.id.yu_zhi_ban_twoLinear); //第二页的父视图
        twoTitle = (TextView) findViewById(R.id.yu_zhi_ban_twoTitle); //第二页的标题
        threeLinear = (LinearLayout) findViewById(R.id.yu_zhi_ban_threeLinear); //第三页的父视图
        //申请单位经办人姓名
        applyPersonNameEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_applyPersonName);
        //申请人身份证号
        applyPersonIdNoEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_applyPersonIdNo);
        //申请单位经办人手机号
        applyPersonPhoneEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_applyPersonPhone);
        //申请单位联系电话
        applyPersonTelEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_applyPersonTel);
        //原售房单位名称
        buildCompNameEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_buildCompName);
        //房屋座落
        houseAddrEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_houseAddr);
        //施工单位名称;
        buildCompName1Edit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_buildCompName1);
        //项目名称
        projectNameEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_projectName);
        //财政补贴资金
        subsidyMoneyEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_subsidyMoney);
        //专项维修资金
        specialRepairMoneyEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_specialRepairMoney);
        //业主自筹资金
        raiseMoneyEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_raiseMoney);
        //合计
        sumMoneyEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_sumMoney);
        //工程总预算
        budgetMoneyEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_budgetMoney);
        //单元号
        unitNumberEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_unitNumber);
        //产权人
        propertyManNameEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_propertyManName);
        //产权人身份证
        propertyManIdNoEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_propertyManIdNo);
        //产权证号
        propertyCertNoEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_propertyCertNo);
        //分户出资金额
        contributeMoneyEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_contributeMoney);
        //可使用维修资金金额
        availableRepairMoneyEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_availableRepairMoney);
        //公积金额度
        applyGjjLimitEdit = (EditTextWithDel) findViewById(R.id.yu_zhi_ban_applyGjjLimit);
        //上传控件
        chooseText = (TextView) findViewById(R.id.yu_zhi_ban_chooseText); //上传
        // The upload entry point; onClick opens the dialog only when checkCanPost passes.
        chooseText.setOnClickListener(this);
        //从第一页跳转到第二页
        twoNextBtn = (TextView) findViewById(R.id.yu_zhi_ban_TwoNextBtn);
        //保存
        saveBtn = (Button) findViewById(R.id.yu_zhi_ban_saveBtn);
        //第二页往上跳转
        twoUpBtn = (Button) findViewById(R.id.yu_zhi_ban_twoUpBtn);
        //提交
        postBtn = (Button) findViewById(R.id.yu_zhi_ban_postBtn);
        //点击Next的响应事件
        twoNextBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        twoUpBtn.setOnClickListener(this);
        postBtn.setOnClickListener(this);
        //删除分户出资明细
        deleteBtn = (Button) findViewById(R.id.yu_zhi_ban_deleteBtn);
        deleteBtn.setOnClickListener(this);
        //这是第二页用于显示列表的ListView
        propertyManList = (MyListView) findViewById(R.id.yu_zhi_ban_listView);
        upLinear = (LinearLayout) findViewById(R.id.yu_zhi_ban_upLinear);
        // Called last because it dereferences the amount fields found above.
        bindFocusFormatters();
    }

    /**
     * Gives each of the eight amount fields the same focus behaviour: on focus the separators are
     * removed so the user edits a plain number, and on blur the text is reformatted with
     * formatMoney. setText here does not change focus, so the listener does not fire again from
     * its own update.
     */
    private void bindFocusFormatters() {
        applyGjjLimitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus: show the raw digits for editing.
                if (hasFocus) {
                    applyGjjLimitEdit.setText(AmountFormat.stripCommas(applyGjjLimitEdit.getText().toString()));
                } else {
                    // Losing focus: show the formatted amount; this is why every later read of the
                    // field removes commas.
                    applyGjjLimitEdit.setText(AmountFormat.formatMoney(applyGjjLimitEdit.getText().toString()));
                }
            }
        });
        availableRepairMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    availableRepairMoneyEdit.setText(AmountFormat.stripCommas(availableRepairMoneyEdit.getText().toString()));
                } else {
                    availableRepairMoneyEdit.setText(AmountFormat.formatMoney(availableRepairMoneyEdit.getText().toString()));
                }
            }
        });
        contributeMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contributeMoneyEdit.setText(AmountFormat.stripCommas(contributeMoneyEdit.getText().toString()));
                } else {
                    contributeMoneyEdit.setText(AmountFormat.formatMoney(contributeMoneyEdit.getText().toString()));
                }
            }
        });
        subsidyMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    subsidyMoneyEdit.setText(AmountFormat.stripCommas(subsidyMoneyEdit.getText().toString()));
                } else {
                    subsidyMoneyEdit.setText(AmountFormat.formatMoney(subsidyMoneyEdit.getText().toString()));
                }
            }
        });
        specialRepairMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    specialRepairMoneyEdit.setText(AmountFormat.stripCommas(specialRepairMoneyEdit.getText().toString()));
                } else {
                    specialRepairMoneyEdit.setText(AmountFormat.formatMoney(specialRepairMoneyEdit.getText().toString()));
                }
            }
        });
        raiseMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    raiseMoneyEdit.setText(AmountFormat.stripCommas(raiseMoneyEdit.getText().toString()));
                } else {
                    raiseMoneyEdit.setText(AmountFormat.formatMoney(raiseMoneyEdit.getText().toString()));
                }
            }
        });
        sumMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sumMoneyEdit.setText(AmountFormat.stripCommas(sumMoneyEdit.getText().toString()));
                } else {
                    sumMoneyEdit.setText(AmountFormat.formatMoney(sumMoneyEdit.getText().toString()));
                }
            }
        });
        budgetMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    budgetMoneyEdit.setText(AmountFormat.stripCommas(budgetMoneyEdit.getText().toString()));
                } else {
                    budgetMoneyEdit.setText(AmountFormat.formatMoney(budgetMoneyEdit.getText().toString()));
                }
            }
        });
    }

    /**
     * Fetches the sample images for image type 57 on a worker thread; the loadImagesWhat branch
     * shows them in a SamplePictureDialog or shows the server message.
     */
    private void requestImageList(){
        loadingImageDialog.show();
        HashMap<String,String> baseParams= RequestParams.buildBaseParams();
        baseParams.put("TrsCode","9026");
        HashMap<String,String> params=new HashMap<String, String>();
        // Key is imgTypeNo here, while the delete request uses fileType for the same code.
        params.put("imgTypeNo","57");
        final String request= ResponseUtils.buildRequest(baseParams,params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String resp = httpClient.postRequest(request,"9026");
                Message message=new Message();
                message.what=loadImagesWhat;
                message.obj=resp;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 暂存已填写的信息
     */
    private void saveInputsToCache() {
        shareTemp.putString("applyPersonName", applyPersonNameEdit.getText().toString().trim());
        shareTemp.putString("applyPersonIdNo", applyPersonIdNoEdit.getText().toString().trim());
        shareTemp.putString("applyPersonPhone", applyPersonPhoneEdit.getText().toString().trim());
        shareTemp.putString("applyPersonTel", applyPersonTelEdit.getText().toString().trim());
        shareTemp.putString("buildCompName", buildCompNameEdit.getText().toString().trim());
        shareTemp.putString("houseAddr", houseAddrEdit.getText().toString().trim());
        shareTemp.putString("buildCompName1", buildCompName1Edit.getText().toString().trim());
        shareTemp.putString("projectName", projectNameEdit.getText().toString().trim());
        shareTemp.putString("subsidyMoney", subsidyMoneyEdit.getText().toString().trim());
        shareTemp.putString("specialRepairMoney", specialRepairMoneyEdit.getText().toString().trim());
        shareTemp.putString("raiseMoney", raiseMoneyEdit.getText().toString().trim());
        shareTemp.putString("sumMoney", sumMoneyEdit.getText().toString().trim());
        // Amounts are stored exactly as shown, separators included, and restoreInputs writes them
        // back unchanged.
        shareTemp.putString("budgetMoney", budgetMoneyEdit.getText().toString().trim());

        // The list is stored as JSON only when an adapter exists; otherwise tempDataListYuZhiBan
        // keeps whatever was last written, "" after clearLocalCache.
        if (propertyManAdapter != null) {
            String js = JSONArray.toJSONString(propertyManAdapter.getItems());
            shareTemp.putString("tempDataListYuZhiBan", js);
        }
    }

    /**
     * Refills the first page from ShareTemp, rebuilds the owner list from its stored JSON and
     * sizes the list to fit, then shows the first page. Any exception in the list block is printed
     * and skipped, so the text fields and the page switch at the end still apply.
     */
    private void restoreInputs() {
        applyPersonNameEdit.setText(shareTemp.getString("applyPersonName"));
        applyPersonIdNoEdit.setText(shareTemp.getString("applyPersonIdNo"));
        applyPersonPhoneEdit.setText(shareTemp.getString("applyPersonPhone"));
        applyPersonTelEdit.setText(shareTemp.getString("applyPersonTel"));
        buildCompNameEdit.setText(shareTemp.getString("buildCompName"));
        houseAddrEdit.setText(shareTemp.getString("houseAddr"));
        buildCompName1Edit.setText(shareTemp.getString("buildCompName1"));
        projectNameEdit.setText(shareTemp.getString("projectName"));
        subsidyMoneyEdit.setText(shareTemp.getString("subsidyMoney"));
        specialRepairMoneyEdit.setText(shareTemp.getString("specialRepairMoney"));
        raiseMoneyEdit.setText(shareTemp.getString("raiseMoney"));
        sumMoneyEdit.setText(shareTemp.getString("sumMoney"));
        budgetMoneyEdit.setText(shareTemp.getString("budgetMoney"));
        try {
            // Parses the JSON saved by saveInputsToCache; an empty or unparsable value goes
            // straight to the catch below.
            List<PropertyMan> datas=ResponseUtils.parsePropertyMen(shareTemp.getString("tempDataListYuZhiBan"));
            // Appends to propertyMen rather than replacing it, so the restored rows follow any
            // rows already present.
            propertyMen.addAll(datas);
            propertyManAdapter = new PropertyManListAdapter(propertyMen, context);
            propertyManList.setAdapter(propertyManAdapter);
            // Row 0 is measured with UNSPECIFIED specs to get its natural height, and the total
            // height is that height times the row count. Example: a 120 px row and 3 restored rows
            // on a fresh activity give listHeight 0 + 360 = 360.
            View zeroItem = propertyManAdapter.getView(0, null, propertyManList);
            zeroItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int zeroItemHeight = zeroItem.getMeasuredHeight();
            listHeight = listHeight + zeroItemHeight * datas.size();
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
            propertyManList.setLayoutParams(listParams);
            propertyManList.setVisibility(View.VISIBLE);
            // Hides topTitle, but the first-page setup after the try shows it again, so the later
            // call wins.
            upLinear.setVisibility(View.VISIBLE);
            topTitle.setVisibility(View.GONE);
            // Deleting a row shrinks listHeight by one row height. Example: 360 becomes 240 with
            // 120 px rows. With more than one row left the height comes from the adapter's row 0;
            // otherwise a bare property_man_item layout is inflated and measured, so no adapter
            // row is needed.
            propertyManAdapter.setOnDeleteListener(new PropertyManListAdapter.OnItemDeleteListener() {
                @Override
                public void onDelete(int position) {
                    propertyManAdapter.removeItem(position);
                    LinearLayout.LayoutParams listParams;
                    if (propertyMen.size() > 1) {
                        View zeroItem = propertyManAdapter.getView(0, null, propertyManList);
                        zeroItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int zeroItemHeight = zeroItem.getMeasuredHeight();
                        listHeight = listHeight - zeroItemHeight;
                        listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
                    } else {
                        View zeroItem = LayoutInflater.from(context).inflate(R.layout.property_man_item, null);
                        zeroItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int zeroItemHeight = zeroItem.getMeasuredHeight();
                        listHeight = listHeight - zeroItemHeight;
                        listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
                    }
                    propertyManList.setLayoutParams(listParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same visibility pattern as the page-up button: first page and building panel shown,
        // owner panel and its title hidden.
        twoNextBtn.setVisibility(View.VISIBLE);
        firstLinear.setVisibility(View.VISIBLE);
        topTitle.setVisibility(View.VISIBLE);
        firstTitle.setVisibility(View.VISIBLE);
        twoLinear.setVisibility(View.VISIBLE);
        twoTitle.setVisibility(View.GONE);
        threeLinear.setVisibility(View.GONE);
        // Marks the next button as entered when restored rows exist, so the user can see the owner
        // page already has data.
        if(propertyManAdapter!=null && propertyManAdapter.getCount()>0){   twoNextBtn.setText("已录入");  }

    }

    private void refreshAfterSave(){
    }

    /**
     * Reads the second-page fields into a new row, removing separators from the three amounts. It
     * then clears the inputs, so it must be called once per save: a second call would return a row
     * of empty strings.
     */
    private PropertyMan buildPropertyMan() {
        PropertyMan man=new PropertyMan();
        man.setUnitNumber(unitNumberEdit.getText().toString().trim());
        man.setPropertyManName(propertyManNameEdit.getText().toString().trim());
        man.setPropertyManIdNo(propertyManIdNoEdit.getText().toString().trim());
        man.setPropertyCertNo(propertyCertNoEdit.getText().toString().trim());
        man.setContributeMoney(contributeMoneyEdit.getText().toString().trim().replace(",", ""));
        man.setAvailableRepairMoney(availableRepairMoneyEdit.getText().toString().trim().replace(",", ""));
        man.setApplyGjjLimit(applyGjjLimitEdit.getText().toString().trim().replace(",", ""));
        clearPropertyManInputs();
        return man;
    }

    /**
     * 申请单位人信息
     */
    private boolean checkApplyPerson() {
        // The outer test decides validity. The chain inside only picks the first message to show,
        // and false is returned whatever message is chosen. The contact number passes if it is
        // either a valid landline or a valid mobile number. The name check counts untrimmed
        // length.
        if (applyPersonNameEdit.getText().toString().length() <= 0
                || !CommonUtil.isValidIdCard(applyPersonIdNoEdit.getText().toString().trim())
                || !CommonUtil.isValidMobile(applyPersonPhoneEdit.getText().toString().trim())
                || (!CommonUtil.isValidTel(applyPersonTelEdit.getText().toString().trim()) && !CommonUtil.isValidMobile(applyPersonTelEdit.getText().toString().trim()))) {
            if (applyPersonNameEdit.getText().toString().length() < 1) {
                Toast.makeText(context, "请输入申请单位经办人姓名", Toast.LENGTH_LONG).show();
            } else if (!CommonUtil.isValidIdCard(applyPersonIdNoEdit.getText().toString())) {
                Toast.makeText(context, "请输入正确的申请人身份证号码", Toast.LENGTH_LONG).show();
            } else if (!CommonUtil.isValidMobile(applyPersonPhoneEdit.getText().toString().trim())) {
                Toast.makeText(context, "请输入正确的申请单位经办人手机号", Toast.LENGTH_LONG).show();
            } else if (!CommonUtil.isValidTel(applyPersonTelEdit.getText().toString().trim()) || !CommonUtil.isValidMobile(applyPersonTelEdit.getText().toString().trim())) {
                Toast.makeText(context, "请输入正确的申请单位联系电话", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }
    /**
     * 提交按钮判定
     */
    private boolean checkCanPost() {
        if (checkApplyPerson() && checkBuilding() && propertyManAdapter!=null && propertyManAdapter.getCount()>0) {

            return true;
        }else if((propertyManAdapter==null || propertyManAdapter.getCount()<1 ) && checkApplyPerson() && checkBuilding()){
                Toast.makeText(context, "请录入分户出资明细信息", Toast.LENGTH_LONG).show();
                twoNextBtn.setHint("点击录入明细信息");

        }
        return false;
    }
    /**
     * Requires the four building text fields to be non-empty and the five amounts to be numeric
     * after separator removal; for example "12,000.00" is checked as "12000.00". Messages are
     * shown only when checkApplyPerson passes, so applicant errors are reported before building
     * errors.
     */
    private boolean checkBuilding() {
        if (buildCompNameEdit.getText().toString().length() <= 0
                || houseAddrEdit.getText().toString().length() <= 0
                || buildCompName1Edit.getText().toString().length() <= 0
                || projectNameEdit.getText().toString().length() <= 0
                || !AmountFormat.isNumeric(subsidyMoneyEdit.getText().toString().trim().replace(",", ""))
                || !AmountFormat.isNumeric(specialRepairMoneyEdit.getText().toString().trim().replace(",", ""))
                || !AmountFormat.isNumeric(raiseMoneyEdit.getText().toString().trim().replace(",", ""))
                || !AmountFormat.isNumeric(sumMoneyEdit.getText().toString().trim().replace(",", ""))
                || !AmountFormat.isNumeric(budgetMoneyEdit.getText().toString().trim().replace(",", ""))
                ) {
            // This calls checkApplyPerson again, so its own toast can appear if the applicant
            // fields are invalid.
            if (checkApplyPerson()){
                if (buildCompNameEdit.getText().toString().length() < 1) {
                    Toast.makeText(context, "请输入原售房单位名称", Toast.LENGTH_LONG).show();
                } else if (houseAddrEdit.getText().toString().length() < 1) {
                    Toast.makeText(context, "请输入房屋座落", Toast.LENGTH_LONG).show();
                } else if (buildCompName1Edit.getText().toString().length() < 1) {
                    Toast.makeText(context, "请输入施工单位名称", Toast.LENGTH_LONG).show();
                } else if (projectNameEdit.getText().toString().length() < 1) {
                    Toast.makeText(context, "请输入项目名称", Toast.LENGTH_LONG).show();
                } else if (!AmountFormat.isNumeric(subsidyMoneyEdit.getText().toString().trim().replace(",", ""))) {
                    Toast.makeText(context, "请输入正确的财政补贴资金", Toast.LENGTH_LONG).show();
                } else if (!AmountFormat.isNumeric(specialRepairMoneyEdit.getText().toString().trim().replace(",", ""))) {
                    Toast.makeText(context, "请输入正确的已售公有住房住宅专项维修资金", Toast.LENGTH_LONG).show();
                } else if (!AmountFormat.isNumeric(raiseMoneyEdit.getText().toString().trim().replace(",", ""))) {
                    Toast.makeText(context, "请输入正确的业主自筹资金", Toast.LENGTH_LONG).show();
                } else if (!AmountFormat.isNumeric(sumMoneyEdit.getText().toString().trim().replace(",", ""))) {
                    Toast.makeText(context, "请输入正确的合计", Toast.LENGTH_LONG).show();
                } else if (!AmountFormat.isNumeric(budgetMoneyEdit.getText().toString().trim().replace(",", ""))) {
                    Toast.makeText(context, "请输入正确的工程总预算", Toast.LENGTH_LONG).show();
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Validates one owner row before saving: four text fields non-empty, a valid ID number and
     * three numeric amounts. The message chain checks the certificate number last, after the
     * amounts, although the outer test checks it earlier.
     */
    private boolean checkPropertyMan() {
        if (unitNumberEdit.getText().toString().length() <= 0
                || propertyManNameEdit.getText().toString().length() <= 0
                || propertyManIdNoEdit.getText().toString().length() <= 0
                || propertyCertNoEdit.getText().toString().length() <= 0
                || !CommonUtil.isValidIdCard(propertyManIdNoEdit.getText().toString().trim())
                || !AmountFormat.isNumeric(contributeMoneyEdit.getText().toString().trim().replace(",", ""))
                || !AmountFormat.isNumeric(availableRepairMoneyEdit.getText().toString().trim().replace(",", ""))
                || !AmountFormat.isNumeric(applyGjjLimitEdit.getText().toString().trim().replace(",", ""))
                ) {
            if (unitNumberEdit.getText().toString().length() < 1) {
                Toast.makeText(context, "请输入单元号", Toast.LENGTH_LONG).show();
            } else if (propertyManNameEdit.getText().toString().length() < 1) {
                Toast.makeText(context, "请输入产权人", Toast.LENGTH_LONG).show();
            } else if (!CommonUtil.isValidIdCard(propertyManIdNoEdit.getText().toString().trim())) {
                Toast.makeText(context, "身份证输入不合法", Toast.LENGTH_LONG).show();
            } else if (!AmountFormat.isNumeric(contributeMoneyEdit.getText().toString().trim().replace(",", ""))) {
                Toast.makeText(context, "请输入正确的分户出资金额(扣除财政补贴)", Toast.LENGTH_LONG).show();
            } else if (!AmountFormat.isNumeric(availableRepairMoneyEdit.getText().toString().trim().replace(",", ""))) {
                Toast.makeText(context, "请输入正确的本户可使用维修资金金额", Toast.LENGTH_LONG).show();
            } else if (!AmountFormat.isNumeric(applyGjjLimitEdit.getText().toString().trim().replace(",", ""))) {
                Toast.makeText(context, "请输入正确的申请住房公积金额度", Toast.LENGTH_LONG).show();
            } else if (propertyCertNoEdit.getText().toString().length() < 1) {
                Toast.makeText(context, "请输入产权证号", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Only the string "1" counts as uploaded. onCreate sets it when the picker reports FILE_IS_UP
     * "1", and the delete handler sets it back to "0" when the stored total reaches "0".
     */
    private boolean isUploadComplete() {
        if (sharedPreUtil.getString("IS_CODE_UP_57").equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Only the second-page inputs are cleared; rows already saved in the adapter stay.
     */
    private void clearPropertyManInputs() {
        unitNumberEdit.setText("");
        propertyManNameEdit.setText("");
        propertyManIdNoEdit.setText("");
        propertyCertNoEdit.setText("");
        contributeMoneyEdit.setText("");
        availableRepairMoneyEdit.setText("");
        applyGjjLimitEdit.setText("");
    }

    /**
     * Inflates the upload dialog's layout once and routes its confirm, cancel, choose-image and
     * sample-image controls to this activity's onClick by view id.
     */
    private void initUploadDialog() {
        uploadDialog = new AlertDialog.Builder(this).create();
        View dialogInnerView = LayoutInflater.from(this).inflate(R.layout.up_yu_zhi_ban_item, null);
        upCancelLinear = (LinearLayout) dialogInnerView.findViewById(R.id.up_yu_zhi_ban_up_cancel);
        upSureLinear = (LinearLayout) dialogInnerView.findViewById(R.id.up_yu_zhi_ban_up_sure);
        chooseImg = (ImageView) dialogInnerView.findViewById(R.id.up_yu_zhi_ban_up_chooseImg);
        sampleImgText=(TextView) dialogInnerView.findViewById(R.id.up_yu_zhi_ban_up_sampleImg);
        imageGrid=(GridView) dialogInnerView.findViewById(R.id.up_yu_zhi_ban_up_grid);
        sampleImgText.setOnClickListener(this);
        upCancelLinear.setOnClickListener(this);
        upSureLinear.setOnClickListener(this);
        uploadDialog.setView(dialogInnerView);
        // Not cancelable, so back or an outside tap cannot close it without going through the
        // handling in onClick.
        uploadDialog.setCancelable(false);
        uploadCountText = (TextView) dialogInnerView.findViewById(R.id.up_yu_zhi_ban_up_tx1);
        chooseImg.setOnClickListener(this);
    }

    /**
     * Shows the upload dialog at once on Wi-Fi. On other networks the MyApplication flags decide
     * the result: the prompt flag shows a toast and the Wi-Fi dialog and returns; always-use or
     * use-this-time shows the upload dialog; refuse only shows a toast.
     */
    private void showUploadDialog(){
        wifiDialog = new WifiDialog(this);
        if (!NetworkUtils.isWifiConnected(this)) {
            if (MyApplication.showWifiPrompt) {
                Toast.makeText(this, "建议在WIFI环境下使用",Toast.LENGTH_SHORT).show();
            }
            if (MyApplication.showWifiPrompt) {
                wifiDialog.show();
                return;
            }
            if (MyApplication.alwaysUseMobileData) {
                uploadDialog.show();
            }
            if (MyApplication.useMobileDataThisTime) {
                uploadDialog.show();
                // A one-time permission: it is consumed here and the Wi-Fi prompt is re-armed for
                // the next attempt.
                MyApplication.useMobileDataThisTime = false;
                MyApplication.showWifiPrompt = true;
            }
            if (MyApplication.refuseMobileData) {
                Toast.makeText(this, "您禁止使用流量上传,重新启动重置", Toast.LENGTH_SHORT).show();
            }
        } else {
            uploadDialog.show();
        }
    }
    /**
     * Created as a field while the activity is being constructed on the main thread, so
     * handleMessage runs there and may touch views. Each branch dismisses its loading dialog
     * first, passes the reply to handleSessionTimeout, and then treats result code "000" as
     * success.
     */
    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case saveWhat:{
                    submitDialog.dismiss();
                    String resp=msg.obj.toString();
                    // Called before the result code is read, for every reply.
                    CommonUtil.handleSessionTimeout(resp, BuildYuZhiBan.this, BuildYuZhiBan.this);
                    if(ResponseUtils.getResCode(resp).equals("000")){
                        // On success the user is shown an ExitAlertDialog with the success text;
                        // on other codes the server's message is shown.
                        new ExitAlertDialog(context,BuildYuZhiBan.this,"提交数据成功").show();
                    }else{
                        AlertMessageDialog dialog = new AlertMessageDialog(context, ResponseUtils.getResMsg(resp));
                        dialog.show();
                    }

                }break;
                case loadImagesWhat:{
                    loadingImageDialog.dismiss();
                    String resp=msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resp, BuildYuZhiBan.this, BuildYuZhiBan.this);
                    if(ResponseUtils.getResCode(resp).equals("000")){
                        // A new adapter and dialog are built for each reply, so repeated taps on
                        // the sample link show fresh data.
                        List<ImageItem> datas=ResponseUtils.parseImageItems(resp);
                        imageItemAdapter=new PhotoAdapter(datas,context);
                        imageListPopup=new SamplePictureDialog(context,imageItemAdapter);
                        imageListPopup.show();
                    }else{
                        AlertMessageDialog dialog = new AlertMessageDialog(context, ResponseUtils.getResMsg(resp));
                        dialog.show();
                    }

                }break;
                // On success this deletes the local temp copy (the temp dir path, a separator,
                // then the item's file name), removes the grid row at selectedImageIndex and
                // decrements the stored total. Example: "3" becomes "2". From "0" the result is
                // -1, which is not stored, so the value stays "0".
                case deleteImageWhat:{
                    deleteDialog.dismiss();
                    String resp=msg.obj.toString();
                    CommonUtil.handleSessionTimeout(resp, BuildYuZhiBan.this, BuildYuZhiBan.this);
                    if(ResponseUtils.getResCode(resp).equals("000")){
                        try {
                            DeviceUtils.deleteFile(fileUtilsApp.getTempDirPath() + File.separator + imageGridAdapter.getItems().get(selectedImageIndex).getFileName());
                            imageGridAdapter.removeItem(selectedImageIndex);
                            // The length guard keeps Integer.valueOf from being called on an empty
                            // string.
                            if (sharedPreUtil.getString("UP_COUNT_TOTAL_57").length() > 0) {
                                int totalCount = Integer.valueOf(sharedPreUtil.getString("UP_COUNT_TOTAL_57"));
                                totalCount--;
                                if (totalCount >= 0) {
                                    sharedPreUtil.putString("UP_COUNT_TOTAL_57", totalCount + "");
                                }
                                uploadCountText.setText("总共上传" + sharedPreUtil.getString("UP_COUNT_TOTAL_57") + "张");
                            }
                            // Recomputes the upload flag from the total, so deleting the last
                            // image makes isUploadComplete return false and submission again
                            // requires an upload.
                            if (sharedPreUtil.getString("UP_COUNT_TOTAL_57").equals("0")) {
                                sharedPreUtil.putString("IS_CODE_UP_57", "0");
                            } else {
                                sharedPreUtil.putString("IS_CODE_UP_57", "1");
                            }
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }else{
                        // An empty server message is replaced by a generic connection-failure
                        // text.
                        if(ResponseUtils.getResMsg(resp).length()>0){
                            AlertMessageDialog dialog = new AlertMessageDialog(context, ResponseUtils.getResMsg(resp));
                            dialog.show();
                        }else{
                            new AlertMessageDialog(context,"连接服务器失败,请稍后重试").show();
                        }
                    }
                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Temp files are deleted on every back press, including when it only switches pages. From the
     * owner page it returns to the first page. From the first page it clears the upload cache and
     * opens SecBuildUnitActivity, and the default back handling is not invoked.
     */
    @Override
    public void onBackPressed() {
        fileUtilsApp.deleteTempFiles();
        // firstLinear is GONE only while the owner page is shown, so it serves as the page
        // indicator.
        if (firstLinear.getVisibility() == View.GONE) {
            twoNextBtn.setVisibility(View.VISIBLE);
            firstLinear.setVisibility(View.VISIBLE);
            topTitle.setVisibility(View.VISIBLE);
            firstTitle.setVisibility(View.VISIBLE);
            twoLinear.setVisibility(View.VISIBLE);
            twoTitle.setVisibility(View.GONE);
            threeLinear.setVisibility(View.GONE);
            if(propertyManAdapter!=null && propertyManAdapter.getCount()>0){
                twoNextBtn.setText("已录入");
            }
        }else {
            clearLocalCache();
            ActivityNavigator.startActivity(context, SecBuildUnitActivity.class);
        }

    }

    /**
     * Dispatches by view id over the form's buttons and the upload dialog's controls, which
     * initUploadDialog registered with this listener.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.yu_zhi_ban_back_linear:{
                onBackPressed();

            };break;
            // Moves forward only when both first-page checks pass; each failed check has already
            // shown its toast.
            case R.id.yu_zhi_ban_TwoNextBtn: {
                if (checkApplyPerson() && checkBuilding()) {
                    firstLinear.setVisibility(View.GONE);
                    topTitle.setVisibility(View.GONE);
                    firstTitle.setVisibility(View.GONE);
                    twoLinear.setVisibility(View.GONE);
                    twoTitle.setVisibility(View.VISIBLE);
                    threeLinear.setVisibility(View.VISIBLE);
                }
            };break;
            // Saves a validated row. The first row creates the adapter around propertyMen, and
            // later rows go through addItem. The delete listener is set again on every save and
            // replaces the earlier one. It sizes the list as row height times remaining count, or
            // 0 when empty. Example: 2 rows of 120 px give 240.
            case R.id.yu_zhi_ban_saveBtn: {
                if (checkPropertyMan()) {
                    if(propertyManAdapter==null){
                        propertyMen.add(buildPropertyMan());
                        propertyManAdapter = new PropertyManListAdapter(propertyMen, context);
                        propertyManList.setAdapter(propertyManAdapter);
                    }else{
                        propertyManAdapter.addItem(buildPropertyMan());
                    }
                    refreshAfterSave();
                    ToastUtil.showToast(this,"保存成功");
                    propertyManList.setVisibility(View.VISIBLE);

                    // The inputs were already cleared inside buildPropertyMan; this clears them
                    // again.
                    clearPropertyManInputs();
                    if (propertyManAdapter != null) {
                        propertyManAdapter.setOnDeleteListener(new PropertyManListAdapter.OnItemDeleteListener() {
                            @Override
                            public void onDelete(int position) {
                                propertyManAdapter.removeItem(position);
                                LinearLayout.LayoutParams listParams;
                                if (propertyManAdapter.getCount() == 0) {
                                    listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                                    propertyManList.setLayoutParams(listParams);
                                } else {
                                    View zeroItem = LayoutInflater.from(context).inflate(R.layout.property_man_item, null);
                                    zeroItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    int zeroItemHeight = zeroItem.getMeasuredHeight();
                                    listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, zeroItemHeight * propertyManAdapter.getCount());
                                    propertyManList.setLayoutParams(listParams);
                                }
                            }
                        });
                    }
                }

            };break;
            // Only empties the second-page inputs; saved rows are removed through the adapter's
            // delete listener.
            case R.id.yu_zhi_ban_deleteBtn: {
                clearPropertyManInputs();
            };break;
            // Returns to the first page and sets the next button's text from whether any owner
            // rows exist.
            case R.id.yu_zhi_ban_twoUpBtn: {
                twoNextBtn.setVisibility(View.VISIBLE);
                firstLinear.setVisibility(View.VISIBLE);
                topTitle.setVisibility(View.VISIBLE);
                firstTitle.setVisibility(View.VISIBLE);
                twoLinear.setVisibility(View.VISIBLE);
                twoTitle.setVisibility(View.GONE);
                threeLinear.setVisibility(View.GONE);
                if(propertyManAdapter!=null && propertyManAdapter.getCount()>0){
                    twoNextBtn.setText("已录入");
                }else{
                    twoNextBtn.setText("");
                    twoNextBtn.setHint("点击录入明细");
                }

            };break;
            // Submits only when both pages are valid, rows exist and the upload flag is "1";
            // otherwise it asks for the materials to be uploaded.
            case R.id.yu_zhi_ban_postBtn: {
                    if (checkCanPost()) {
                        if (isUploadComplete()) {
                            submitData();

                        } else {
                            chooseText.setText("点击上传材料");
                            Toast.makeText(context, "请上传材料", Toast.LENGTH_SHORT).show();
                        }
                    }
            };break;
            // The upload dialog is gated on the same checks as submission, so images are attached
            // only to a complete form.
            case R.id.yu_zhi_ban_chooseText: {
                if (checkCanPost()) {
                    showUploadDialog();
                }
            };break;
            case R.id.up_yu_zhi_ban_up_chooseImg:{
                // Saves before leaving, because onCreate calls restoreInputs to refill the form
                // when the activity is started again with FILE_CODE.
                saveInputsToCache();
                openPhotoPicker("57");
            };break;
            case R.id.up_yu_zhi_ban_up_sampleImg:{
                requestImageList();
            };break;
            // Confirm and cancel both close the dialog; they differ only in the toast shown when
            // nothing has been uploaded.
            case R.id.up_yu_zhi_ban_up_sure: {
                if (isUploadComplete()) {
                    chooseText.setText("已上传全部材料");
                    uploadDialog.dismiss();
                } else {
                    Toast.makeText(context, "请上传证明材料", Toast.LENGTH_SHORT).show();
                    uploadDialog.dismiss();
                }
            };break;
            case R.id.up_yu_zhi_ban_up_cancel: {
                if (isUploadComplete()) {
                    chooseText.setText("已上传全部材料");
                    uploadDialog.dismiss();
                } else {
                    Toast.makeText(context, "您选择了取消", Toast.LENGTH_SHORT).show();
                    uploadDialog.dismiss();
                }
            };break;
        }
    }
    /**
     * Order matters: utilities before the cache reset, and views before restoring. A
     * FILE_TEMP_UNICODE extra starts a new session by storing the static identifier and clearing
     * the cache. A FILE_CODE extra restores the form, adds the reported upload count to the total,
     * rebuilds the image grid and reopens the upload dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_yu_zhi_ban);
        initUtils();
        Intent intent = getIntent();
        // Any non-null identifier triggers clearLocalCache, so earlier uploads and owner rows from
        // a previous session are dropped.
        if (intent.getStringExtra("FILE_TEMP_UNICODE") != null) {
            tempUnicode = intent.getStringExtra("FILE_TEMP_UNICODE");
            clearLocalCache();
        }
        initViews();
        if (intent != null) {
            try {
                String fileCode = intent.getStringExtra("FILE_CODE");
                String isUp = intent.getStringExtra("FILE_IS_UP");

                if (fileCode == null) {
                    // Without FILE_CODE the form starts empty and nothing is restored.
                    return;
                }
                restoreInputs();
                 // Only the 57 file code with an upload flag of "1" marks materials as uploaded.
                 if (fileCode != null && fileCode.equals("57") && isUp != null && isUp.equals("1")) {
                    sharedPreUtil.putString("IS_CODE_UP_57", "1");
                }
                if (sharedPreUtil.getString("IS_CODE_UP_57").equals("1")) {
                    // Adds this round's count to the stored total. Example: total "2" with
                    // UP_COUNT_57 "3" stores "5"; when the total is 0 the extra is copied as is. A
                    // non-numeric value throws and goes to the outer catch, which skips the grid
                    // and the dialog.
                    if (intent.getStringExtra("UP_COUNT_57") != null) {
                        if (Integer.valueOf(intent.getStringExtra("UP_COUNT_57")) >= 0) {

                            int totAmount = Integer.valueOf(sharedPreUtil.getString("UP_COUNT_TOTAL_57"));
                            if (totAmount == 0) {
                                sharedPreUtil.putString("UP_COUNT_TOTAL_57", intent.getStringExtra("UP_COUNT_57"));
                            } else {
                                int newTotal = totAmount + Integer.valueOf(intent.getStringExtra("UP_COUNT_57"));
                                sharedPreUtil.putString("UP_COUNT_TOTAL_57", newTotal + "");
                            }

                        }
                    }
                    uploadCountText.setText("总共上传" + sharedPreUtil.getString("UP_COUNT_TOTAL_57") + "张");
                }
                try {
                    // Builds the grid from the image list stored under FILE_57; with no items the
                    // grid keeps no adapter.
                    List<ImageItem> imageItemList = ResponseUtils.parseImageItemList(shareTemp.getString("FILE_57"));
                    if (imageItemList.size() > 0) {
                        imageGridAdapter = new ImageGridAdapter(context, imageItemList);
                        imageGrid.setAdapter(imageGridAdapter);
                        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Tapping an image opens a preview. Confirming there records the
                                // position and sends the delete request, and the handler then
                                // removes that position when the reply arrives.
                                final ImageItem item=imageGridAdapter.getItems().get(position);
                                imagePreviewDialog=new ImagePreviewDialog(context,item.getImagePath());
                                imagePreviewDialog.setOnImageConfirmListener(new ImagePreviewDialog.OnImageConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        selectedImageIndex=position;
                                        deleteRemoteImage(item.getFileName());
                                    }
                                });
                                imagePreviewDialog.show();
                            }
                        });
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
                // Reopens the upload dialog so the user sees the updated count and grid after
                // returning.
                uploadDialog.show();
                // Per-round counters are reset so the next picker round reports only its own
                // uploads, which are then added to the total above.
                sharedPreUtil.putString("UP_TEMP_COUNT", "0");
                sharedPreUtil.putString("UP_COUNT_57", "0");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
