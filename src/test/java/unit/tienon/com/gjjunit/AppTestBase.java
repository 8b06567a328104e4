/*
 * Base for the app's Robolectric tests. The first test starts a FundServer serving files from
 * stubs/server. Every test then resets it and points the app's server URL property at it. Screens
 * are driven through helpers that click, type and read views. Each helper idles the main looper,
 * so posted work is done before the next check. Requests run on plain threads, so waitFor polls
 * conditions while idling the looper, and the @After hook joins those threads so no late reply
 * crosses into the next test.
 */
package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import fundstub.FundServer;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.views.StartActivity;

/**
 * Runs the app under Robolectric against the fund server stand-in, which starts once on a free
 * port and gets a fresh state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server is shared by every test class in the JVM; reset() gives each test
     * fresh data.
     */
    protected static FundServer server;

    /**
     * Port 0 lets the system choose a free port; the lock keeps two runners from starting two
     * servers.
     */
    @Before
    public void startServer() throws Exception {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = new FundServer(new File("stubs/server")).start(0);
            }
        }
        server.reset();
        // Set before any screen is built, because tests build their screens only after this runs.
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.apiUrl());
    }

    /** Lets the app's request threads end within their own test, so no reply lands in the next. */
    @After
    public void awaitRequestThreads() throws InterruptedException {
        // Threads made without a name are called Thread-N by Java; each one gets up to 20 seconds
        // to finish.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(20000);
            }
        }
    }

    /** Runs the main looper until the condition holds (the app's requests run on threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Twenty seconds of wall-clock time, because the server replies on real threads.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs callbacks that request threads posted to the main thread, so their
            // effects are seen before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true on the
            // last pass still passes.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A new wrapper each call, so every read sees what the app has stored so far.
     */
    protected static SharedPreUtil prefs(Activity activity) {
        return new SharedPreUtil(activity);
    }

    /** The user starts the app: the splash runs through to the home screen. */
    protected MainActivity startApp() {
        // setup() creates, starts and resumes the splash screen. The version check stores a
        // non-empty IS_HAVE_NEW_VERSION when it ends.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor("the version check", () -> prefs(start).getString("IS_HAVE_NEW_VERSION").length() > 0);
        // Moves the main looper's clock forward three seconds, so tasks the splash posted with a
        // delay run before the next screen is taken.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return next(start, MainActivity.class);
    }

    /** Builds the screen that activity started last, which must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the screen
        // started after the one returned before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The built screen is a new instance made from the intent, not the one the app would keep,
        // so callers must use the returned object.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly with no key events, so only text-change listeners see the input.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog of a type, or null (loading dialogs are shown in between). */
    protected static <T extends Dialog> T latestDialog(Class<T> type) {
        // Scans from newest to oldest, so a loading dialog shown after the one wanted does not
        // hide it.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Taps a button of a dialog (AlertDialog.BUTTON_POSITIVE...). */
    protected static void press(Dialog dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs out from the home screen's button. */
    protected static void logout(MainActivity home) {
        click(home, R.id.main_login);
        // The logout dialog must have been shown by the click above, or latestDialog returns null
        // and the press fails.
        press(latestDialog(unit.tienon.com.gjjunit.utils.LogoutDialog.class), android.app.AlertDialog.BUTTON_POSITIVE);
    }

    /** Logs in from the home screen's button; userType is the login radio button's id. */
    protected static void login(MainActivity home, String userCode, String password, int userType) {
        click(home, R.id.main_login);
        unit.tienon.com.gjjunit.views.LoginActivity login = next(home, unit.tienon.com.gjjunit.views.LoginActivity.class);
        type(login, R.id.login_ed1, userCode);
        type(login, R.id.login_ed2, password);
        // userType is a view id, so the radio button is clicked before the login button reads the
        // choice.
        click(login, userType);
        click(login, R.id.login_btn);
        // The login screen finishes itself when the login ends; the test waits for that instead of
        // a fixed time.
        waitFor("the login", login::isFinishing);
    }

    /** Downloads the user's certificate from the home grid's first entry. */
    protected static void downloadCert(MainActivity home, String userCode, String mobile, String authCode) {
        // Grants READ_PHONE_STATE and fixes a device id before the screen opens, so the
        // certificate request has a device id to read.
        org.robolectric.Shadows.shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((android.telephony.TelephonyManager) home.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        clickGrid(home, 0);
        unit.tienon.com.gjjunit.views.DownCertActivity down = next(home, unit.tienon.com.gjjunit.views.DownCertActivity.class);
        type(down, R.id.down_cert_userCode, userCode);
        type(down, R.id.down_cert_authCode, authCode);
        type(down, R.id.down_cert_phoneNum, mobile);
        click(down, R.id.down_cert_codeBtn);
        // Waits until the server has recorded a message for this number, so the code is read only
        // after it has been sent.
        waitFor("the SMS code", () -> server.state().lastSms(mobile) != null);
        // Keeps only the digits of the message, so a text like "code 123456" yields 123456.
        type(down, R.id.down_cert_phoneCode, server.state().lastSms(mobile).replaceAll("\\D", ""));
        click(down, R.id.down_cert_downBtn);
        waitFor("the certificate", down::isFinishing);
    }

    /** Starts the app, logs in as a seeded user and downloads its certificate. */
    protected MainActivity signedInWithCert(String userCode, int userType) {
        // Password, mobile and certAuthCode come from the server's seeded user data, so the test
        // and the server agree on them.
        MainActivity home = startApp();
        com.alibaba.fastjson.JSONObject user = server.state().users.get(userCode);
        login(home, userCode, user.getString("password"), userType);
        downloadCert(home, userCode, user.getString("mobile"), user.getString("certAuthCode"));
        // compName is stored after the login and certificate steps, so its presence marks the
        // signed-in state as complete.
        waitFor("the company info", () -> prefs(home).getString("compName").length() > 0);
        return home;
    }

    /** Taps an entry of the home grid. */
    protected static void clickGrid(MainActivity home, int position) {
        android.widget.GridView grid = home.findViewById(R.id.main_menu_grid);
        // A fresh cell view is built with a null convertView, and the position doubles as the item
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        // Advances the looper's clock without sleeping, so delayed posts up to that time run.
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
