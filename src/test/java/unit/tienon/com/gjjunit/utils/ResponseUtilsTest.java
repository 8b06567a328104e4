/*
 * Checks ResponseUtils without a server. Requests are built from head and body maps and parsed
 * back with org.json to inspect their ROOT/HEAD/BODY shape. Replies are written by reply() in the
 * same envelope and fed to the parsers, which fill the app's entities or return empty lists for
 * error codes.
 */
package unit.tienon.com.gjjunit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.entity.AccountSecInfo;
import unit.tienon.com.gjjunit.entity.CompanyInfo;
import unit.tienon.com.gjjunit.entity.Record;

/** The request envelopes the app sends and the replies it reads into its entities. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilsTest {

    /**
     * The body is inserted as raw text, so it must already be valid JSON. resMsg is "msg " plus
     * the code, so a test can tell which reply a message came from.
     */
    private static String reply(String resCode, String body) {
        return "{\"ROOT\":{\"HEAD\":{\"resCode\":\"" + resCode + "\",\"resMsg\":\"msg " + resCode + "\"},\"BODY\":" + body + "}}";
    }

    @Test
    public void requestCarriesHeadAndBodyAndDropsNullValues() throws Exception {
        HashMap<String, String> head = new HashMap<>();
        head.put("TrsCode", "8001");
        HashMap<String, String> body = new HashMap<>();
        body.put("compCode", "C1001");
        // A null map value must be left out of BODY entirely, not written as null or as the text
        // "null".
        body.put("compName", null);
        JSONObject root = new JSONObject(ResponseUtils.buildRequest(head, body)).getJSONObject("ROOT");
        assertEquals("8001", root.getJSONObject("HEAD").getString("TrsCode"));
        assertEquals("C1001", root.getJSONObject("BODY").getString("compCode"));
        assertFalse(root.getJSONObject("BODY").has("compName"));
    }

    @Test
    public void openingRequestSendsEachShareUnderItsOwnKey() throws Exception {
        AccountSecInfo account = new AccountSecInfo();
        account.setCustName("张伟");
        account.setCompPayAmt("600.00");
        account.setCustPayAmt("500.00");
        account.setMonthPayAmt("1100.00");
        // Empty head and body maps are enough; the accounts become BODY.list, one object per
        // account.
        String request = ResponseUtils.buildAccountSecRequest(new HashMap<String, String>(),
                new HashMap<String, String>(), Collections.singletonList(account));
        JSONObject row = new JSONObject(request).getJSONObject("ROOT").getJSONObject("BODY")
                .getJSONArray("list").getJSONObject(0);
        // The three amounts all differ (600.00 + 500.00 = 1100.00), so swapped keys would fail one
        // of these checks.
        assertEquals("600.00", row.getString("compPayAmt"));
        assertEquals("500.00", row.getString("custPayAmt"));
        assertEquals("1100.00", row.getString("monthPayAmt"));
    }

    @Test
    public void resultCodeOfUnreadableReplyIsFailure() {
        assertEquals("000", ResponseUtils.getResCode(reply("000", "{}")));
        // Text that cannot be parsed gives the code "666" instead of an exception, so callers can
        // treat it like any failed reply.
        assertEquals("666", ResponseUtils.getResCode(""));
        assertEquals("msg 024", ResponseUtils.getResMsg(reply("024", "{}")));
        // getBodyField reads one named field straight out of BODY.
        assertEquals("C1001", ResponseUtils.getBodyField(reply("000", "{\"compCode\":\"C1001\"}"), "compCode"));
    }

    @Test
    public void companyReplyFillsCompanyInfo() {
        // The reply lists companies under compAcctInf; the key comp_type, with its underscore,
        // must land in compType.
        List<CompanyInfo> companies = ResponseUtils.parseCompanyInfoList(reply("000",
                "{\"compAcctInf\":[{\"compName\":\"厦门示例科技有限公司\",\"compCode\":\"C1001\",\"compAcct\":\"6100001001\","
                        + "\"bankCode\":\"105\",\"compRate\":\"12\",\"custRate\":\"10\",\"comp_type\":\"企业\"}]}"));
        assertEquals(1, companies.size());
        CompanyInfo company = companies.get(0);
        assertEquals("厦门示例科技有限公司", company.getCompName());
        assertEquals("6100001001", company.getCompAcct());
        // The two rates differ (12 and 10), so a mix-up between unit and person rates shows here.
        assertEquals("12", company.getCompRate());
        assertEquals("10", company.getCustRate());
        assertEquals("企业", company.getCompType());
        // A code other than "000", here RETURN_024, gives an empty list rather than null or an
        // exception.
        assertTrue(ResponseUtils.parseCompanyInfoList(reply("RETURN_024", "{}")).isEmpty());
    }

    @Test
    public void errorRepliesGiveNoDictionaryRowsAndNoBanners() {
        // Error replies give empty lists, so a failed start leaves no dictionary rows and no
        // banners to show.
        assertTrue(ResponseUtils.parseWorkBooks(reply("999", "{}")).isEmpty());
        assertTrue(ResponseUtils.parseImgHomes(reply("999", "{}")).isEmpty());
    }

    @Test
    public void recordReplyFillsCountsThatTheListShows() {
        // Record rows arrive under "row", and their counts stay as strings.
        List<Record> records = ResponseUtils.parseRecords(reply("000",
                "{\"row\":[{\"pcbh\":\"B2024050100000001\",\"totalCount\":\"3\",\"succCount\":\"2\",\"failCount\":\"1\"}]}"));
        Record record = records.get(0);
        assertEquals("B2024050100000001", record.getPcbh());
        assertEquals("3", record.getTotalCount());
        assertEquals("2", record.getSuccCount());
        assertEquals("1", record.getFailCount());
    }
}
