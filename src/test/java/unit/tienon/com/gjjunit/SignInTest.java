/*
 * Exercises sign-in flows against the test server: openLogin and tryLogin drive the login screen
 * through its fields, a user-type radio button and its button, and changePassword goes through the
 * person centre. Outcomes are read in three places: the dialogs and toasts the app shows, stored
 * preferences such as sessionId and compCode, and the server state, whose users, SMS log and
 * sessions the tests also change to force a case. A password change or a server-side session end
 * leaves the app signed out, so tests that go on afterwards log in again first.
 */
package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.CertDialog;
import unit.tienon.com.gjjunit.utils.CertStore;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.LoginDialog;
import unit.tienon.com.gjjunit.utils.LogoutDialog;
import unit.tienon.com.gjjunit.utils.SecurePrefs;
import unit.tienon.com.gjjunit.views.BuildCompRegister;
import unit.tienon.com.gjjunit.views.ChangePwdAct;
import unit.tienon.com.gjjunit.views.FindPwdActivity;
import unit.tienon.com.gjjunit.views.LoginActivity;
import unit.tienon.com.gjjunit.views.LoginScanActivity;
import unit.tienon.com.gjjunit.views.PersonCenterAct;
import unit.tienon.com.gjjunit.views.RegisterActivity;
import unit.tienon.com.gjjunit.zxing.android.CaptureActivity;
import unit.tienon.com.gjjunit.zxing.camera.CameraManager;
import unit.tienon.com.gjjunit.zxing.encode.QrCodeEncoder;

/** Logging in and out, passwords, registration, the certificate and the QR code. */
public class SignInTest extends AppTestBase {

    private static LoginActivity openLogin(MainActivity home) {
        click(home, R.id.main_login);
        return next(home, LoginActivity.class);
    }

    private static void tryLogin(LoginActivity login, String userCode, String password, int userType) {
        // Both fields are typed before the radio button is clicked, and the login button comes
        // last.
        type(login, R.id.login_ed1, userCode);
        type(login, R.id.login_ed2, password);
        click(login, userType);
        click(login, R.id.login_btn);
    }

    /** 个人中心 > 修改密码 with the old and the new password. */
    private static void changePassword(MainActivity home, String oldPwd, String newPwd) {
        click(home, R.id.main_tab_person);
        PersonCenterAct centre = next(home, PersonCenterAct.class);
        click(centre, R.id.personal_center_changePwd);
        ChangePwdAct change = next(centre, ChangePwdAct.class);
        type(change, R.id.change_pwd_oldPwd, oldPwd);
        type(change, R.id.change_pwd_newPwd, newPwd);
        // Both new-password fields get the same value.
        type(change, R.id.change_pwd_newPwd1, newPwd);
        click(change, R.id.change_pwd_changeBtn);
    }

    @Test
    public void loginStartsASessionAndAWrongPasswordShowsTheServersMessage() {
        MainActivity home = startApp();
        LoginActivity login = openLogin(home);
        tryLogin(login, "U1001", "wrong1", R.id.login_radio_btn1);
        waitFor("the refusal", () -> latestDialog(AlertMessageDialog.class) != null);
        // The message comes from the server's refusal, and no session is stored: sessionId reads
        // as an empty string.
        assertEquals("密码错误", shadowOf(latestDialog(AlertMessageDialog.class)).getMessage().toString());
        assertEquals("", prefs(home).getString("sessionId"));

        // The same login screen is reused after the refusal, so a refused attempt must leave it
        // open and usable.
        tryLogin(login, "U1001", "abc123", R.id.login_radio_btn1);
        waitFor("the login", login::isFinishing);
        assertTrue(prefs(home).getString("sessionId").length() > 0);
        assertEquals("C1001", prefs(home).getString("compCode"));
        assertEquals("注销", text(home, R.id.main_login));
    }

