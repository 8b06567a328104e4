/*
 * Robolectric tests that drive the deposit unit's screens against a test server whose state they
 * read and also change directly. Each test signs in as U1001, opens the 缴存单位 menu, and reaches one
 * screen through a menu row and a sub-menu row with open. Helpers type text, pick spinner entries,
 * tap list rows and idle the main looper so posted work has run before anything is asserted.
 * Replies from the server arrive asynchronously, so every check on a reply first waits for a
 * visible change. A submission ends in a dialog whose text carries success and failure counts, and
 * the type of the server's last batch shows which request arrived.
 */
package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unit.tienon.com.gjjunit.utils.AlertMessageDialog;
import unit.tienon.com.gjjunit.utils.ExitAlertDialog;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.views.DepositSetAccountAct;
import unit.tienon.com.gjjunit.views.MsgCompChangeAct;
import unit.tienon.com.gjjunit.views.MsgPersonChangeAct;
import unit.tienon.com.gjjunit.views.MsgQueryCompanyAccAct;
import unit.tienon.com.gjjunit.views.MsgQueryPersonAccAct;
import unit.tienon.com.gjjunit.views.PersonAccInActivity;
import unit.tienon.com.gjjunit.views.PersonAccOutActivity;
import unit.tienon.com.gjjunit.views.PersonDepositInAct;
import unit.tienon.com.gjjunit.views.PersonDepositeOutAct;
import unit.tienon.com.gjjunit.views.SecDepositActivity;
import unit.tienon.com.gjjunit.views.ThirdDepositAccountInOutAct;
import unit.tienon.com.gjjunit.views.ThirdDepositAccountTrans;
import unit.tienon.com.gjjunit.views.ThirdDepositMsgChangeAct;
import unit.tienon.com.gjjunit.views.ThirdDepositMsgCountQuery;

/** The deposit unit's staff, its own details, transfers, custody and queries. */
public class DepositOneTest extends AppTestBase {
    /**
     * ID numbers that hold no account when a test starts: the opening tests create accounts for
     * them, and the custody test expects NEW_ID to be refused for having none.
     */
    private static final String NEW_ID = "350203199306152017", NEW_ID2 = "350203199408223015";
    /** Seeded employees: 张伟 P00000001 and 李娜 P00000002 of C1001, 赵磊 P00000006 of C1002. */
    private static final String ID1 = "350203198803051239", ID2 = "350203199007122344", ID6 = "350203198606086782";

    /** U1001 signed in with its certificate, on the home grid's 缴存单位 menu. */
    private SecDepositActivity depositMenu() {
        // The second argument selects the certificate login radio button, so the session is opened
        // as a certificate holder rather than with the other login choice.
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        // Cell 1 of the home grid is the 缴存单位 entry; next then returns the SecDepositActivity that
        // this click started.
        clickGrid(home, 1);
        return next(home, SecDepositActivity.class);
    }

    /** Opens a row of the 缴存单位 menu, then a row of the sub-menu it opens. */
    private static <T extends Activity> T open(SecDepositActivity menu, int row, Class<? extends Activity> subMenu,
                                               int listId, int position, Class<T> screen) {
        // The menu row opens a sub-menu activity, and the list row tapped there starts the target
        // screen; screen only fixes the return type, so the caller needs no cast.
        click(menu, row);
        Activity sub = next(menu, subMenu);
        tap(sub.findViewById(listId), position);
        return next(sub, screen);
    }

    private static void tap(ListView list, int position) {
        // The row view is built from the adapter with a null convertView, because performItemClick
        // needs a view and the list may not be laid out under Robolectric. The position is also
        // passed as the id, which matches adapters that use the position as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs whatever the click posted, such as starting the next
        // activity, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Class<? extends AlertDialog> type) {
        // This assumes a dialog of the type exists; with none, latestDialog gives null and
        // shadowOf fails, so call it only after waiting or where a dialog is certain.
        return shadowOf(latestDialog(type)).getMessage().toString();
    }

    /** Waits for a dialog of the type, then returns its message. */
    private static String awaitMessage(Class<? extends AlertDialog> type) {
        // latestDialog is called twice so that the null check guards the isShowing call on the
        // same dialog type.
        waitFor("a " + type.getSimpleName(), () -> latestDialog(type) != null && latestDialog(type).isShowing());
        return message(type);
    }

