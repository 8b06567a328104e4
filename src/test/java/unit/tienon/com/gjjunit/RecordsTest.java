/*
 * Covers the business record screens. openList goes from the home grid through the query form,
 * where a type spinner and two date fields are set, to the list screen of that type; records and
 * row read its XListView, loadMore taps its footer and openDetail opens one record. Indexes given
 * to row() count the header, so record n is row n + 1, while records() works on the wrapped
 * RecordAdapter and counts records only. A test that changes HttpHelper.SERVER_URL_SETTING
 * restores server.apiUrl() before its next request.
 */
package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;

import fundstub.FundState;
import unit.tienon.com.gjjunit.adapter.RecordAdapter;
import unit.tienon.com.gjjunit.fragment.RecordDetailFrag;
import unit.tienon.com.gjjunit.fragment.RecordStatusFrag;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.views.MsgQueryBusinessRecordAct;
import unit.tienon.com.gjjunit.views.RecordComOpen;
import unit.tienon.com.gjjunit.views.RecordDetailActivity;
import unit.tienon.com.gjjunit.views.RecordFengQi;
import unit.tienon.com.gjjunit.views.RecordPerXiaohu;
import unit.tienon.com.gjjunit.views.RecordPersonOpen;
import unit.tienon.com.gjjunit.widgets.XListView;

/** Business records: a type's list over a date range, page by page, and a record's detail. */
public class RecordsTest extends AppTestBase {

    /** 申请记录查询 on the home grid: picks a type and the dates (null keeps the default) and opens the list. */
    private static <T extends Activity> T openList(MainActivity home, int type, String begin, String end, Class<T> screen) {
        clickGrid(home, 4);
        MsgQueryBusinessRecordAct query = next(home, MsgQueryBusinessRecordAct.class);
        ((Spinner) query.findViewById(R.id.record_query_spinner)).setSelection(type);
        pickDate(query, R.id.record_query_beginDate, begin);
        pickDate(query, R.id.record_query_endDate, end);
        click(query, R.id.record_query_queryBtn);
        return next(query, screen);
    }

