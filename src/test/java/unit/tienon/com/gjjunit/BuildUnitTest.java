/*
 * Drives the construction unit's screens from the home grid's fourth entry as a signed-in user of
 * type login_radio_btn3. Each test opens a form through the menu and fills it by view names built
 * from a per-form prefix. It uploads pictures through the picker, files the form, and checks both
 * the screens and the server's stored projects and uploads. Helpers here add name-based view
 * lookup, camera and album input, network type and mobile-data state, and the query list's rows on
 * top of AppTestBase.
 */
package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import fundstub.BuildTrades;
import unit.tienon.com.gjjunit.adapter.BuildQueryAdapter;
import unit.tienon.com.gjjunit.application.MyApplication;
import unit.tienon.com.gjjunit.photopicker.pactivity.AlbumActivity;
import unit.tienon.com.gjjunit.photopicker.pactivity.MainActivityPhoto;
import unit.tienon.com.gjjunit.photopicker.pactivity.PicturePreLookActivity;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;
import unit.tienon.com.gjjunit.photopicker.putil.SelectedImages;
import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.views.BuildAddElevator;
import unit.tienon.com.gjjunit.views.BuildDeleteActivity;
import unit.tienon.com.gjjunit.views.BuildQueryActivity;
import unit.tienon.com.gjjunit.views.BuildQueryDateActivity;
import unit.tienon.com.gjjunit.views.BuildUpdateElevator;
import unit.tienon.com.gjjunit.views.BuildYuZhiBan;
import unit.tienon.com.gjjunit.views.SecBuildUnitActivity;
import unit.tienon.com.gjjunit.widgets.XListView;

/** A construction unit files building projects with their materials and queries them. */
public class BuildUnitTest extends AppTestBase {
    /** A picture on the device, for the camera and the phone's pictures. */
    private static final File PICTURE = new File("stubs/server/files/banner1.png");

    /**
     * The picker's static selection and MyApplication's mobile-data flags outlive a test, so each
     * test starts with none picked, Wi-Fi up and storage mounted.
     */
    @Before
    public void onWifiWithMountedStorage() {
        onNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshChoice();
        SelectedImages.items.clear();
    }

    /**
     * Looks up a view id by resource name; an unknown name returns 0, and click then fails on a
     * missing view.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The form's view named prefix_name, e.g. add_elevator_postBtn. */
    private static void click(Activity form, String prefix, String name) {
        click(form, id(form, prefix + "_" + name));
    }

    /**
     * Grid entry 3 opens the construction unit's menu; row is the menu item's view id.
     */
    private static <T extends Activity> T openForm(MainActivity home, int row, Class<T> form) {
        clickGrid(home, 3);
        SecBuildUnitActivity menu = next(home, SecBuildUnitActivity.class);
        click(menu, row);
        return next(menu, form);
    }

    /**
     * Each pair is a view name suffix and the text to type into it.
     */
    private static void fill(Activity form, String prefix, String[][] values) {
        for (String[] value : values) {
            type(form, id(form, prefix + "_" + value[0]), value[1]);
        }
    }

    private static void fillApplication(Activity form, String prefix, String projectName) {
        fill(form, prefix, new String[][]{{"applyPersonName", "郑洁"}, {"applyPersonIdNo", "350203198803051239"},
                {"applyPersonPhone", "13800000003"}, {"applyPersonTel", "0592-5550301"}, {"buildCompName", "厦门市房地产公司"},
                {"houseAddr", "厦门市思明区湖滨一里5号"}, {"buildCompName1", "厦门安装工程有限公司"}, {"projectName", projectName},
                {"subsidyMoney", "100000"}, {"specialRepairMoney", "50000"}, {"raiseMoney", "30000"},
                {"sumMoney", "180000"}, {"budgetMoney", "200000.50"}});
    }