    /** The submission's result, closed with its 确定 (which also closes the screen). */
    private static String result() {
        // The message is read before the button is pressed, so it stays available after the dialog
        // and the screen close.
        String message = awaitMessage(ExitAlertDialog.class);
        press(latestDialog(ExitAlertDialog.class), AlertDialog.BUTTON_POSITIVE);
        return message;
    }

    /** Confirms the confirmation dialog a submit button opened. */
    private static void confirm() {
        // latestDialog() without a type takes the most recent dialog, which must be the
        // confirmation that the submit button just opened; any dialog opened after it would be
        // pressed instead.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // Idling lets the spinner's selection listener run, so any values derived from the choice
        // are filled in before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String compOf(String custAcct) {
        // accounts is keyed by the customer account, for example P00000006; an unknown key gives
        // null, and getString on it throws instead of returning null.
        return server.state().accounts.get(custAcct).getString("compCode");
    }

    /** The texts of the views, separated by spaces. */
    private static String texts(Activity screen, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            // The separator is added only once something has been joined, so three views give "a b
            // c" with no leading space, and no ids give "".
            joined.append(joined.length() > 0 ? " " : "").append(text(screen, id));
        }
        return joined.toString();
    }

    /** The values of the keys, separated by spaces. */
    private static String values(JSONObject row, String... keys) {
        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            // A missing key makes getString return null, which StringBuilder appends as the text
            // "null", so the mismatch shows up in the assertion message.
            joined.append(joined.length() > 0 ? " " : "").append(row.getString(key));
        }
        return joined.toString();
    }

    /** The open account of an ID number. */
    private static JSONObject accountOf(String certNo) {
        // Only an account whose acctStatus is not "9" counts, so an ID with one closed and one
        // current account resolves to the current one. get() throws when nothing matches, which
        // fails the test at this point.
        return server.state().accounts.values().stream()
                .filter(a -> certNo.equals(a.getString("certNo")) && !"9".equals(a.getString("acctStatus")))
                .findFirst().get();
    }

    private static JSONObject lastBatch() {
        // batches is appended to in order, so the last entry is the newest request; with an empty
        // list the index is -1 and get throws.
        return server.state().batches.get(server.state().batches.size() - 1);
    }

    private static DepositSetAccountAct openAccountForm(SecDepositActivity menu) {
        click(menu, R.id.deposit_sec_menu1);
        DepositSetAccountAct form = next(menu, DepositSetAccountAct.class);
        // The form loads the unit's rate asynchronously, and every monthly amount it derives needs
        // that rate, so typing starts only once 12% is shown.
        waitFor("the unit's rates", () -> text(form, R.id.set_account_custRate).equals("12%"));
        return form;
    }

    private static void fillEmployee(DepositSetAccountAct form, String name, String certNo, String base) {
        type(form, R.id.set_account_custName, name);
        type(form, R.id.set_account_certNo, certNo);
        // The due date is set through a date picker dialog; pressing its confirm button accepts
        // the date it shows.
        click(form, R.id.set_account_certDueDate);
        latestDialog().findViewById(R.id.date_picker_sure_btn).performClick();
        // Income and mobile are the same for every employee; only the name, ID and base vary
        // between calls.
        type(form, R.id.set_account_lastYearAvgAmt, base);
        type(form, R.id.set_account_income, "9000");
        type(form, R.id.set_account_mobile, "13900000011");
    }

    @Test
    public void openingABatchOfAccountsAddsThemToTheUnitsStaff() {
        SecDepositActivity menu = depositMenu();
        DepositSetAccountAct form = openAccountForm(menu);
        fillEmployee(form, "周杰", NEW_ID, "6000");
        // Spinner entry 1 is stored on the server as sex "2", as the assertion on the opened
        // account shows.
        select(form, R.id.set_account_sex, 1);
        // At 12% a side, a base of 6000 gives 720.00 from each side, so the monthly total is 720 ×
        // 2 = 1440.00.
        assertEquals("1440.00", text(form, R.id.set_account_monthPayAmt));
        click(form, R.id.set_account_saveAddBtn);
        fillEmployee(form, "吴敏", NEW_ID2, "5000");
        // Each save adds the filled employee to the pending list without sending it; both rows are
        // posted together by postAll.
        click(form, R.id.set_account_saveAddBtn);
        assertEquals(2, ((ListView) form.findViewById(R.id.set_account_list)).getAdapter().getCount());
        click(form, R.id.set_account_postAll);
        assertTrue(awaitMessage(AlertMessageDialog.class).contains("成功笔数:2"));

        JSONObject opened = accountOf(NEW_ID);
        // custPayAmt is the employee's half, 720.00, and monthPayAmt is both halves together; the
        // new account joins the signed-in unit C1001.
        assertEquals("C1001 2 0 720.00 1440.00",
                values(opened, "compCode", "sex", "acctStatus", "custPayAmt", "monthPayAmt"));
        assertEquals("1", lastBatch().getString("type"));

        MsgQueryPersonAccAct query = open(menu, R.id.deposit_sec_menu9, ThirdDepositMsgCountQuery.class,
                R.id.msg_query_list, 0, MsgQueryPersonAccAct.class);
        ListView staff = query.findViewById(R.id.person_query_listView);
        waitFor("the staff list", () -> staff.getAdapter() != null);
        type(query, R.id.person_query_custAcctSearch, NEW_ID2);
        click(query, R.id.person_query_btn);
        // The footer row holds the pager, so subtracting the footers leaves the rows of found
        // employees; exactly one row means the search on NEW_ID2 has been applied.
        waitFor("the search", () -> staff.getAdapter().getCount() - staff.getFooterViewsCount() == 1);
        tap(staff, 0);
        waitFor("the new employee", () -> text(query, R.id.person_query_custName).equals("吴敏"));
        // The second employee's base of 5000 gives 5000 × 12% × 2 = 1200, shown on this screen
        // with a thousands separator.
        assertEquals("1,200.00", text(query, R.id.person_query_monthPayAmt));
    }

    /** 信息变更 > 个人信息变更登记, once it lists the staff. */
    private MsgPersonChangeAct personChange() {
        MsgPersonChangeAct change = open(depositMenu(), R.id.deposit_sec_menu2, ThirdDepositMsgChangeAct.class,
                R.id.msg_change_list, 0, MsgPersonChangeAct.class);
        ListView staff = change.findViewById(R.id.msg_person_change_custList);
        // An adapter appears only once the first page of staff has arrived, so callers can read
        // the list at once.
        waitFor("the staff list", () -> staff.getAdapter() != null);
        return change;
    }

    @Test
    public void anEmployeesDetailsAreFoundAndChanged() {
        MsgPersonChangeAct change = personChange();
        ListView staff = change.findViewById(R.id.msg_person_change_custList);
        type(change, R.id.msg_person_change_condition, "李娜");
        click(change, R.id.msg_person_change_queryBtn);
        // Filtering by name must leave exactly one data row before row 0 is tapped, otherwise the
        // tap could open a different employee.
        waitFor("the search", () -> staff.getAdapter().getCount() - staff.getFooterViewsCount() == 1);
        tap(staff, 0);
        waitFor("the form", () -> text(change, R.id.msg_person_change_custAcct).equals("P00000002"));
        type(change, R.id.msg_person_change_mobile, "13911112222");
        select(change, R.id.msg_person_change_educationBackground, 0);
        click(change, R.id.msg_person_change_saveBtn);
        assertTrue(awaitMessage(AlertMessageDialog.class).contains("成功笔数:1"));

        JSONObject account = server.state().accounts.get("P00000002");
        // Spinner entry 0 is saved as educationBackground "10"; hjbz is included to show that a
        // field the test left alone still holds its value.
        assertEquals("13911112222 10 02", values(account, "mobile", "educationBackground", "hjbz"));
        assertEquals("7", lastBatch().getString("type"));
        // Saving must not hide the staff list, so a further change can be picked straight away.
        assertEquals(View.VISIBLE, staff.getVisibility());
    }

    @Test
    public void aTapOnTheStaffPagerOpensNoOneAndAReplyAfterLeavingShowsNothing() throws Exception {
        MsgPersonChangeAct change = personChange();
        ListView staff = change.findViewById(R.id.msg_person_change_custList);
        // The last adapter row is the pager footer; tapping it must open no employee, so the list
        // stays visible.
        tap(staff, staff.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, staff.getVisibility());
        tap(staff, 0);
        waitFor("the form", () -> text(change, R.id.msg_person_change_custAcct).equals("P00000001"));
        // The save is clicked and the screen is left at once with onBackPressed, before the reply
        // can be handled.
        change.findViewById(R.id.msg_person_change_saveBtn).performClick();
        change.onBackPressed();
        // Waiting for the request threads and idling the looper lets the late reply arrive and be
        // delivered.
        awaitRequestThreads();
        shadowOf(Looper.getMainLooper()).idle();
        // The batch record shows the change still reached the server, while no result dialog
        // appeared on the screen that was closed.
        assertEquals("7", lastBatch().getString("type"));
        assertNull(latestDialog(AlertMessageDialog.class));
    }

    @Test
    public void theUnitsDetailsAreChangedAndReadBack() {
        SecDepositActivity menu = depositMenu();
        MsgCompChangeAct change = open(menu, R.id.deposit_sec_menu2, ThirdDepositMsgChangeAct.class,
                R.id.msg_change_list, 1, MsgCompChangeAct.class);
        waitFor("the unit", () -> text(change, R.id.msg_comp_change_linkman).equals("林晓"));
        assertEquals(View.VISIBLE, change.findViewById(R.id.msg_comp_change_superiorDeptQuality).getVisibility());
        // The update button makes the form editable, but the superior department and unit type
        // must stay locked.
        click(change, R.id.msg_comp_change_updateBtn);
        assertFalse(change.findViewById(R.id.msg_comp_change_superiorDept).isEnabled());
        assertFalse(change.findViewById(R.id.msg_comp_change_compType).isEnabled());
        type(change, R.id.msg_comp_change_linkman, "王强");
        type(change, R.id.msg_comp_change_compAddress, "厦门市湖里区枋湖路8号");
        // Entry 0 of the economy type spinner reads back later as the first type in the query's
        // text.
        select(change, R.id.msg_comp_change_economyType, 0);
        click(change, R.id.msg_comp_change_postBtn);
        assertTrue(result().contains("成功笔数:1"));
        assertEquals("10", lastBatch().getString("type"));

        MsgQueryCompanyAccAct query = open(menu, R.id.deposit_sec_menu9, ThirdDepositMsgCountQuery.class,
                R.id.msg_query_list, 1, MsgQueryCompanyAccAct.class);
        waitFor("the unit", () -> text(query, R.id.company_query_linkman).equals("王强"));
        // Every unit field is read back in one joined line, so a field that the change overwrote
        // or dropped breaks the match.
        assertEquals("国有经济 厦门市湖里区枋湖路8号 企业 市属 信息技术 中国建设银行", texts(query,
                R.id.company_query_economyType, R.id.company_query_compAddress, R.id.company_query_compType,
                R.id.company_query_subjection, R.id.company_query_economyTrade, R.id.company_query_salaBank));
    }

    @Test
    public void theUnitsOperatorDeptAndHomepageAreSentWithItsChange() {
        MsgCompChangeAct change = open(depositMenu(), R.id.deposit_sec_menu2, ThirdDepositMsgChangeAct.class,
                R.id.msg_change_list, 1, MsgCompChangeAct.class);
        waitFor("the unit", () -> text(change, R.id.msg_comp_change_linkman).equals("林晓"));
        click(change, R.id.msg_comp_change_updateBtn);
        type(change, R.id.msg_comp_change_operatorDept, "人事部");
        type(change, R.id.msg_comp_change_homepage, "www.example.cn");
        click(change, R.id.msg_comp_change_postBtn);
        assertTrue(result().contains("成功笔数:1"));
        // The server keeps units in companies keyed by unit code, so the two optional fields are
        // checked where they were stored.
        assertEquals("人事部 www.example.cn", values(server.state().companies.get("C1001"), "operatorDept", "homepage"));
    }

    /** A transfer screen's own unit account, other unit name, account and bank, employee ID, account and submit. */
    private static final int[] IN = {R.id.acc_in_checkIn_inCompAcct, R.id.acc_in_checkOut_outCompName,
            R.id.acc_in_checkOut_outCompAcct, R.id.acc_in_checkOut_outBankCode, R.id.acc_in_input_certNo,
            R.id.acc_in_input_custAcct, R.id.acc_in_postBtn};
    /**
     * The same seven roles in the same order as IN, with the sides swapped: on 转出 the own unit
     * gives the account and the other unit receives it.
     */
    private static final int[] OUT = {R.id.acc_out_checkOut_outCompAcct, R.id.acc_out_checkIn_inCompName,
            R.id.acc_out_checkIn_inCompAcct, R.id.acc_out_checkIn_inBankCode, R.id.acc_out_input_certNo,
            R.id.acc_out_input_custAcct, R.id.acc_out_postBtn};
    /**
     * The other unit is C1002's: a transfer in from this account moves P00000006 to C1001, and a
     * transfer out moves P00000001 to C1002.
     */
    private static final String OTHER_UNIT = "厦门远航贸易有限公司", OTHER_ACCT = "6100001002";

    /** 账户转移's 个人账户转入 (0) or 个人账户转出 (1), once it shows the own unit. */
    private static Activity transferScreen(SecDepositActivity menu, int position) {
        // Position 0 of the 账户转移 sub-menu opens the transfer-in screen and 1 the transfer-out
        // screen; ids is chosen by the same test, so the two always match.
        Class<? extends Activity> type = position == 0 ? PersonAccInActivity.class : PersonAccOutActivity.class;
        Activity screen = open(menu, R.id.deposit_sec_menu3, ThirdDepositAccountTrans.class, R.id.account_trans_list,
                position, type);
        int[] ids = position == 0 ? IN : OUT;
        // ids[0] is the own unit's account field on either screen; it is filled asynchronously,
        // and typing earlier could race with its load.
        waitFor("the own unit", () -> text(screen, ids[0]).equals("6100001001"));
        return screen;
    }

    /** Types the other unit's name and account, then moves to the employee's ID, which looks the unit up. */
    private static void otherUnit(Activity screen, int[] ids, String name, String acct) {
        type(screen, ids[1], name);
        type(screen, ids[2], acct);
        // Focus moves to the ID field, ids[4], because leaving the account field is what starts
        // the lookup; idling runs that focus change.
        screen.findViewById(ids[4]).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the employee's ID (in certId); once custAcctId shows the account, taps postId and confirms. */
    private static void submitEmployee(Activity screen, String certNo, String custAcct, int certId, int custAcctId,
                                       int postId) {
        type(screen, certId, certNo);
        // The account appears only after the server has matched the ID, so the submit never goes
        // out before the lookup.
        waitFor("the employee", () -> text(screen, custAcctId).equals(custAcct));
        click(screen, postId);
        confirm();
    }

    @Test
    public void accountsAreTransferredInFromAndOutToAnotherUnit() {
        SecDepositActivity menu = depositMenu();
        Activity in = transferScreen(menu, 0);
        otherUnit(in, IN, OTHER_UNIT, OTHER_ACCT);
        // The other unit's bank appears only after a successful lookup, so it marks the point
        // where typing the ID is allowed.
        waitFor("the other unit", () -> text(in, IN[3]).equals("中国工商银行"));
        submitEmployee(in, ID6, "P00000006", IN[4], IN[5], IN[6]);
        assertTrue(result().contains("成功笔数:1"));
        // The moved employee now belongs to C1001 and the server recorded a type "5" batch; the
        // transfer out below expects type "4".
        assertEquals("C1001 5", compOf("P00000006") + " " + lastBatch().getString("type"));

        Activity out = transferScreen(menu, 1);
        otherUnit(out, OUT, OTHER_UNIT, OTHER_ACCT);
        waitFor("the other unit", () -> text(out, OUT[3]).equals("中国工商银行"));
        submitEmployee(out, ID1, "P00000001", OUT[4], OUT[5], OUT[6]);
        assertTrue(result().contains("成功笔数:1"));
        assertEquals("C1002 4", compOf("P00000001") + " " + lastBatch().getString("type"));
    }

    @Test
    public void anAccountMovesIntoTheBanksCustodyAndBackOut() {
        SecDepositActivity menu = depositMenu();
        PersonDepositInAct in = open(menu, R.id.deposit_sec_menu4, ThirdDepositAccountInOutAct.class,
                R.id.deposit_in_out_list, 0, PersonDepositInAct.class);
        // The custody screen fills in the custody unit's account itself; the test waits for it
        // before typing.
        waitFor("the custody unit", () -> text(in, R.id.deposit_in_TuoComAcct).equals("6900010500"));
        submitEmployee(in, ID2, "P00000002", R.id.deposit_in_certNo, R.id.deposit_in_custAcct, R.id.deposit_in_postBtn);
        assertTrue(result().contains("成功笔数:1"));
        // In custody the employee's compCode becomes the custody unit T105, and leaving custody
        // puts it back to C1001.
        assertEquals("T105", compOf("P00000002"));

        PersonDepositeOutAct out = open(menu, R.id.deposit_sec_menu4, ThirdDepositAccountInOutAct.class,
                R.id.deposit_in_out_list, 1, PersonDepositeOutAct.class);
        waitFor("the custody unit", () -> text(out, R.id.deposit_out_TuoComName).equals("中国建设银行公积金托管户"));
        submitEmployee(out, ID2, "P00000002", R.id.deposit_out_certNo, R.id.deposit_out_custAcct,
                R.id.deposit_out_postBtn);
        assertTrue(result().contains("成功笔数:1"));
        assertEquals("C1001", compOf("P00000002"));
        assertEquals("3", lastBatch().getString("type"));
    }

    @Test
    public void theUnitsAccountsAndItsOwnAccountAreQueried() {
        SecDepositActivity menu = depositMenu();
        MsgQueryPersonAccAct query = open(menu, R.id.deposit_sec_menu9, ThirdDepositMsgCountQuery.class,
                R.id.msg_query_list, 0, MsgQueryPersonAccAct.class);
        ListView staff = query.findViewById(R.id.person_query_listView);
        waitFor("the staff list", () -> staff.getAdapter() != null);
        // The expected count comes from the server: accounts of C1001 that are not status "9".
        // Because the same data feeds the screen, the test holds even if other tests' seeds
        // change.
        long open = server.state().accounts.values().stream().filter(a -> "C1001".equals(a.getString("compCode"))
                && !"9".equals(a.getString("acctStatus"))).count();
        assertEquals(open, staff.getAdapter().getCount() - staff.getFooterViewsCount());
        // Row 1 is the second employee of the unit; its detail fills in asynchronously.
        tap(staff, 1);
        waitFor("the detail", () -> text(query, R.id.person_query_custName).equals("李娜"));
        assertEquals("大学本科 1,440.00", texts(query, R.id.person_query_educationBackground, R.id.person_query_monthPayAmt));

        MsgQueryCompanyAccAct company = open(menu, R.id.deposit_sec_menu9, ThirdDepositMsgCountQuery.class,
                R.id.msg_query_list, 1, MsgQueryCompanyAccAct.class);
        waitFor("the unit", () -> text(company, R.id.company_query_compName).equals("厦门示例科技有限公司"));
        assertEquals("6100001001 12% 私营企业", texts(company, R.id.company_query_compAcct, R.id.company_query_compRate,
                R.id.company_query_economyType));
    }

    @Test
    public void aTapOnTheAccountQueryPagerOpensNoDetail() {
        MsgQueryPersonAccAct query = open(depositMenu(), R.id.deposit_sec_menu9, ThirdDepositMsgCountQuery.class,
                R.id.msg_query_list, 0, MsgQueryPersonAccAct.class);
        ListView staff = query.findViewById(R.id.person_query_listView);
        waitFor("the staff list", () -> staff.getAdapter() != null);
        // The last row is again the pager footer; a tap there must open no detail and leave the
        // list shown.
        tap(staff, staff.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, staff.getVisibility());
    }

    @Test
    public void openingShowsTheFormsMessagesCapsTheBaseAndFailsAnIdThatHasAnAccount() {
        DepositSetAccountAct form = openAccountForm(depositMenu());
        // The checks run in a fixed order: the base is checked before the name, so an empty form
        // first reports the missing base.
        click(form, R.id.set_account_saveAddBtn);
        assertEquals("请输入缴存基数", ShadowToast.getTextOfLatestToast());
        type(form, R.id.set_account_lastYearAvgAmt, "6000");
        click(form, R.id.set_account_saveAddBtn);
        assertEquals("请输入职工姓名", ShadowToast.getTextOfLatestToast());
        // The ID here is one digit off NEW_ID, and the form rejects it as invalid.
        fillEmployee(form, "周杰", "350203199306152018", "6000");
        click(form, R.id.set_account_saveAddBtn);
        assertEquals("身份证输入不合法", ShadowToast.getTextOfLatestToast());
        // A base of 500 gives 500 × 24% = 120 a month, which falls below the lower limit the form
        // enforces.
        type(form, R.id.set_account_lastYearAvgAmt, "500");
        click(form, R.id.set_account_saveAddBtn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("月应缴总额不能小于缴交下限"));

        fillEmployee(form, "周杰", NEW_ID, "30000");
        // A base of 30000 is cut to 20833.33 right after typing, and 20833.33 × 24% ≈ 5000, so the
        // monthly total is capped at 5000.00.
        assertEquals("20833.33 5000.00", texts(form, R.id.set_account_lastYearAvgAmt, R.id.set_account_monthPayAmt));
        click(form, R.id.set_account_saveAddBtn);
        // ID1 already has an open account, so this second row is expected to fail on the server
        // while the first one succeeds.
        fillEmployee(form, "张伟", ID1, "5000");
        click(form, R.id.set_account_saveAddBtn);
        click(form, R.id.set_account_postAll);
        assertTrue(awaitMessage(AlertMessageDialog.class).contains("成功笔数:1\r\n失败笔数:1"));
        JSONObject opened = accountOf(NEW_ID);
        // jcjs holds the capped base that was sent, not the 30000 that was typed.
        assertEquals("20833.33 5000.00", values(opened, "jcjs", "monthPayAmt"));
        // Detail 1 is the second posted row, the ID with an account, and its statusCode records
        // why it failed.
        assertEquals("47", lastBatch().getJSONArray("details").getJSONObject(1).getString("statusCode"));
    }

    @Test
    public void aTransferChecksTheOtherUnitAndTheEmployeeAndFailsAnAccountThatHasMoved() {
        Activity in = transferScreen(depositMenu(), 0);
        otherUnit(in, IN, OTHER_UNIT, "6100009999");
        // An unknown unit account is refused with a dialog, not a toast.
        waitFor("the refusal", () -> latestDialog(AlertMessageDialog.class) != null);
        assertEquals("无此公积金单位信息!", message(AlertMessageDialog.class));
        otherUnit(in, IN, "厦门远航贸易", OTHER_ACCT);
        // A name that only partly matches the account's unit is refused with a toast; the null
        // check covers the time before any toast has been shown.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("您输入的转出单位名称与转出单位账号不匹配"));
        otherUnit(in, IN, OTHER_UNIT, OTHER_ACCT);
        waitFor("the other unit", () -> text(in, IN[3]).equals("中国工商银行"));
        type(in, IN[4], ID1);
        // ID1 belongs to the own unit C1001, not to the unit it is being transferred from, so the
        // employee is refused.
        waitFor("the refusal", () -> message(AlertMessageDialog.class).startsWith("该职工不属于转出单位下的职工"));

        type(in, IN[4], ID6);
        waitFor("the employee", () -> text(in, IN[5]).equals("P00000006"));
        // The account is moved to C2001 on the server after the lookup but before the submit, so
        // the server must fail the transfer on what it holds now, not on what the screen showed.
        server.state().accounts.get("P00000006").put("compCode", "C2001");
        click(in, IN[6]);
        confirm();
        assertTrue(result().contains("失败笔数:1"));
        // The failed transfer leaves the account where it was moved.
        assertEquals("C2001", compOf("P00000006"));
    }

    /** Looks the other unit up; once it has answered, types the ID and returns what the ID field then holds. */
    private static String idAfterOtherUnitCheck(Activity screen, int[] ids, String name, String acct, String certNo) {
        otherUnit(screen, ids, name, acct);
        // The lookup shows a loading dialog, and the reply has been handled once it closes; only
        // then can the ID typed next be kept or cleared.
        waitFor("the other unit's reply", () -> !latestDialog(LoadingDialog.class).isShowing());
        type(screen, ids[4], certNo);
        return text(screen, ids[4]);
    }

    /**
     * A transfer screen keeps no other unit of a mismatched name or of its own account, and forgets the employee
     * of validId once refusedId, of the wrong unit, is typed.
     */
    private static void checkTransferKeepsOnlyWhatMatches(Activity screen, int[] ids, String validId, String validAcct,
                                                         String refusedId) {
        // A partial unit name fails the check, and the screen then clears the ID that was typed.
        assertEquals("", idAfterOtherUnitCheck(screen, ids, "厦门远航贸易", OTHER_ACCT, validId));
        // Giving the unit's own name and account as the other unit also fails, since a unit cannot
        // transfer to itself.
        assertEquals("", idAfterOtherUnitCheck(screen, ids, "厦门示例科技有限公司", "6100001001", validId));
        assertEquals(validId, idAfterOtherUnitCheck(screen, ids, OTHER_UNIT, OTHER_ACCT, validId));
        waitFor("the employee", () -> text(screen, ids[5]).equals(validAcct));
        type(screen, ids[4], refusedId);
        waitFor("the refusal", () -> message(AlertMessageDialog.class).startsWith("该职工不属于转出单位下的职工"));
        // After the refusal the account of the earlier valid ID must be cleared, so it cannot be
        // submitted under the new ID.
        assertEquals("", text(screen, ids[5]));
    }

    @Test
    public void aTransferKeepsNoOtherUnitThatFailsItsCheckNorTheEmployeeOfAnEarlierId() {
        SecDepositActivity menu = depositMenu();
        // For transfer in, the valid employee comes from the other unit C1002 and the refused one
        // is the unit's own; for transfer out the roles are reversed.
        checkTransferKeepsOnlyWhatMatches(transferScreen(menu, 0), IN, ID6, "P00000006", ID1);
        checkTransferKeepsOnlyWhatMatches(transferScreen(menu, 1), OUT, ID1, "P00000001", ID6);
    }

    @Test
    public void custodyTakesOnlyTheUnitsOwnEmployees() {
        PersonDepositInAct in = open(depositMenu(), R.id.deposit_sec_menu4, ThirdDepositAccountInOutAct.class,
                R.id.deposit_in_out_list, 0, PersonDepositInAct.class);
        waitFor("the custody unit", () -> text(in, R.id.deposit_in_TuoComAcct).equals("6900010500"));
        type(in, R.id.deposit_in_certNo, ID6);
        waitFor("the refusal", () -> latestDialog(AlertMessageDialog.class) != null);
        // ID6's account is in C1002, so custody for this unit refuses it.
        assertTrue(message(AlertMessageDialog.class).startsWith("该职工不属于本单位下职工"));
        type(in, R.id.deposit_in_certNo, NEW_ID);
        // NEW_ID has no account at all, which gives a different refusal.
        waitFor("the refusal", () -> message(AlertMessageDialog.class).equals("无此公积金账号信息!"));
        click(in, R.id.deposit_in_postBtn);
        // With no employee shown, the submit stops on the screen with a toast, and P00000006's
        // unit is unchanged.
        assertEquals("当前没有职工信息", ShadowToast.getTextOfLatestToast());
        assertEquals("C1002", compOf("P00000006"));
    }

    @Test
    public void custodyForgetsTheShownEmployeeWhenAnotherIdIsTyped() {
        SecDepositActivity menu = depositMenu();
        PersonDepositInAct in = open(menu, R.id.deposit_sec_menu4, ThirdDepositAccountInOutAct.class,
                R.id.deposit_in_out_list, 0, PersonDepositInAct.class);
        waitFor("the custody unit", () -> text(in, R.id.deposit_in_TuoComAcct).equals("6900010500"));
        type(in, R.id.deposit_in_certNo, ID2);
        waitFor("the employee", () -> text(in, R.id.deposit_in_custAcct).equals("P00000002"));
        type(in, R.id.deposit_in_certNo, ID6);
        waitFor("the refusal", () -> latestDialog(AlertMessageDialog.class) != null);
        // Typing a refused ID clears the account shown for the previous one.
        assertEquals("", text(in, R.id.deposit_in_custAcct));

        // The account is put straight into custody on the server, so the custody-out screen has an
        // employee to find without running a custody-in first.
        server.state().accounts.get("P00000002").put("compCode", "T105");
        PersonDepositeOutAct out = open(menu, R.id.deposit_sec_menu4, ThirdDepositAccountInOutAct.class,
                R.id.deposit_in_out_list, 1, PersonDepositeOutAct.class);
        waitFor("the custody unit", () -> text(out, R.id.deposit_out_TuoComAcct).equals("6900010500"));
        type(out, R.id.deposit_out_certNo, ID2);
        waitFor("the employee", () -> text(out, R.id.deposit_out_custAcct).equals("P00000002"));
        type(out, R.id.deposit_out_certNo, ID1);
        // ID1 is not in the custody unit, so custody-out refuses it and, as below, clears the
        // account shown for ID2.
        waitFor("the refusal", () -> message(AlertMessageDialog.class).startsWith("该职工不属于托管户下职工"));
        assertEquals("", text(out, R.id.deposit_out_custAcct));
    }

    @Test
    public void anEmployeesChangeNeedsTheIncomeAndTheListPagesToItsEnd() {
        MsgPersonChangeAct change = personChange();
        ListView staff = change.findViewById(R.id.msg_person_change_custList);
        int records = server.state().batches.size();
        // The pager row is rebuilt from the adapter to reach its next button; on a single page,
        // pressing it only reports that this is the last page.
        View pager = staff.getAdapter().getView(staff.getAdapter().getCount() - 1, null, staff);
        pager.findViewById(R.id.list_next_btn).performClick();
        waitFor("the last page", () -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        // The page number stays at 1, so row 2 below is still the third employee of the first
        // page, P00000003.
        assertEquals("1", text(change, R.id.list_page_num));
        tap(staff, 2);
        waitFor("the form", () -> text(change, R.id.msg_person_change_custAcct).equals("P00000003"));
        // Clearing the income must block the save with a toast.
        type(change, R.id.msg_person_change_income, "");
        click(change, R.id.msg_person_change_saveBtn);
        assertEquals("请输入每月经济收入!", ShadowToast.getTextOfLatestToast());
        // An unchanged batch count shows nothing was sent to the server.
        assertEquals(records, server.state().batches.size());
    }
}
