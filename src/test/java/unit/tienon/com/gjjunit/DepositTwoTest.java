/*
 * Robolectric tests that drive the unit's deposit screens against the test server's in-memory
 * state: sealing and unsealing accounts, closing zero-balance accounts, changing bases and
 * drafting a new unit rate. Each test signs in as U1001 through the home grid, then steps through
 * menus with the open and pick helpers, which hand back each next activity. It clicks views, waits
 * for lists or dialogs, and then checks the reply text and the accounts, companies and batches
 * that server.state() holds. The message and shownSince helpers find the result dialog by counting
 * the dialogs that were shown before the action.
 */
package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unit.tienon.com.gjjunit.adapter.CustomerListAdapter;
import unit.tienon.com.gjjunit.entity.DetailRecord;
import unit.tienon.com.gjjunit.utils.CountDownDialog;
import unit.tienon.com.gjjunit.views.DepositChangeBaseNumAct;
import unit.tienon.com.gjjunit.views.DepositChangeProportionAct;
import unit.tienon.com.gjjunit.views.DepositDeleteAccountAct;
import unit.tienon.com.gjjunit.views.PersonAccFActivity;
import unit.tienon.com.gjjunit.views.PersonAccQActivity;
import unit.tienon.com.gjjunit.views.SecDepositActivity;
import unit.tienon.com.gjjunit.views.ThirdDepositFCunQif;

/** Sealing, unsealing and closing accounts, new bases and the unit's new rate. */
public class DepositTwoTest extends AppTestBase {

    /** The home grid's 缴存单位 menu, as U1001 with its certificate. */
    private SecDepositActivity depositMenu() {
        // Signs in with the certificate login option, so every test below runs as the same unit
        // with the same seeded accounts.
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        // Grid index 1 is the second home tile; the next line then expects it to open
        // SecDepositActivity.
        clickGrid(home, 1);
        return next(home, SecDepositActivity.class);
    }

    /**
     * Clicks a row of the deposit menu and returns the activity it starts, cast to the class the
     * caller expects.
     */
    private static <T extends Activity> T open(SecDepositActivity menu, int menuRow, Class<T> type) {
        click(menu, menuRow);
        return next(menu, type);
    }

    private static <T extends Activity> T pick(ThirdDepositFCunQif menu, int position, Class<T> type) {
        ListView list = menu.findViewById(R.id.f_cun_list);
        // Builds the row view from the adapter and passes position as both position and id. The
        // item click listener gets the same arguments a real tap would give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(menu, type);
    }

