/*
 * Drives a property developer's loan query from sign-in to results. openCondition signs in with a
 * certificate and walks the menu to the condition form, pickDate and pick fill that form through
 * its dialogs, query submits it and waits on the result list, and rows, cell and tapRow read or
 * press that list. Each test starts with its own sign-in. The first test switches the system
 * property HttpHelper.SERVER_URL_SETTING to force a failure and must set it back to
 * server.apiUrl(), or every later request would fail too.
 */
package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.views.LoanInfoConditionAct;
import unit.tienon.com.gjjunit.views.LoanInfoDetail;
import unit.tienon.com.gjjunit.views.SecBuildCompanyActivity;
import unit.tienon.com.gjjunit.views.ThirdBuildCompanyAct;
import unit.tienon.com.gjjunit.widgets.XListView;

/** A property developer's project loans: the list by a condition and the totals by stage. */
public class LoansTest extends AppTestBase {

    /** The developer signs in and opens 房企业务 > 贷款信息查询; the form appears once 8017 answers. */
    private LoanInfoConditionAct openCondition() {
        // Grid cell 2 is the developer entry, which SignInTest shows refusing a user signed in
        // with the first radio button.
        MainActivity home = signedInWithCert("U2001", R.id.login_radio_btn2);
        clickGrid(home, 2);
        SecBuildCompanyActivity menu = next(home, SecBuildCompanyActivity.class);
        click(menu, R.id.house_sec_menu1);
        LoanInfoConditionAct condition = next(menu, LoanInfoConditionAct.class);
        // Waiting here means every caller gets a form whose unit name is already filled, as the
        // first test asserts.
        waitFor("the unit's name", () -> condition.findViewById(R.id.condition_linear).isShown());
        return condition;
    }

    /** Picks a yyyy-MM-dd date in the date dialog of a date field. */
    private static void pickDate(LoanInfoConditionAct condition, int field, String date) {
        click(condition, field);
        Dialog dialog = latestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1; LocalDate.parse throws on
        // anything but ISO yyyy-MM-dd.
        LocalDate day = LocalDate.parse(date);
        ((DatePicker) dialog.findViewById(R.id.date_picker_my)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.date_picker_sure_btn).performClick();
    }

    /** Picks an entry of a SpinnerDialog field. */
    private static void pick(LoanInfoConditionAct condition, int field, int position) {
        click(condition, field);
        // The field must open an AlertDialog list; clickOnItem picks by position in that list,
        // which for certificate types is not the dictionary's order.
        shadowOf((AlertDialog) latestDialog()).clickOnItem(position);
    }

    private static ThirdBuildCompanyAct query(LoanInfoConditionAct condition) {
        click(condition, R.id.condition_queryBtn);
        ThirdBuildCompanyAct list = next(condition, ThirdBuildCompanyAct.class);
        // The wait ends either when the totals row shows or when the screen finishes itself, which
        // is how an empty result ends; callers check which one happened.
        waitFor("the loans", () -> list.findViewById(R.id.build_company_totalLinear).isShown() || list.isFinishing());
        return list;
    }

    private static ListAdapter rows(ThirdBuildCompanyAct list) {
        // The list's adapter is wrapped with header and footer rows, so the wrapped adapter is
        // taken in order to count and index only loan rows.
        return ((HeaderViewListAdapter) ((XListView) list.findViewById(R.id.build_company_list)).getAdapter()).getWrappedAdapter();
    }

