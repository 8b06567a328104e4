/*
 * Part of the fund server stand-in (stubs/): a unit's business records, the batches that the other
 * trades make when they accept a submission (and the seed's "records"), as a list of one type and
 * date range (8022) and one batch's detail rows (8023).
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class RecordTrades {
    private static final String[] RECORD_KEYS = {"pcbh", "compAcct", "compName", "bankCode", "statusCode",
            "statusMsg", "chanCode", "totalCount", "succCount", "failCount"};
    private static final String[] DETAIL_KEYS = {"compCode", "compAcct", "compName", "custAcct", "custName",
            "certNo", "ywlx", "statusCode", "statusMsg"};

    static void register(FundServer server) {
        server.register("8022", RecordTrades::recordList);
        server.register("8023", RecordTrades::recordDetails);
    }

    /**
     * The unit's batches of the type whose jbsj day lies in [beginDate, endDate] (yyyyMMdd, each
     * bound only when given), newest first, one page of rows; isLast tells whether this page holds
     * the last of them.
     */
    static JSONObject recordList(Request r) {
        String begin = r.str("beginDate");
        String end = r.str("endDate");
        if (!begin.matches("(\\d{8})?") || !end.matches("(\\d{8})?")) {
            return r.fail("101", "日期格式不正确");
        }
        if (begin.length() > 0 && end.length() > 0 && begin.compareTo(end) > 0) {
            return r.fail("102", "开始日期不能晚于结束日期");
        }
        String compCode = r.company().getString("compCode");
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject batch : r.state().batches) {
            String day = batch.getString("jbsj").substring(0, 8);
            if (batch.getString("compCode").equals(compCode) && batch.getString("type").equals(r.str("type"))
                    && (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                matches.add(batch);
            }
        }
        matches.sort((a, b) -> (b.getString("jbsj") + b.getString("pcbh")).compareTo(a.getString("jbsj") + a.getString("pcbh")));
        List<JSONObject> page = AccountTrades.page(r, matches);
        JSONArray rows = new JSONArray();
        for (JSONObject batch : page) {
            rows.add(copy(batch, RECORD_KEYS, batch));
        }
        boolean last = page.isEmpty() || page.get(page.size() - 1) == matches.get(matches.size() - 1);
        JSONObject body = new JSONObject();
        body.put("row", rows);
        body.put("isLast", String.valueOf(last));
        return r.ok(body);
    }

    /**
     * The detail rows of one of the unit's batches, one page. openCompFlag "0" asks for a unit
     * opening (type 0), any other value for the other types.
     */
    static JSONObject recordDetails(Request r) {
        String compCode = r.company().getString("compCode");
        for (JSONObject batch : r.state().batches) {
            if (batch.getString("pcbh").equals(r.str("pcbh")) && batch.getString("compCode").equals(compCode)
                    && "0".equals(batch.getString("type")) == "0".equals(r.str("openCompFlag"))) {
                JSONArray rows = new JSONArray();
                for (Object detail : AccountTrades.page(r, batch.getJSONArray("details"))) {
                    rows.add(copy((JSONObject) detail, DETAIL_KEYS, batch));
                }
                JSONObject body = new JSONObject();
                body.put("row", rows);
                return r.ok(body);
            }
        }
        return r.fail("RETURN_024", "无此业务批次信息");
    }

    /** The keys of a row ("" when absent) and its jbsj (else the batch's) as yyyy-MM-dd HH:mm:ss. */
    private static JSONObject copy(JSONObject from, String[] keys, JSONObject batch) {
        JSONObject row = new JSONObject();
        for (String key : keys) {
            String value = from.getString(key);
            row.put(key, value == null ? "" : value);
        }
        String t = from.containsKey("jbsj") ? from.getString("jbsj") : batch.getString("jbsj");
        row.put("jbsj", t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " "
                + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14));
        return row;
    }
}