    private static Adapter rows(Activity activity, int listId) {
        // A list with headers or footers wraps its adapter in a HeaderViewListAdapter. Unwrapping
        // it makes getCount exclude the paging footer and lets callers cast to the screen's own
        // adapter.
        Adapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** A row as the list shows it. */
    private static View row(Activity activity, int listId, int position) {
        // Passing a null convertView builds a new view each call, so a row fetched after an update
        // shows the adapter's current data.
        return rows(activity, listId).getView(position, null, activity.findViewById(listId));
    }

    private static List<String> names(Activity activity, int listId) {
        List<String> names = new ArrayList<>();
        // Before the list loads, or when the adapter is of another type, the result is an empty
        // list and not an exception. The waits below can therefore poll from the start.
        if (rows(activity, listId) instanceof CustomerListAdapter) {
            for (DetailRecord record : ((CustomerListAdapter) rows(activity, listId)).getCustomers()) {
                names.add(record.getCustName());
            }
        }
        return names;
    }

    private static void waitForNames(Activity activity, int listId, String... expected) {
        // Compares order as well as content, so a list holding the right accounts in another order
        // keeps the wait going.
        waitFor("the list " + Arrays.toString(expected), () -> names(activity, listId).equals(Arrays.asList(expected)));
    }

    /** Does the action and returns the message of the dialog it brings up. */
    private static String message(Runnable action) {
        // Taking the count before the action means an older dialog with a message is never
        // mistaken for this action's reply.
        int before = ShadowDialog.getShownDialogs().size();
        action.run();
        waitFor("the reply", () -> shownSince(before) != null);
        return shadowOf(shownSince(before)).getMessage().toString();
    }

    private static AlertDialog shownSince(int before) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from newest to oldest, stopping at the first index that was new after the action,
        // so the latest qualifying dialog wins.
        for (int i = shown.size() - 1; i >= before; i--) {
            // ProgressDialog extends AlertDialog, so it is excluded by name. Dialogs without a
            // message, such as input dialogs built from a layout, are skipped as well. Returns
            // null until a reply appears.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof android.app.ProgressDialog)
                    && shadowOf((AlertDialog) shown.get(i)).getMessage() != null) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static void typeInto(View parent, int id, String text) {
        // The id may name the EditText itself or a compound field that holds one under input_edit.
        View view = parent.findViewById(id);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.input_edit))).setText(text);
    }

    private static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static JSONObject account(String custAcct) {
        return server.state().accounts.get(custAcct);
    }

    private static JSONObject lastBatch() {
        // Takes the most recently recorded batch; with no batches at all, the get fails with an
        // index error.
        return server.state().batches.get(server.state().batches.size() - 1);
    }

    @Test
    public void sealingTakesTheCheckedAccountsOutOfTheOpenList() {
        ThirdDepositFCunQif menu = open(depositMenu(), R.id.deposit_sec_menu5, ThirdDepositFCunQif.class);
        PersonAccFActivity seal = pick(menu, 0, PersonAccFActivity.class);
        waitForNames(seal, R.id.acc_feng_listView, "张伟", "李娜", "王芳", "陈静");
        // Each checkbox is clicked on a freshly built row view. The two successes asserted below
        // show that the check state is kept by the adapter, not by the view.
        row(seal, R.id.acc_feng_listView, 0).findViewById(R.id.feng_cun_check).performClick();
        row(seal, R.id.acc_feng_listView, 1).findViewById(R.id.feng_cun_check).performClick();

        String reply = message(() -> click(seal, R.id.acc_feng_postBtn));
        assertTrue(reply, reply.contains("成功笔数:2"));
        // Only the first sealed account is checked for its new status, and the newest batch for
        // its type.
        assertEquals("1", account("P00000001").getString("acctStatus"));
        assertEquals("2", lastBatch().getString("type"));
        // Requerying leaves only the two unchecked accounts. The next lines show the two sealed
        // ones on the unseal list, next to an account that was already sealed.
        click(seal, R.id.acc_feng_queryBtn);
        waitForNames(seal, R.id.acc_feng_listView, "王芳", "陈静");

        PersonAccQActivity unseal = pick(menu, 1, PersonAccQActivity.class);
        waitForNames(unseal, R.id.acc_qi_listView, "张伟", "李娜", "刘洋");
    }

    /** The paging footer of a list, its last row. */
    private static View pagingFooter(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // The wrapped adapter's last position is the footer, so this returns the paging row and
        // not a data row.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void sealingShowsTheLookedUpUnitAndPagesWithinTheListAndASearch() {
        SecDepositActivity deposit = depositMenu();
        // Blanks the stored bank code and unit name. The assertion on the unit name then expects
        // the screen to show the unit from its own lookup.
        prefs(deposit).putString("bankCode", "");
        prefs(deposit).putString("compName", "");
        // Adds eleven clones, P00000010 to P00000020, under one name. The open list grows from 4
        // to 15 accounts, which the page size of 10 splits into pages of 10 and 5.
        for (int i = 10; i < 21; i++) {
            JSONObject copy = (JSONObject) account("P00000001").clone();
            copy.put("custAcct", "P000000" + i);
            copy.put("custName", "周杰");
            server.state().accounts.put("P000000" + i, copy);
        }
        PersonAccFActivity seal = pick(open(deposit, R.id.deposit_sec_menu5, ThirdDepositFCunQif.class), 0,
                PersonAccFActivity.class);
        // The first page holds 10 rows, and the second page below holds the remaining 5.
        waitFor("the first page", () -> names(seal, R.id.acc_feng_listView).size() == 10);
        assertEquals("厦门示例科技有限公司", text(seal, R.id.acc_feng_compName));
        pagingFooter(seal, R.id.acc_feng_listView).findViewById(R.id.list_next_btn).performClick();
        waitFor("the second page", () -> names(seal, R.id.acc_feng_listView).size() == 5);

        type(seal, R.id.acc_feng_condition, "周杰");
        click(seal, R.id.acc_feng_queryBtn);
        // A search for the clone name matches 11 accounts, and the footer's page number resets to
        // 1.
        waitFor("the search", () -> names(seal, R.id.acc_feng_listView).size() == 10);
        assertEquals("1", textOf(pagingFooter(seal, R.id.acc_feng_listView), R.id.list_page_num));
        pagingFooter(seal, R.id.acc_feng_listView).findViewById(R.id.list_next_btn).performClick();
        // The search's second page holds the single remaining clone, showing that Next keeps the
        // search condition.
        waitFor("the search's second page", () -> names(seal, R.id.acc_feng_listView).equals(Arrays.asList("周杰")));
        pagingFooter(seal, R.id.acc_feng_listView).findViewById(R.id.list_next_btn).performClick();
        // A third Next has no page to load, so a toast appears and the page number in the next
        // line stays at 2.
        waitFor("the last page", () -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", textOf(pagingFooter(seal, R.id.acc_feng_listView), R.id.list_page_num));
    }

    /** Unseals P00000004 with a new base typed in the dialog; returns the batch message. */
    private static String unseal(SecDepositActivity deposit, String base, String expectedMonthPay) {
        ThirdDepositFCunQif menu = open(deposit, R.id.deposit_sec_menu5, ThirdDepositFCunQif.class);
        PersonAccQActivity unseal = pick(menu, 1, PersonAccQActivity.class);
        // Only one account is sealed in the seed state, so the unseal list shows one row.
        waitForNames(unseal, R.id.acc_qi_listView, "刘洋");
        assertEquals("12%", text(unseal, R.id.acc_qi_compRate));
        row(unseal, R.id.acc_qi_listView, 0).findViewById(R.id.feng_cun_check).performClick();
        click(unseal, R.id.acc_qi_postBtn);
        Dialog dialog = latestDialog();
        // Typing the base into the dialog updates its monthly amount at once; the caller supplies
        // the amount it expects.
        typeInto(dialog.getWindow().getDecorView(), R.id.qi_feng_lastYearAvgAmt, base);
        assertEquals(expectedMonthPay, textOf(dialog.getWindow().getDecorView(), R.id.qi_feng_monthPayAmt));
        // The dialog's confirm button posts the batch, and the result dialog's message is returned
        // for the caller to check.
        return message(() -> dialog.findViewById(R.id.qi_feng_sureBtn).performClick());
    }

    @Test
    public void unsealingReopensAnAccountWithItsNewBase() {
        // At the unit's 12% the monthly amount is 24% of the base: 6000 × 0.24 = 1440.00, so both
        // sides are counted.
        String reply = unseal(depositMenu(), "6000", "1440.00");
        assertTrue(reply, reply.contains("成功笔数:1"));
        JSONObject account = account("P00000004");
        // After reopening, the account is back to status 0 and stores the new base and amount with
        // two decimals.
        assertEquals("0", account.getString("acctStatus"));
        assertEquals("6000.00", account.getString("jcjs"));
        assertEquals("1440.00", account.getString("monthPayAmt"));
    }

    @Test
    public void unsealingPagesStayOnTheListShown() {
        ThirdDepositFCunQif menu = open(depositMenu(), R.id.deposit_sec_menu5, ThirdDepositFCunQif.class);
        PersonAccQActivity unseal = pick(menu, 1, PersonAccQActivity.class);
        waitForNames(unseal, R.id.acc_qi_listView, "刘洋");
        // The footer view is fetched once and reused. The page number assertions therefore read
        // the same widget the clicks acted on.
        View footer = pagingFooter(unseal, R.id.acc_qi_listView);
        footer.findViewById(R.id.list_next_btn).performClick();
        waitFor("the last page", () -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", textOf(footer, R.id.list_page_num));
        // Jumping to page 5 of a one-page list finds no data. The page number and the single row
        // both stay as they were.
        typeInto(footer, R.id.list_page, "5");
        footer.findViewById(R.id.list_jump_btn).performClick();
        waitFor("the empty page", () -> "没有查询到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", textOf(footer, R.id.list_page_num));
        assertEquals(Arrays.asList("刘洋"), names(unseal, R.id.acc_qi_listView));
    }

    @Test
    public void closingAZeroBalanceAccountClosesItOnTheServer() {
        DepositDeleteAccountAct close = open(depositMenu(), R.id.deposit_sec_menu6, DepositDeleteAccountAct.class);
        // A non-null adapter shows the zero-balance query has answered; exactly one account
        // qualifies in the seed state.
        waitFor("the zero-balance accounts", () -> rows(close, R.id.delete_account_listView) != null);
        assertEquals(1, rows(close, R.id.delete_account_listView).getCount());
        View row = row(close, R.id.delete_account_listView, 0);
        assertEquals("王芳", textOf(row, R.id.delete_item_custName));

        // Each row has its own close button, so a single account is closed without any selection
        // step.
        String reply = message(() -> row.findViewById(R.id.delete_item_deleteBtn).performClick());
        assertTrue(reply, reply.contains("成功笔数:1"));
        // The closed account's status becomes 9 and the newest batch is recorded with type 6.
        assertEquals("9", account("P00000003").getString("acctStatus"));
        assertEquals("6", lastBatch().getString("type"));
    }

    @Test
    public void closingWithNoStoredUnitShowsTheUnitItFetches() {
        SecDepositActivity deposit = depositMenu();
        prefs(deposit).putString("bankCode", "");
        prefs(deposit).putString("compName", "");
        DepositDeleteAccountAct close = open(deposit, R.id.deposit_sec_menu6, DepositDeleteAccountAct.class);
        waitFor("the zero-balance accounts", () -> rows(close, R.id.delete_account_listView) != null);
        // With the stored values blanked, the bank code and unit name on the close screen must
        // come from the screen's lookup.
        assertEquals("105", text(close, R.id.delete_account_bankCode));
        assertEquals("厦门示例科技有限公司", text(close, R.id.delete_account_compName));
    }

    @Test
    public void aBalanceThatArrivesBeforeTheCloseFailsItsRow() {
        DepositDeleteAccountAct close = open(depositMenu(), R.id.deposit_sec_menu6, DepositDeleteAccountAct.class);
        waitFor("the zero-balance accounts", () -> rows(close, R.id.delete_account_listView) != null);
        // Gives the account a balance after the list has loaded. The row still offers the close,
        // but the server now rejects it.
        account("P00000003").put("bal", "15.00");
        View row = row(close, R.id.delete_account_listView, 0);

        String reply = message(() -> row.findViewById(R.id.delete_item_deleteBtn).performClick());
        // The reply counts one failure, the row stays listed, and the account keeps status 0.
        assertTrue(reply, reply.contains("失败笔数:1"));
        assertEquals(1, rows(close, R.id.delete_account_listView).getCount());
        assertEquals("0", account("P00000003").getString("acctStatus"));
        // The failed row's status code is recorded in the batch details.
        assertEquals("47", lastBatch().getJSONArray("details").getJSONObject(0).getString("statusCode"));
    }

    @Test
    public void newBasesChangeTheMonthlyAmounts() {
        DepositChangeBaseNumAct change = open(depositMenu(), R.id.deposit_sec_menu7, DepositChangeBaseNumAct.class);
        waitFor("the open accounts", () -> rows(change, R.id.base_num_listView) != null);
        View row = row(change, R.id.base_num_listView, 0);
        assertEquals("张伟", textOf(row, R.id.base_num_item_custName));
        // Typing updates the row on the fly: 8000 × 0.24 = 1920. The amount shows unformatted as
        // 1920.0, with a status text for valid input.
        typeInto(row, R.id.base_num_item_newJcjs, "8000");
        assertEquals("1920.0", textOf(row, R.id.base_num_item_newMonthPayAmt));
        assertEquals("输入正常", textOf(row, R.id.base_num_item_tip));

        ListView list = change.findViewById(R.id.base_num_listView);
        // The submit button sits in the list's footer, the adapter's last position.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The reply gives both the total count and the success count for the one changed row.
        String reply = message(() -> footer.findViewById(R.id.list_postBtn).performClick());
        assertTrue(reply, reply.contains("总条数:1"));
        assertTrue(reply, reply.contains("成功笔数:1"));
        assertEquals("8000.00", account("P00000001").getString("jcjs"));
        assertEquals("1920.00", account("P00000001").getString("monthPayAmt"));
        assertEquals("9", lastBatch().getString("type"));

        click(change, R.id.base_num_queryBtn);
        // After a requery the old-base column shows the saved 8000.00. The old monthly amount is
        // shown with a thousands separator as 1,920.00.
        waitFor("the new base", () -> "8000.00".equals(textOf(row(change, R.id.base_num_listView, 0), R.id.base_num_item_oldJcjs)));
        assertEquals("1,920.00", textOf(row(change, R.id.base_num_listView, 0), R.id.base_num_item_oldMonthPayAmt));
    }

    /** Stores a monthly maximum in the app's own copy of the dictionary; null removes it. */
    private static void storeMonthlyMaxInAppDictionary(Activity activity, String max) {
        // Writes straight into the app's dictionary database file, so screens that read the cap
        // after this call see the new value.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("gjj_dictionary.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        if (max == null) {
            db.delete("work_book", "dictType = ?", new String[]{"MONTHPAYAMTMAX"});
        } else {
            // UPDATE only changes rows that already exist, so the MONTHPAYAMTMAX entry must
            // already be present for a value to take effect.
            db.execSQL("UPDATE work_book SET code = ? WHERE dictType = ?", new Object[]{max, "MONTHPAYAMTMAX"});
        }
        db.close();
    }

    @Test
    public void aBaseNotYetANumberOrOverAnOddCentCapKeepsTheRowAndNextPastTheLastPageKeepsItsNumber() {
        SecDepositActivity deposit = depositMenu();
        // A cap of 4900.01 is not a round amount, so the test can tell the exact cap from any
        // rounded or built-in value.
        storeMonthlyMaxInAppDictionary(deposit, "4900.01");
        DepositChangeBaseNumAct change = open(deposit, R.id.deposit_sec_menu7, DepositChangeBaseNumAct.class);
        waitFor("the open accounts", () -> rows(change, R.id.base_num_listView) != null);
        View row = row(change, R.id.base_num_listView, 0);
        // A lone dot is not yet a number; the row must survive it and take the next input.
        typeInto(row, R.id.base_num_item_newJcjs, ".");
        typeInto(row, R.id.base_num_item_newJcjs, "30000");
        // 30000 × 0.24 = 7200 goes over the cap, so the amount becomes 4900.01. The base is worked
        // back as 4900.01 / 0.24 = 20416.708…, shown rounded as 20416.71.
        assertEquals("20416.71", textOf(row, R.id.base_num_item_newJcjs));
        assertEquals("4900.01", textOf(row, R.id.base_num_item_newMonthPayAmt));

        ListView list = change.findViewById(R.id.base_num_listView);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The base list has one page, so Next only shows the last-page toast and the page number
        // stays 1.
        footer.findViewById(R.id.list_next_btn).performClick();
        waitFor("the last page", () -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(change, R.id.list_page_num));
    }

    @Test
    public void aNewRateIsDraftedEditedAndCommitted() {
        SecDepositActivity deposit = depositMenu();
        DepositChangeProportionAct change = open(deposit, R.id.deposit_sec_menu8, DepositChangeProportionAct.class);
        waitFor("the unit's rates", () -> text(change, R.id.proportion_change_compRate).equals("12%"));
        // The rate typed in the first field is copied into the second rate field.
        type(change, R.id.proportion_change_newBili, "10");
        assertEquals("10", text(change, R.id.proportion_change_newComBili));
        click(change, R.id.proportion_change_createBtn);
        // Creating the draft shows a countdown dialog. The next lines check that it is showing and
        // then closed once three seconds of clock time have idled.
        waitFor("the countdown", () -> latestDialog(CountDownDialog.class) != null);
        assertTrue(latestDialog(CountDownDialog.class).isShowing());
        idleFor(Duration.ofSeconds(3));
        assertTrue(!latestDialog(CountDownDialog.class).isShowing());
        waitFor("the draft rows", () -> rows(change, R.id.proportion_change_xListView) != null);
        // The draft appears on a second panel that becomes visible, with one row for each of the
        // unit's four open accounts.
        assertEquals(View.VISIBLE, change.findViewById(R.id.proportion_change_twoPage).getVisibility());
        assertEquals(4, rows(change, R.id.proportion_change_xListView).getCount());
        View row = row(change, R.id.proportion_change_xListView, 0);
        assertEquals("张伟", textOf(row, R.id.new_deposit_custName));
        // The draft's monthly amount uses the new combined 20%, two times the 10 entered.
        assertEquals("1000.00", textOf(row, R.id.new_deposit_newMonthPayAmt));

        row.findViewById(R.id.new_deposit_editBtn).performClick();
        View edit = latestDialog().getWindow().getDecorView();
        // Editing a row's base in the dialog recomputes its amount: 6000 × 0.20 = 1200.00.
        // Confirming updates the row in the list.
        typeInto(edit, R.id.proportion_newDeposit, "6000");
        assertEquals("1200.00", textOf(edit, R.id.proportion_newMonthPayAmt));
        assertEquals("修改成功", message(() -> edit.findViewById(R.id.proportion_sureBtn).performClick()));
        assertEquals("1200.00", textOf(row(change, R.id.proportion_change_xListView, 0), R.id.new_deposit_newMonthPayAmt));

        // Posting commits all four draft rows. The unit's rate becomes 10, the edited base and
        // amount are saved, and the batch is recorded as type 8.
        String reply = message(() -> click(change, R.id.proportion_change_postBtn));
        assertTrue(reply, reply.contains("成功笔数:4"));
        assertEquals("10", server.state().companies.get("C1001").getString("compRate"));
        assertEquals("6000.00", account("P00000001").getString("jcjs"));
        assertEquals("1200.00", account("P00000001").getString("monthPayAmt"));
        assertEquals("8", lastBatch().getString("type"));

        // Reopening the screen reads the committed rate back from the server as 10%.
        DepositChangeProportionAct again = open(deposit, R.id.deposit_sec_menu8, DepositChangeProportionAct.class);
        waitFor("the new rates", () -> text(again, R.id.proportion_change_compRate).equals("10%"));
    }

    /** Opens the rate change and drafts the new rate; returns the screen once it lists the draft. */
    private DepositChangeProportionAct rateChangeListingDraftOf(String rate) {
        DepositChangeProportionAct change = open(depositMenu(), R.id.deposit_sec_menu8, DepositChangeProportionAct.class);
        waitFor("the unit's rates", () -> text(change, R.id.proportion_change_compRate).equals("12%"));
        type(change, R.id.proportion_change_newBili, rate);
        click(change, R.id.proportion_change_createBtn);
        waitFor("the countdown", () -> latestDialog(CountDownDialog.class) != null);
        // Lets the countdown run out before waiting for the draft list, in the same order as the
        // full test above.
        idleFor(Duration.ofSeconds(3));
        waitFor("the draft rows", () -> rows(change, R.id.proportion_change_xListView) != null);
        return change;
    }

    @Test
    public void aNewQueryListsTheDraftFromItsFirstPageAndAFailedSearchStopsLoading() throws Exception {
        // Adds eight clones, P00000901 to P00000908, each with a distinct certNo from
        // 350203199001011001 up. Together with the four seeded accounts this gives 12 draft rows.
        for (int i = 1; i <= 8; i++) {
            JSONObject copy = (JSONObject) account("P00000001").clone();
            copy.put("custAcct", "P0000090" + i);
            copy.put("certNo", "35020319900101" + (1000 + i));
            server.state().accounts.put(copy.getString("custAcct"), copy);
        }
        DepositChangeProportionAct change = rateChangeListingDraftOf("10");
        assertEquals(10, rows(change, R.id.proportion_change_xListView).getCount());
        ListView list = change.findViewById(R.id.proportion_change_xListView);
        // The list's last item is the load-more footer, and it is a TextView itself.
        TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        more.performClick();
        // Loading more appends the remaining 2 rows to the first 10.
        waitFor("the second page", () -> rows(change, R.id.proportion_change_xListView).getCount() == 12);
        click(change, R.id.proportion_change_queryBtn);
        // A new query starts again from the first page, so the count drops back to 10 and does not
        // add to 12.
        waitFor("the list again", () -> rows(change, R.id.proportion_change_xListView).getCount() != 12);
        assertEquals(10, rows(change, R.id.proportion_change_xListView).getCount());

        // Removing the draft from the server state makes the next query fail. The following search
        // is expected to end in a refusal toast.
        server.state().companies.get("C1001").remove("rateDraft");
        type(change, R.id.proportion_change_condition, "350203198803051239");
        click(change, R.id.proportion_change_queryBtn);
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无此批次"));
        more.performClick();
        // Waits for request threads and then idles the main looper, so any reply to the load-more
        // click has been handled before the label is read.
        awaitRequestThreads();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed search, the load-more footer still shows its idle label and is not left
        // in a loading state.
        assertEquals("查看更多", more.getText().toString());
    }

    @Test
    public void aNewRateMustDifferAndStayInRangeAndItsDraftKeepsTheLimits() {
        DepositChangeProportionAct change = open(depositMenu(), R.id.deposit_sec_menu8, DepositChangeProportionAct.class);
        waitFor("the unit's rates", () -> text(change, R.id.proportion_change_compRate).equals("12%"));
        type(change, R.id.proportion_change_newBili, "12");
        click(change, R.id.proportion_change_createBtn);
        // A rate equal to the current 12 is refused with a toast, and no draft is created.
        assertEquals("新旧缴存比例不能相同,请重新输入!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.proportion_change_newBili, "6");
        click(change, R.id.proportion_change_createBtn);
        // A rate below the minimum of 8 is refused, and the second rate field is set to 8. The
        // null check that follows shows no countdown was started.
        assertEquals("缴交比例不能小于最小值8", ShadowToast.getTextOfLatestToast());
        assertEquals("8", text(change, R.id.proportion_change_newComBili));
        assertNull(latestDialog(CountDownDialog.class));

        // Raises the first account's base so that its amount at the new rate goes over the monthly
        // maximum.
        account("P00000001").put("jcjs", "30000.00");
        type(change, R.id.proportion_change_newBili, "11");
        click(change, R.id.proportion_change_createBtn);
        waitFor("the countdown", () -> latestDialog(CountDownDialog.class) != null);
        idleFor(Duration.ofSeconds(3));
        waitFor("the draft rows", () -> rows(change, R.id.proportion_change_xListView) != null);
        // 30000 × 0.22 = 6600 is clamped to 5000.00. The second row, at 22% of 6000, stays at
        // 1320.00.
        assertEquals("5000.00", textOf(row(change, R.id.proportion_change_xListView, 0), R.id.new_deposit_newMonthPayAmt));
        assertEquals("1320.00", textOf(row(change, R.id.proportion_change_xListView, 1), R.id.new_deposit_newMonthPayAmt));
    }

    @Test
    public void aRowsNewBaseIsCappedAtAnOddCentMaximumAndUncappedWithoutOne() {
        DepositChangeProportionAct change = rateChangeListingDraftOf("10");
        // The cap is stored after the draft is listed. The edit dialog below still uses it, so the
        // maximum is read when the amount is computed.
        storeMonthlyMaxInAppDictionary(change, "4900.01");
        row(change, R.id.proportion_change_xListView, 0).findViewById(R.id.new_deposit_editBtn).performClick();
        View edit = latestDialog().getWindow().getDecorView();
        typeInto(edit, R.id.proportion_newDeposit, "30000");
        // 30000 × 0.20 = 6000 goes over the stored cap, so the amount is 4900.01.
        assertEquals("4900.01", textOf(edit, R.id.proportion_newMonthPayAmt));
        edit.findViewById(R.id.proportion_cancelBtn).performClick();

        // With the dictionary entry deleted, 6000 at 20% gives the plain 1200.00 without a cap.
        storeMonthlyMaxInAppDictionary(change, null);
        row(change, R.id.proportion_change_xListView, 0).findViewById(R.id.new_deposit_editBtn).performClick();
        View again = latestDialog().getWindow().getDecorView();
        typeInto(again, R.id.proportion_newDeposit, "6000");
        assertEquals("1200.00", textOf(again, R.id.proportion_newMonthPayAmt));
    }

    @Test
    public void selectAllSealsEveryAccountAndNothingSelectedIsRefused() {
        ThirdDepositFCunQif menu = open(depositMenu(), R.id.deposit_sec_menu5, ThirdDepositFCunQif.class);
        PersonAccFActivity seal = pick(menu, 0, PersonAccFActivity.class);
        waitForNames(seal, R.id.acc_feng_listView, "张伟", "李娜", "王芳", "陈静");
        int batches = server.state().batches.size();
        // Posting with nothing checked only shows a toast; the batch count checked next is
        // unchanged.
        click(seal, R.id.acc_feng_postBtn);
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        assertEquals(batches, server.state().batches.size());

        // Select-all checks every row and switches the button to its cancel label. After the post,
        // the label goes back to its select label.
        click(seal, R.id.acc_feng_checkAllBtn);
        assertEquals("全部取消", text(seal, R.id.acc_feng_checkAllBtn));
        String reply = message(() -> click(seal, R.id.acc_feng_postBtn));
        assertTrue(reply, reply.contains("成功笔数:4"));
        assertEquals("全部选中", text(seal, R.id.acc_feng_checkAllBtn));

        PersonAccFActivity again = pick(menu, 0, PersonAccFActivity.class);
        // Once every account is sealed, the seal list comes back empty, and the screen finishes
        // itself after a no-data toast.
        waitFor("the empty list to close the screen", again::isFinishing);
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthlyAmountsOutsideTheLimitsAreClampedToThem() {
        SecDepositActivity deposit = depositMenu();
        // 30000 × 0.24 = 7200 is clamped to 5000.00. The saved base is worked back as 5000 / 0.24
        // = 20833.33.
        String reply = unseal(deposit, "30000", "5000.00");
        assertTrue(reply, reply.contains("成功笔数:1"));
        assertEquals("20833.33", account("P00000004").getString("jcjs"));
        assertEquals("5000.00", account("P00000004").getString("monthPayAmt"));

        DepositChangeBaseNumAct change = open(deposit, R.id.deposit_sec_menu7, DepositChangeBaseNumAct.class);
        waitFor("the open accounts", () -> rows(change, R.id.base_num_listView) != null);
        View row = row(change, R.id.base_num_listView, 0);
        // 500 × 0.24 = 120 is below the minimum, so the amount is raised to 200.00.
        typeInto(row, R.id.base_num_item_newJcjs, "500");
        assertEquals("200.00", textOf(row, R.id.base_num_item_newMonthPayAmt));
        message(() -> click(change, R.id.base_num_postBtn));
        // After posting, the base is worked back from the minimum as 200 / 0.24 = 833.33, and the
        // amount is stored as 200.00.
        assertEquals("833.33", account("P00000001").getString("jcjs"));
        assertEquals("200.00", account("P00000001").getString("monthPayAmt"));
    }
}