    private static String cell(ThirdBuildCompanyAct list, int row, int id) {
        // A fresh row view is built from the adapter with no convertView, so a row that is off
        // screen can still be read.
        View view = rows(list).getView(row, null, (XListView) list.findViewById(R.id.build_company_list));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the list's 点击刷新 (first) or 查看更多 (last) row; returns its text after the tap. */
    private static TextView tapRow(ThirdBuildCompanyAct list, boolean last) {
        XListView view = list.findViewById(R.id.build_company_list);
        // These positions are on the outer adapter: 0 is the header row and getCount() - 1 the
        // footer.
        View row = view.getAdapter().getView(last ? view.getAdapter().getCount() - 1 : 0, null, view);
        row.performClick();
        // The same view object is returned, so the caller can read its text later, after the reply
        // has changed it.
        return (TextView) row;
    }

    @Test
    public void aDeveloperPagesThroughItsLoansWithTheirTotalsAndMaskedBorrowers() {
        LoanInfoConditionAct condition = openCondition();
        assertEquals("厦门安居房地产开发有限公司", text(condition, R.id.condition_compName));
        ThirdBuildCompanyAct list = query(condition);
        // The totals agree: 4,330,000.00 plus 9,100,000.00 gives this 13,430,000.00 sum.
        assertEquals("13,430,000.00", text(list, R.id.build_company_sumAmt));
        assertEquals("4,330,000.00", text(list, R.id.build_company_busiSumAmt));
        assertEquals("9,100,000.00", text(list, R.id.build_company_gjjSumAmt));
        // Only the first page of 10 rows is in after the query.
        assertEquals(10, rows(list).getCount());
        // Newest first; a passport number is short enough to stay as it is.
        assertEquals("叶**", cell(list, 0, R.id.build_item_loanPersonName));
        assertEquals("E58123467", cell(list, 0, R.id.build_item_certNo));
        assertEquals("受理", cell(list, 0, R.id.build_item_loanStatusName));

        // Pointing the client at the server's down/ path makes the next page request fail; the
        // toast count, taken before the tap, tells the new failure apart from any earlier toast.
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.baseUrl() + "down/");
        int toasts = ShadowToast.shownToastCount();
        tapRow(list, true);
        waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
        // The property goes back before the retry so that it, and every later request in this
        // test, reach the server again.
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.apiUrl());
        tapRow(list, true);
        // 10 rows from page 1 plus 4 from page 2 make 14, so the failed load did not skip page 2,
        // and row 13 is the oldest loan.
        waitFor("page 2", () -> rows(list).getCount() == 14);
        assertEquals("林**", cell(list, 13, R.id.build_item_loanPersonName));
        // An 18-character number keeps its first 6 and last 4 characters with 8 asterisks between
        // them; names keep their first character followed by **.
        assertEquals("350206********0318", cell(list, 13, R.id.build_item_certNo));
        assertEquals("1,000,000.00", cell(list, 13, R.id.build_item_totalAmt));
        assertEquals("2026-06-03 09:30:15", cell(list, 13, R.id.build_item_acceptDate));
        tapRow(list, true);
        // This is asserted without a wait, so the message must come straight from the tap once
        // every row is loaded.
        assertEquals("已经是最后一页!", ShadowToast.getTextOfLatestToast());
        // A refresh asks for page 1 again and its indicator stops when the reply is in.
        TextView refresh = tapRow(list, false);
        // The count drops back to 10 because a refresh replaces the rows with page 1 rather than
        // appending them.
        waitFor("the refresh", () -> rows(list).getCount() == 10);
        assertEquals("点击刷新", refresh.getText().toString());
    }

    @Test
    public void detailShowsTheTotalsByStageForTheSameCondition() {
        LoanInfoConditionAct condition = openCondition();
        // Narrowing the dates leaves 4 loans, whose sum the detail screen must match.
        pickDate(condition, R.id.condition_beginDate, "2026-09-01");
        pickDate(condition, R.id.condition_endDate, "2026-10-31");
        ThirdBuildCompanyAct list = query(condition);
        assertEquals(4, rows(list).getCount());
        assertEquals("3,680,000.00", text(list, R.id.build_company_sumAmt));

        click(list, R.id.build_company_detail);
        LoanInfoDetail detail = next(list, LoanInfoDetail.class);
        waitFor("the totals", () -> detail.findViewById(R.id.loan_detail_show).isShown());
        assertEquals("0", text(detail, R.id.loan_detail_acceptTotalNum));
        assertEquals("0.00", text(detail, R.id.loan_detail_acceptTotalAmt));
        assertEquals("1", text(detail, R.id.loan_detail_checkFinishTotalNum));
        assertEquals("680,000.00", text(detail, R.id.loan_detail_checkFinishTotalAmt));
        assertEquals("2", text(detail, R.id.loan_detail_pledgeTotalNum));
        assertEquals("2,100,000.00", text(detail, R.id.loan_detail_pledgeTotalAmt));
        assertEquals("1", text(detail, R.id.loan_detail_targetTotalNum));
        assertEquals("900,000.00", text(detail, R.id.loan_detail_targetTotalAmt));
        assertEquals("0", text(detail, R.id.loan_detail_grantTotalNum));
        // The stage counts 0+1+2+1+0 give this total of 4, and 680,000.00 + 2,100,000.00 +
        // 900,000.00 gives the 3,680,000.00 total that the list showed.
        assertEquals("4", text(detail, R.id.loan_detail_totalNum));
        assertEquals("3,680,000.00", text(detail, R.id.loan_detail_totalAmt));
    }

    @Test
    public void aDateRangeTheFormRejectsShowsItsMessageAndQueriesNothing() {
        LoanInfoConditionAct condition = openCondition();
        // The last two steps are built from today's date, so they hold on whatever day the test
        // runs.
        LocalDate today = LocalDate.now();
        // Each step changes one field and keeps the others: begin alone, then an end before the
        // begin, then an end after today, then a begin on today.
        String[][] steps = {
                {"begin", "2026-10-01", "请选择截止日期"},
                {"end", "2026-09-01", "起始日期不能大于等于截止日期"},
                {"end", today.plusDays(1).toString(), "截止日期不能大于当前日期"},
                {"begin", today.toString(), "起始日期不能大于等于当前日期"}};
        for (String[] step : steps) {
            pickDate(condition, step[0].equals("begin") ? R.id.condition_beginDate : R.id.condition_endDate, step[1]);
            click(condition, R.id.condition_queryBtn);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // No screen was started by any of the four taps, so each refusal stopped the query on the
        // form.
        assertNull(shadowOf(condition).getNextStartedActivity());
    }

    @Test
    public void filtersNarrowTheListAndNoMatchLeavesIt() {
        LoanInfoConditionAct condition = openCondition();
        type(condition, R.id.condition_buildName, "海湾");
        // Position 6 of the status picker must be the status that the next line reads back.
        pick(condition, R.id.condition_loanStatusName, 6);
        assertEquals("发放", text(condition, R.id.condition_loanStatusName));
        ThirdBuildCompanyAct list = query(condition);
        assertEquals(2, rows(list).getCount());
        assertEquals("郑**", cell(list, 0, R.id.build_item_loanPersonName));
        assertEquals("陈**", cell(list, 1, R.id.build_item_loanPersonName));
        assertEquals("2,950,000.00", text(list, R.id.build_company_sumAmt));

        // Certificate types: the dictionary's first (身份证) is moved to the end of the picker.
        pick(condition, R.id.condition_certType, 2);
        assertEquals("身份证", text(condition, R.id.condition_certType));
        type(condition, R.id.condition_certNo, "350211197901050155");
        // The building name and status set earlier are still on the form, so this single match is
        // within those filters.
        assertEquals(1, rows(query(condition)).getCount());

        type(condition, R.id.condition_certNo, "350211198907060914");
        // With no match the list screen finishes itself, which is the isFinishing exit that query
        // waits for.
        ThirdBuildCompanyAct none = query(condition);
        assertTrue(none.isFinishing());
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
    }
}