    /** Step two: one owner saved to the list, then back to step one. */
    private static void addOwner(Activity form, String prefix, String name, String idNo) {
        // TwoNextBtn opens step two; saveBtn saves the owner to the list; twoUpBtn returns to step
        // one.
        click(form, prefix, "TwoNextBtn");
        fill(form, prefix, new String[][]{{"unitNumber", "1-101"}, {"propertyManName", name}, {"propertyManIdNo", idNo},
                {"propertyCertNo", "厦房权证0001"}, {"contributeMoney", "20000"}, {"availableRepairMoney", "5000"},
                {"applyGjjLimit", "15000"}});
        click(form, prefix, "saveBtn");
        click(form, prefix, "twoUpBtn");
    }

    /** Taps a cell of a grid in a dialog or a screen. */
    private static void tapCell(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker's add cell and one of its popup's buttons. */
    private static void addFrom(MainActivityPhoto photo, int button) {
        // The add cell comes after the chosen pictures, so its position is the number picked: with
        // two pictures it is cell 2.
        tapCell(photo.findViewById(R.id.main_photo_gridView), SelectedImages.items.size());
        shadowOf(photo.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** 拍照: the camera writes its picture where the picker asked. */
    private static void takePicture(MainActivityPhoto photo) throws Exception {
        addFrom(photo, R.id.pop_camera_btn);
        // The picker must have asked for a camera capture with an output Uri; the file is copied
        // there before the result arrives, as a camera would do.
        ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(PICTURE.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // Half a second of looper time lets the picker handle the returned picture.
        idleFor(Duration.ofMillis(500));
    }

    /** The upload dialog's picker: camera pictures, 发送, back to the form as it is rebuilt. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T upload(T form, String prefix, int pictures) throws Exception {
        // chooseText opens the upload dialog, and its chooseImg button opens the picker.
        click(form, prefix, "chooseText");
        inDialog(id(form, "up_" + prefix + "_up_chooseImg")).performClick();
        MainActivityPhoto photo = next(form, MainActivityPhoto.class);
        for (int i = 0; i < pictures; i++) {
            takePicture(photo);
        }
        click(photo, R.id.main_photo_send_btn);
        // Waits for the picker's count to read the number of pictures sent, which happens once the
        // server has accepted them.
        waitFor("the upload", () -> text(photo, R.id.main_photo_up_num).equals("已上传" + pictures + "张"));
        click(photo, R.id.photo_back_linear);
        // Going back rebuilds the form as a new instance, so callers must use the returned form
        // instead of the one passed in.
        return next(photo, (Class<T>) form.getClass());
    }

    /**
     * Finds the filed project whose uniqueNo matches; null means nothing was filed under that
     * number.
     */
    private static JSONObject project(String uniqueNo) {
        for (JSONObject project : server.state().projects) {
            if (uniqueNo.equals(project.getString("uniqueNo"))) {
                return project;
            }
        }
        return null;
    }

    /** A form of the 建设单位 menu with its applicant, project and one owner entered. */
    private static <T extends Activity> T readyForm(MainActivity home, int row, Class<T> type, String prefix) {
        // A form ready to file except for its materials.
        T form = openForm(home, row, type);
        fillApplication(form, prefix, "湖滨一里5号楼加装电梯");
        addOwner(form, prefix, "王芳", "350203199007122344");
        return form;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V inDialog(int id) {
        // Searches only the most recent dialog; a missing view returns null, and the cast to V is
        // unchecked.
        return (V) latestDialog().findViewById(id);
    }

    /** Waits until the view shows the picture the stand-in serves under /files/name. */
    private static void showsServed(ImageView view, String name) throws Exception {
        // Compares the bytes the shown bitmap was decoded from with the served file, so only that
        // exact picture passes.
        byte[] png = Files.readAllBytes(new File("stubs/server/files/" + name).toPath());
        waitFor(name, () -> view.getDrawable() instanceof BitmapDrawable && Arrays.equals(png,
                shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromBytes()));
    }

    /** The phone's active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
    private static void onNetwork(int type) {
        // Replaces the active network the app reads from ConnectivityManager with a connected one
        // of the given type.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The mobile-data choice as a fresh start of the app has it: ask first. */
    private static void freshChoice() {
        // These flags are static on MyApplication, so one test's choice would otherwise carry into
        // the next.
        MyApplication.showWifiPrompt = true;
        MyApplication.alwaysUseMobileData = MyApplication.useMobileDataThisTime = MyApplication.refuseMobileData = false;
    }

    /** The query's rows, once its first page has come. */
    private static BuildQueryAdapter rows(XListView list) {
        // XListView wraps the adapter with its header and footer rows, so the query's own adapter
        // is unwrapped here; it stays null until the first page sets it.
        return list.getAdapter() == null ? null : (BuildQueryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Picks a date for a field of the query in its date picker (month 1-12). */
    private static void pickDate(BuildQueryActivity query, int field, int year, int month, int day) {
        click(query, field);
        ((DatePicker) inDialog(R.id.date_picker_my)).updateDate(year, month - 1, day);
        inDialog(R.id.date_picker_sure_btn).performClick();
    }

    @Test
    public void filesTheThreeKindsOfProjectWithOwnersAndMaterials() throws Exception {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        // Each row holds a menu item, a form class, its view prefix, the registerType the server
        // should store, and the code the stored file name carries between underscores.
        Object[][] forms = {{R.id.build_sec_menu2, BuildAddElevator.class, "add_elevator", "1", "56"},
                {R.id.build_sec_menu1, BuildUpdateElevator.class, "update_elevator", "3", "58"},
                {R.id.build_sec_menu3, BuildYuZhiBan.class, "yu_zhi_ban", "2", "57"}};
        for (Object[] f : forms) {
            String prefix = (String) f[2];
            @SuppressWarnings("unchecked")
            Activity form = readyForm(home, (Integer) f[0], (Class<Activity>) f[1], prefix);
            // Each form gets its own project name, so the three filings can be told apart on the
            // server.
            type(form, id(form, prefix + "_projectName"), "项目" + f[3]);
            // upload returns the rebuilt form, which replaces the old reference for the checks
            // below.
            form = upload(form, prefix, 1);
            assertEquals("总共上传1张", ((TextView) inDialog(id(form, "up_" + prefix + "_up_tx1"))).getText().toString());
            assertEquals(1, ((GridView) inDialog(id(form, "up_" + prefix + "_up_grid"))).getAdapter().getCount());
            inDialog(id(form, "up_" + prefix + "_up_sure")).performClick();
            // The form's fields survive the trip through the picker: the materials line changes
            // and the project name is still the one typed.
            assertEquals("已上传全部材料", text(form, id(form, prefix + "_chooseText")));
            assertEquals("项目" + f[3], text(form, id(form, prefix + "_projectName")));
            click(form, prefix, "postBtn");
            // The result dialog appears only after the server replies, so the test waits for it
            // instead of reading it at once.
            waitFor("the reply", () -> latestDialog() instanceof ExitAlertDialog);
            assertEquals("提交数据成功", shadowOf((AlertDialog) latestDialog()).getMessage().toString());

            // FILE_UNICODE holds the uniqueNo under which the form filed its project.
            JSONObject project = project(prefs(form).getString("FILE_UNICODE"));
            assertEquals(f[3], project.getString("registerType"));
            assertEquals("C3001", project.getString("compCode"));
            assertEquals("200000.50", project.getString("budgetMoney"));
            assertEquals("王芳", project.getJSONArray("owners").getJSONObject(0).getString("propertyManName"));
            assertEquals(1, project.getJSONArray("files").size());
            // The single stored file name must contain the form's code between underscores.
            assertTrue(project.getJSONArray("files").getString(0).contains("_" + f[4] + "_"));
        }
    }

    @Test
    public void picksPicturesFromTheCameraAndTheAlbumAndUploadsThem() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A photo larger than the screen, which the preview shows scaled down.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "IMG_0001.png"));
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        BuildAddElevator form = readyForm(home, R.id.build_sec_menu2, BuildAddElevator.class, "add_elevator");
        click(form, "add_elevator", "chooseText");
        inDialog(R.id.up_add_elevator_up_chooseImg).performClick();
        MainActivityPhoto photo = next(form, MainActivityPhoto.class);
        takePicture(photo);
        addFrom(photo, R.id.pop_choose_btn);
        AlbumActivity album = next(photo, AlbumActivity.class);
        tapCell(album.findViewById(R.id.album_gridView), 0);
        click(album, R.id.album_ok_btn);
        // Two pictures and the add cell.
        assertEquals(3, ((GridView) photo.findViewById(R.id.main_photo_gridView)).getAdapter().getCount());
        // Cell 1 is the album picture, since the camera picture was added first.
        tapCell(photo.findViewById(R.id.main_photo_gridView), 1);
        PicturePreLookActivity preview = next(photo, PicturePreLookActivity.class);
        assertEquals(new File(pictures, "IMG_0001.png").getPath(), preview.getIntent().getStringExtra("myImgUrl"));
        // 400 is a quarter of the 1600-pixel width, so the preview shows a scaled-down copy
        // instead of the full bitmap.
        assertEquals(400, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.picture_img)).getDrawable()).getBitmap().getWidth());

        // A send the server never gets counts nothing.
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.baseUrl() + "down/");
        // With the URL pointing at down/, the send fails; the test waits for its progress dialog
        // to close, then restores the real URL.
        click(photo, R.id.main_photo_send_btn);
        Dialog sending = latestDialog();
        waitFor("the failed upload", () -> !sending.isShowing());
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.apiUrl());
        click(photo, R.id.main_photo_send_btn);
        waitFor("the upload", () -> text(photo, R.id.main_photo_up_num).equals("已上传2张"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String uniqueNo = prefs(form).getString("FILE_UNICODE");
        // Both pictures are on the server under the form's uniqueNo and code 56; the failed send
        // added none.
        assertEquals(2, BuildTrades.uploads(server.state(), uniqueNo, "56").size());

        click(photo, R.id.photo_back_linear);
        // The rebuilt form still shows the applicant and the saved owner, and its upload dialog
        // lists both pictures.
        form = next(photo, BuildAddElevator.class);
        assertEquals("总共上传2张", ((TextView) inDialog(R.id.up_add_elevator_up_tx1)).getText().toString());
        assertEquals(2, ((GridView) inDialog(R.id.up_add_elevator_up_grid)).getAdapter().getCount());
        assertEquals("郑洁", text(form, R.id.add_elevator_applyPersonName));
        assertEquals("已录入", text(form, R.id.add_elevator_TwoNextBtn));
    }

    @Test
    public void showsTheSamplePicturesOfAMaterialType() throws Exception {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        BuildAddElevator form = readyForm(home, R.id.build_sec_menu2, BuildAddElevator.class, "add_elevator");
        click(form, "add_elevator", "chooseText");
        inDialog(R.id.up_add_elevator_up_sampleImg).performClick();
        // The samples dialog appears only after the server answers, so the test waits for its
        // grid.
        waitFor("the samples", () -> inDialog(R.id.sample_dialog_img) != null);
        GridView samples = inDialog(R.id.sample_dialog_img);
        // The server holds two samples for this material type.
        assertEquals(2, samples.getAdapter().getCount());
        showsServed((ImageView) samples.getChildAt(0).findViewById(R.id.sample_adapter_img), "sample56_1.png");

        // Tapping a sample opens a larger view of that picture.
        tapCell(samples, 1);
        showsServed((ImageView) inDialog(R.id.sample_image_dialog_img), "sample56_2.png");
    }

    @Test
    public void previewsAnUploadedPictureAndDeletesIt() throws Exception {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        // Two pictures are uploaded, then the first is deleted from the preview.
        BuildYuZhiBan form = upload(readyForm(home, R.id.build_sec_menu3, BuildYuZhiBan.class, "yu_zhi_ban"), "yu_zhi_ban", 2);
        String uniqueNo = prefs(form).getString("FILE_UNICODE");
        // The grid and counter are taken before the deletion; the same views must update in place.
        GridView grid = inDialog(R.id.up_yu_zhi_ban_up_grid);
        TextView count = inDialog(R.id.up_yu_zhi_ban_up_tx1);
        tapCell(grid, 0);
        inDialog(R.id.image_preview_delete).performClick();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps one upload under code 57, and the grid and count show the same.
        assertEquals(1, BuildTrades.uploads(server.state(), uniqueNo, "57").size());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("总共上传1张", count.getText().toString());
    }

    @Test
    public void theMobileDataChoiceReachesTheForms() {
        // Mobile data is active from the start, so the first upload attempt asks whether to use
        // it.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        BuildAddElevator add = readyForm(home, R.id.build_sec_menu2, BuildAddElevator.class, "add_elevator");
        click(add, "add_elevator", "chooseText");
        assertEquals("建议在WIFI环境下使用", ShadowToast.getTextOfLatestToast());
        // isThisTimeLinear allows mobile data once: the next tap opens the upload dialog, but the
        // tap after that asks again.
        inDialog(R.id.isThisTimeLinear).performClick();
        click(add, "add_elevator", "chooseText");
        assertNotNull("the upload dialog", inDialog(R.id.up_add_elevator_up_cancel));
        inDialog(R.id.up_add_elevator_up_cancel).performClick();
        click(add, "add_elevator", "chooseText");
        assertNotNull("the question again", inDialog(R.id.isRefuseLinear));
        // isRefuseLinear refuses mobile data, and later taps only show the refusal toast.
        inDialog(R.id.isRefuseLinear).performClick();
        click(add, "add_elevator", "chooseText");
        assertEquals("您禁止使用流量上传,重新启动重置此设置", ShadowToast.getTextOfLatestToast());

        // After a reset, isAlwaysLinear chosen on one form lets another form open its upload
        // dialog on every tap without asking.
        freshChoice();
        BuildYuZhiBan slab = readyForm(home, R.id.build_sec_menu3, BuildYuZhiBan.class, "yu_zhi_ban");
        click(slab, "yu_zhi_ban", "chooseText");
        inDialog(R.id.isAlwaysLinear).performClick();
        BuildUpdateElevator renewal = readyForm(home, R.id.build_sec_menu1, BuildUpdateElevator.class, "update_elevator");
        for (int i = 0; i < 2; i++) {
            click(renewal, "update_elevator", "chooseText");
            assertNotNull("the upload dialog", inDialog(R.id.up_update_elevator_up_cancel));
            inDialog(R.id.up_update_elevator_up_cancel).performClick();
        }
    }

    @Test
    public void findsTheFiledProjectsByTypeAndDate() throws Exception {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        BuildAddElevator form = upload(readyForm(home, R.id.build_sec_menu2, BuildAddElevator.class, "add_elevator"), "add_elevator", 1);
        inDialog(R.id.up_add_elevator_up_sure).performClick();
        click(form, "add_elevator", "postBtn");
        // Files one project and waits for the server's reply before querying.
        waitFor("the filing", () -> latestDialog() instanceof ExitAlertDialog);

        BuildQueryActivity query = openForm(home, R.id.build_sec_menu4, BuildQueryActivity.class);
        // The end date starts as today's date.
        assertEquals(CommonUtil.getCurrentDate(), text(query, R.id.build_query_endDate));
        click(query, R.id.build_query_queryBtn);
        XListView list = next(query, BuildQueryDateActivity.class).findViewById(R.id.query_date_back_xListView);
        waitFor("the projects", () -> rows(list) != null);
        // Exactly one project is found: the one filed above, still waiting for approval.
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("湖滨一里5号楼加装电梯", ((TextView) row.findViewById(R.id.build_query_item_projectName)).getText().toString());
        assertEquals("本市老旧住宅加装电梯建设项目备案", ((TextView) row.findViewById(R.id.build_query_item_registerTypeName)).getText().toString());
        assertEquals("待审核", ((TextView) row.findViewById(R.id.build_query_item_approveStatusName)).getText().toString());
    }

    @Test
    public void theQueryChecksItsDatesAndPagesTenAtATime() {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        BuildQueryActivity query = openForm(home, R.id.build_sec_menu4, BuildQueryActivity.class);
        // An end date far in the future is refused, and the end date goes back to today.
        pickDate(query, R.id.build_query_endDate, 2099, 1, 1);
        click(query, R.id.build_query_queryBtn);
        assertEquals("截止日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
        assertEquals(CommonUtil.getCurrentDate(), text(query, R.id.build_query_endDate));
        pickDate(query, R.id.build_query_beginDate, 2099, 1, 1);
        click(query, R.id.build_query_queryBtn);
        assertEquals("起始日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
        pickDate(query, R.id.build_query_beginDate, 2024, 3, 1);
        ((Spinner) query.findViewById(R.id.build_query_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(query, R.id.build_query_queryBtn);
        BuildQueryDateActivity result = next(query, BuildQueryDateActivity.class);
        assertEquals("本市老旧电梯更新改造建设项目备案", text(result, R.id.query_date_title));
        XListView list = result.findViewById(R.id.query_date_back_xListView);
        waitFor("the first page", () -> rows(list) != null);
        // The first page holds ten rows.
        assertEquals(10, rows(list).getCount());
        assertEquals("审核通过", ((TextView) rows(list).getView(1, null, list).findViewById(R.id.build_query_item_approveStatusName)).getText().toString());
        // Adapter positions hold the header, ten rows and the footer, 12 in all, so the footer is
        // at position 11; getView returns the footer row itself, with its own click listener.
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.baseUrl() + "down/");
        more.performClick();
        // A failing page request shows a toast; the footer must be usable again afterwards, as the
        // next tap shows.
        waitFor("the failure", () -> "连接服务器失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.apiUrl());
        more.performClick();
        // The second page adds one row, making 11, which is the last one.
        waitFor("the second page", () -> rows(list).getCount() == 11);
        more.performClick();
        // Another tap gets no page and reports that this is the last one.
        assertEquals("已经是最后一页!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormsCheckTheirFieldsOwnersAndMaterialsInTurn() {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        String p = "update_elevator";
        BuildUpdateElevator form = openForm(home, R.id.build_sec_menu1, BuildUpdateElevator.class);
        // Going to step two with an empty form is refused on the first field.
        click(form, p, "TwoNextBtn");
        assertEquals("请输入申请单位经办人姓名", ShadowToast.getTextOfLatestToast());
        fillApplication(form, p, "湖滨一里5号楼电梯更新");
        // Each row holds a field, a wrong value and the toast it must cause. The valid value is
        // put back afterwards, so only one field is wrong at a time.
        String[][] slips = {{"applyPersonIdNo", "350203198803051230", "请输入正确的申请人身份证号码"},
                {"applyPersonTel", "5550", "请输入正确的申请单位联系电话"}, {"subsidyMoney", "12.345", "请输入正确的财政补贴资金"}};
        for (String[] slip : slips) {
            String good = text(form, id(form, p + "_" + slip[0]));
            type(form, id(form, p + "_" + slip[0]), slip[1]);
            click(form, p, "TwoNextBtn");
            assertEquals(slip[2], ShadowToast.getTextOfLatestToast());
            type(form, id(form, p + "_" + slip[0]), good);
        }
        click(form, p, "chooseText");
        // Materials cannot be chosen before an owner has been entered.
        assertEquals("请录入分户出资明细信息", ShadowToast.getTextOfLatestToast());
        addOwner(form, p, "王芳", "350203199007122340");
        // An owner with a wrong ID number is not saved, so the second try still enters the first
        // owner.
        assertEquals("身份证输入不合法", ShadowToast.getTextOfLatestToast());
        addOwner(form, p, "王芳", "350203199007122344");
        assertEquals("已录入", text(form, id(form, p + "_TwoNextBtn")));
        click(form, p, "postBtn");
        assertEquals("请上传材料", ShadowToast.getTextOfLatestToast());
        // Filing without materials is refused on the phone, so nothing reaches the server.
        assertNull(project(prefs(form).getString("FILE_UNICODE")));
    }

    @Test
    public void theServerRefusesMaterialsItDoesNotHold() throws Exception {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        BuildAddElevator form = upload(readyForm(home, R.id.build_sec_menu2, BuildAddElevator.class, "add_elevator"), "add_elevator", 1);
        // Clearing the server's files makes it refuse both deleting and filing the material it no
        // longer holds.
        server.state().files.clear();
        GridView grid = inDialog(R.id.up_add_elevator_up_grid);
        tapCell(grid, 0);
        inDialog(R.id.image_preview_delete).performClick();
        waitFor("the refusal", () -> latestDialog(AlertMessageDialog.class) != null);
        assertEquals("材料不存在或已删除", shadowOf(latestDialog(AlertMessageDialog.class)).getMessage().toString());
        // The refused deletion leaves the grid's picture in place.
        assertEquals(1, grid.getAdapter().getCount());
        AlertMessageDialog first = latestDialog(AlertMessageDialog.class);
        first.dismiss();

        click(form, "add_elevator", "postBtn");
        // Waits for a newer message dialog than the first, since the refusal on filing shows a new
        // one.
        waitFor("the refusal", () -> latestDialog(AlertMessageDialog.class) != first);
        assertEquals("请上传证明材料", shadowOf(latestDialog(AlertMessageDialog.class)).getMessage().toString());
        assertNull(project(prefs(form).getString("FILE_UNICODE")));
    }

    @Test
    public void theRenewalGridAlsoOpensThePagerThatDeletes() throws Exception {
        MainActivity home = signedInWithCert("U3001", R.id.login_radio_btn3);
        BuildUpdateElevator form = upload(readyForm(home, R.id.build_sec_menu1, BuildUpdateElevator.class, "update_elevator"), "update_elevator", 3);
        String uniqueNo = prefs(form).getString("FILE_UNICODE");
        GridView grid = inDialog(R.id.up_update_elevator_up_grid);
        // A long press on a cell opens the pager screen with all three uploads.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        BuildDeleteActivity pager = next(form, BuildDeleteActivity.class);
        ViewPager pages = pager.findViewById(R.id.image_delete_viewPager);
        // The third upload's file name, which must be the only one left after two deletions.
        String last = pager.getIntent().<ImageItem>getParcelableArrayListExtra("deleteData").get(2).getFileName();
        // The first page, then the page the pager shows in its place.
        for (int left = 2; left >= 1; left--) {
            int count = left;
            // Always deletes page 0; after each deletion the pager shows the next picture in its
            // place.
            pages.getChildAt(0).findViewById(R.id.delete_pager_delete).performClick();
            waitFor("the deletion", () -> pages.getAdapter().getCount() == count);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        }
        // The server keeps only the last upload under code 58.
        assertEquals(Arrays.asList(last), BuildTrades.uploads(server.state(), uniqueNo, "58"));

        click(pager, R.id.image_delete_back_linear);
        next(pager, BuildUpdateElevator.class);
        // Back on the rebuilt form, the upload dialog counts one picture.
        assertEquals("总共上传1张", ((TextView) inDialog(R.id.up_update_elevator_up_tx1)).getText().toString());
    }
}