    @Test
    public void aRefusalArrivingAfterTheLoginScreenIsGoneShowsNoDialog() {
        // LoginActivity is built on its own, with no home screen, so only the login request and
        // its dialogs are in play.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        type(login, R.id.login_ed1, "U1001");
        type(login, R.id.login_ed2, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        // The screen is taken down after the request is sent and before its reply is handled, so
        // the reply reaches a destroyed activity.
        screen.pause().stop().destroy();
        // The loading dialog closing marks the reply as handled; only after that does the missing
        // alert dialog mean anything.
        waitFor("the refusal", () -> !latestDialog(LoadingDialog.class).isShowing());
        assertNull(latestDialog(AlertMessageDialog.class));
    }

    @Test
    public void logoutAndSessionTimeoutBothEndTheSession() {
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        click(home, R.id.main_login);
        assertTrue(latestDialog() instanceof LogoutDialog);
        // No wait is used here, so the stored session must be cleared by the time the positive
        // button's click returns.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", prefs(home).getString("sessionId"));
        assertEquals("登录", text(home, R.id.main_login));

        login(home, "U1001", "abc123", R.id.login_radio_btn1);
        assertEquals("注销", text(home, R.id.main_login));
        // Ending the user's sessions on the server makes the next request, the password change,
        // come back as a session timeout.
        server.state().endSessions("U1001");
        changePassword(home, "abc123", "new456x");
        waitFor("the timeout", () -> prefs(home).getString("sessionId").isEmpty());
        assertEquals("登录", text(home, R.id.main_login));
        // The server password is unchanged, so the timed-out change was not applied.
        assertEquals("abc123", server.state().users.get("U1001").getString("password"));
    }

    @Test
    public void aRecoveredPasswordIsSentByTextAndLogsIn() {
        MainActivity home = startApp();
        LoginActivity login = openLogin(home);
        click(login, R.id.login_find_pwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.find_pwd_userCode, "U2001");
        type(find, R.id.find_pwd_phoneNum, "13800000002");
        click(find, R.id.find_pwd_radio_btn2);
        click(find, R.id.find_pwd_findBtn);
        // Waits until the server has logged a text to that number; the text is a fixed prefix
        // followed by the new password.
        waitFor("the new password", () -> server.state().lastSms("13800000002") != null);
        String password = server.state().lastSms("13800000002").replace("您的新密码是", "");

        login(home, "U2001", password, R.id.login_radio_btn2);
        assertTrue(prefs(home).getString("sessionId").length() > 0);
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() {
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        changePassword(home, "abc123", "new456x");
        // A successful change also ends the session, so sessionId empties before the server
        // password is checked.
        waitFor("the change", () -> prefs(home).getString("sessionId").isEmpty());
        assertEquals("new456x", server.state().users.get("U1001").getString("password"));

        LoginActivity login = openLogin(home);
        tryLogin(login, "U1001", "abc123", R.id.login_radio_btn1);
        // The old password is refused; the wait is on the alert because the refusal comes back
        // from the server.
        waitFor("the refusal", () -> latestDialog(AlertMessageDialog.class) != null);
        // A refused login leaves the screen open; the following login() call then works from the
        // home screen.
        assertFalse(login.isFinishing());
        login(home, "U1001", "new456x", R.id.login_radio_btn1);
    }

    @Test
    public void aRegisteredConstructionUnitCanLogIn() {
        MainActivity home = startApp();
        LoginActivity login = openLogin(home);
        click(login, R.id.login_register_btn);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.register_build_comp);
        BuildCompRegister form = next(register, BuildCompRegister.class);
        type(form, R.id.build_register_userCode, "U3900");
        type(form, R.id.build_register_userName, "厦门新建工程有限公司");
        type(form, R.id.build_register_passWord, "reg2024a");
        type(form, R.id.build_register_passWordSure, "reg2024a");
        type(form, R.id.build_register_userOperator, "李明");
        type(form, R.id.build_register_userCertno, "350203199108154329");
        type(form, R.id.build_register_phone, "13912345678");
        click(form, R.id.build_register_codeBtn);
        waitFor("the SMS code", () -> server.state().lastSms("13912345678") != null);
        // The SMS text is cut down to its digits, which form the code.
        type(form, R.id.build_register_identifyCode, server.state().lastSms("13912345678").replaceAll("\\D", ""));
        click(form, R.id.build_register_registerBtn);
        waitFor("the registration", form::isFinishing);
        // The form reports success to its caller with RESULT_OK and the new user code in the
        // rUserName extra.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("U3900", shadowOf(form).getResultIntent().getStringExtra("rUserName"));

        // Reading compName after logging in with the third radio button shows that the
        // registration stored the unit name the form sent.
        login(home, "U3900", "reg2024a", R.id.login_radio_btn3);
        assertEquals("厦门新建工程有限公司", prefs(home).getString("compName"));
    }

    @Test
    public void theDownloadedCertificateIsStoredAndCheckedAtTheNextLogin() {
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        // A certificate sign-in leaves three things stored for the user: an encrypted value, a
        // certificate password and the certificate number, which must match the server's certNo.
        assertTrue(SecurePrefs.hasStoredValue("U1001", home));
        assertTrue(CertStore.hasCertPwd("U1001", home));
        String certNo = server.state().users.get("U1001").getJSONObject("cert").getString("certNo");
        assertEquals(certNo, new String(CertStore.getCertNum("U1001", home)));

        logout(home);
        // IS_NEW_CERT is cleared first, so the later "0" can only come from the check made at this
        // login.
        prefs(home).putString("IS_NEW_CERT", "");
        login(home, "U1001", "abc123", R.id.login_radio_btn1);
        waitFor("the certificate check", () -> prefs(home).getString("IS_NEW_CERT").equals("0"));

        // Changing certNo on the server makes the stored number stale, so the next login sets
        // IS_NEW_CERT to "1" and offers the certificate again.
        server.state().users.get("U1001").getJSONObject("cert").put("certNo", "CERT-REISSUED");
        logout(home);
        login(home, "U1001", "abc123", R.id.login_radio_btn1);
        waitFor("the re-download prompt", () -> latestDialog(CertDialog.class) != null);
        assertEquals("1", prefs(home).getString("IS_NEW_CERT"));
    }

    @Test
    public void theHomeGridGatesEachEntry() {
        MainActivity home = startApp();
        // Without a session, grid cell 1 asks for a login first.
        clickGrid(home, 1);
        assertTrue(latestDialog() instanceof LoginDialog);

        login(home, "U1001", "abc123", R.id.login_radio_btn1);
        // Cell 2 is refused to this unit user by a toast; cell 1 then asks for the certificate,
        // which this session does not have.
        clickGrid(home, 2);
        assertEquals("本功能仅限房企单位使用", ShadowToast.getTextOfLatestToast());
        clickGrid(home, 1);
        assertTrue(latestDialog() instanceof CertDialog);

        // With an encrypted value stored but no certificate password, cell 4 stops at the password
        // check with a toast, and no screen is started.
        SecurePrefs.saveEncryptedValue("U1001", "key".getBytes(), home);
        clickGrid(home, 4);
        assertEquals("没有口令", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aQrCodeIsDrawnAndReadBackByTheScanner() throws Exception {
        MainActivity home = startApp();
        LoginActivity login = openLogin(home);
        click(login, R.id.login_scanImg);
        LoginScanActivity scan = next(login, LoginScanActivity.class);
        // A tap on create with an empty input neither closes the screen nor draws an image.
        click(scan, R.id.ECoder_creator);
        assertFalse(scan.isFinishing());
        assertNull(((ImageView) scan.findViewById(R.id.ECoder_image)).getDrawable());
        type(scan, R.id.ECoder_input, "U1001-公积金");
        click(scan, R.id.ECoder_creator);

        // The camera permission is granted so that the scan button starts the capture screen for a
        // result.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(scan, R.id.ECoder_scaning);
        Intent open = shadowOf(scan).getNextStartedActivityForResult().intent;
        // A QR bitmap of the same text is handed to CameraManager as the frame that the capture
        // screen will decode.
        CameraManager.handFrame(QrCodeEncoder.createQrCode("U1001-公积金"));
        // The capture screen is built from the exact Intent the scan screen started, so it sees
        // the same extras.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        waitFor("the decoding", capture::isFinishing);
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("U1001-公积金", result.getStringExtra("codedContent"));
        assertTrue(result.getParcelableExtra("codedBitmap") instanceof Bitmap);

        // Robolectric does not route the result by itself, so it is delivered to the scan screen
        // by hand with the same Intent.
        shadowOf(scan).receiveResult(open, Activity.RESULT_OK, result);
        // The scan screen shows the decoded text after a fixed label and a CRLF line break.
        assertEquals("解码结果:\r\nU1001-公积金", text(scan, R.id.ECoder_title));
    }
}