    private static void pickDate(Activity screen, int id, String date) {
        // A null date skips the dialog and leaves the form's default, which the last test shows is
        // the month up to today.
        if (date != null) {
            click(screen, id);
            Dialog picker = latestDialog();
            // DatePicker months are zero-based, hence getMonthValue() - 1.
            LocalDate day = LocalDate.parse(date);
            ((DatePicker) picker.findViewById(R.id.date_picker_my)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            picker.findViewById(R.id.date_picker_sure_btn).performClick();
            // Checking the field right after confirming catches a date that was not written back
            // before the query runs with a wrong range.
            assertEquals(date, text(screen, id));
        }
    }

    /** The list's records once its first page has come. */
    private static RecordAdapter records(XListView list) {
        // Until the first page arrives getAdapter() is null, and the cast below would fail.
        waitFor("the first page", () -> list.getAdapter() != null);
        return (RecordAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Row i of a list as the user sees it (XListView: its header and footer rows count too). */
    private static View row(ListView list, int i) {
        // Each call builds a fresh view from the outer adapter with no convertView, so index 0 is
        // the header row and the last index is the footer.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the list's "查看更多" footer row. */
    private static void loadMore(XListView list) {
        ListAdapter rows = list.getAdapter();
        // The footer is the last row of the outer adapter; its label is asserted so that a tap
        // never lands on some other row.
        TextView footer = (TextView) row(list, rows.getCount() - 1);
        assertEquals("查看更多", footer.getText().toString());
        footer.performClick();
    }

    /** Taps a record's 查看明细 button and builds the detail screen. */
    private static RecordDetailActivity openDetail(Activity list, XListView rows, int record) {
        // record + 1 skips the header row.
        row(rows, record + 1).findViewById(R.id.per_msg_change_operatorBtn).performClick();
        // The detail may start only after a request, so the test waits until a start is queued;
        // peek leaves it in place for next() to find.
        waitFor("the detail", () -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list, RecordDetailActivity.class);
    }

    /** U1001's 个人开户 records of a range. */
    private RecordPersonOpen personOpenings(String begin, String end) {
        return openList(signedInWithCert("U1001", R.id.login_radio_btn1), 1, begin, end, RecordPersonOpen.class);
    }

    private static ListView detailRows(RecordDetailActivity detail) {
        return detail.findViewById(R.id.detail_frag_listView);
    }

    @Test
    public void listsTheRecordsOfATypeAndRangePageByPage() {
        RecordPersonOpen screen = personOpenings("2026-07-01", "2026-12-13");
        XListView list = screen.findViewById(R.id.per_open_xListView);
        RecordAdapter records = records(list);
        // A page holds 10 records, so this range's 13 records need a second page of 3.
        assertEquals(10, records.getCount());
        // Row 1 is the newest record because row 0 is the list header.
        View newest = row(list, 1);
        assertEquals("B2026121000000001", rowText(newest, R.id.per_msg_change_pcbh));
        assertEquals("2026-12-10 10:40:26", rowText(newest, R.id.per_msg_change_jbsj));
        assertEquals("处理成功,共处理2笔,成功2笔,失败0笔", rowText(newest, R.id.per_msg_change_statusCode));
        assertEquals("中国建设银行", rowText(newest, R.id.per_msg_change_bankCode));

        loadMore(list);
        // 10 + 3 = 13, and getRecord(12) is then the last and oldest record, as records come
        // newest first.
        waitFor("the second page", () -> records.getCount() == 13);
        assertEquals("B2026070300000001", records.getRecord(12).getPcbh());
        // A tap on a list with every page loaded adds nothing and only shows a toast, so the count
        // stays 13.
        loadMore(list);
        assertEquals("已经是最后一页!", ShadowToast.getTextOfLatestToast());
        assertEquals(13, records.getCount());
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainByTheNextLoad() {
        RecordPersonOpen screen = personOpenings("2026-07-01", "2026-12-13");
        XListView list = screen.findViewById(R.id.per_open_xListView);
        RecordAdapter records = records(list);

        // Port 1 on the loopback address refuses the connection, so this load fails with the
        // connection message.
        System.setProperty(HttpHelper.SERVER_URL_SETTING, "http://127.0.0.1:1/gjj/");
        loadMore(list);
        waitFor("the failure", () -> "连接服务器失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty(HttpHelper.SERVER_URL_SETTING, server.apiUrl());
        // The count of 13 and the last batch number show that the retry fetched the same second
        // page that failed.
        loadMore(list);
        waitFor("the second page", () -> records.getCount() == 13);
        assertEquals("B2026070300000001", records.getRecord(12).getPcbh());
    }

    @Test
    public void opensARecordsDetailAndSwitchesBetweenItsTabs() {
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        // A range holding 2 records fits on one page.
        RecordComOpen screen = openList(home, 0, "2020-01-01", "2020-01-31", RecordComOpen.class);
        XListView list = screen.findViewById(R.id.company_open_xListView);
        assertEquals(2, records(list).getCount());
        // Row 2 is the second record, after the header.
        assertEquals("中心审核不通过,共处理1笔,成功0笔,失败1笔", rowText(row(list, 2), R.id.per_msg_change_statusCode));

        RecordDetailActivity detail = openDetail(screen, list, 0);
        // The detail list is a plain ListView, so row 0 is its first entry.
        View first = row(detailRows(detail), 0);
        assertEquals("厦门示例科技有限公司", rowText(first, R.id.record_detail_compName));
        assertEquals("单位开户", rowText(first, R.id.record_detail_ywlx));
        assertEquals("处理成功", rowText(first, R.id.record_detail_statusCode));
        assertEquals("2020-01-06 14:30:20", rowText(first, R.id.record_detail_jbsj));

        // Each tab click swaps the fragment in record_detail_replace; switching back must bring
        // the detail fragment again with its one row.
        click(detail, R.id.draw_query_business_status_linear);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.record_detail_replace) instanceof RecordStatusFrag);
        click(detail, R.id.draw_query_business_detail_linear);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.record_detail_replace) instanceof RecordDetailFrag);
        assertEquals(1, detailRows(detail).getAdapter().getCount());
    }

    @Test
    public void bothEndsOfTheRangeCountAndAPartlyFailedBatchShowsItsFailedRow() {
        // Records fall on both bounds, so 5 records come back only if the range includes its first
        // and last day.
        RecordPersonOpen screen = personOpenings("2026-09-09", "2026-11-05");
        XListView list = screen.findViewById(R.id.per_open_xListView);
        RecordAdapter records = records(list);
        assertEquals(5, records.getCount());
        assertEquals("B2026110500000001", records.getRecord(0).getPcbh());
        // Row 5 is record 4, the last of the five, whose batch had one failed item among two.
        assertEquals("其他错误,共处理2笔,成功1笔,失败1笔", rowText(row(list, 5), R.id.per_msg_change_statusCode));

        // Row 1 of that record's detail is its second item, the failed one, with its reason in
        // statusMsg.
        View failed = row(detailRows(openDetail(screen, list, 4)), 1);
        assertEquals("李娜", rowText(failed, R.id.record_detail_custName));
        assertEquals("其他错误", rowText(failed, R.id.record_detail_statusCode));
        assertEquals("该证件号码已有公积金账户", rowText(failed, R.id.record_detail_statusMsg));
    }

    @Test
    public void anEmptyRangeOrABeginAfterTheEndClosesTheListWithAMessage() {
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        // Null dates keep the default range; type 6 has no records in it, so the list screen
        // closes itself with a toast.
        RecordPerXiaohu empty = openList(home, 6, null, null, RecordPerXiaohu.class);
        waitFor("the empty page", empty::isFinishing);
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());

        // The form passes a begin after the end on to the list screen, which refuses it and
        // closes.
        RecordPersonOpen reversed = openList(home, 1, "2026-12-01", "2026-11-01", RecordPersonOpen.class);
        waitFor("the refusal", reversed::isFinishing);
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDefaultRangeIsTheLastMonthAndListsASubmissionMadeToday() {
        MainActivity home = signedInWithCert("U1001", R.id.login_radio_btn1);
        // The batch is added straight to the server's state during the test, which makes it a
        // submission of today.
        FundState state = server.state();
        JSONObject sealed = state.addBatch("2", state.companies.get("C1001"),
                Collections.singletonList(FundState.detail(state.accounts.get("P00000002"), true, "个人账户封存", "")));

        clickGrid(home, 4);
        MsgQueryBusinessRecordAct query = next(home, MsgQueryBusinessRecordAct.class);
        // The defaults are computed from LocalDate.now(), so the checks hold on any day;
        // minusMonths clamps the day, so the 31st of a month goes back to the 30th when the month
        // before has 30 days.
        assertEquals(LocalDate.now().minusMonths(1).toString(), text(query, R.id.record_query_beginDate));
        assertEquals(LocalDate.now().toString(), text(query, R.id.record_query_endDate));
        ((Spinner) query.findViewById(R.id.record_query_spinner)).setSelection(2);
        click(query, R.id.record_query_queryBtn);
        RecordFengQi screen = next(query, RecordFengQi.class);
        RecordAdapter records = records(screen.findViewById(R.id.record_fengQi_xListView));
        // Being the newest, the added batch is record 0, matched by the pcbh that addBatch
        // returned.
        assertEquals(sealed.getString("pcbh"), records.getRecord(0).getPcbh());
    }
}
