/*
 * Part of the fund server stand-in (stubs/): a property developer's project loans, read-only seed
 * data ("loans"), as a list with its totals (8027) and as counts and amounts by stage (8028).
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class LoanTrades {
    /** The stages of a loan, by its LOANSTATUS code 1..8, as 8028 names its totals. */
    static final String[] STAGES = {"accept", "check", "checkFinish", "pledge", "target", "authorize", "grant", "stop"};
    private static final String[] ROW_KEYS = {"buildAddr", "loanPersonName", "certNo", "gjjAmt", "busiAmt",
            "totalAmt", "bankCode", "loanStatus", "acceptDate"};

    static void register(FundServer server) {
        server.register("8027", LoanTrades::loanList);
        server.register("8028", LoanTrades::loanStages);
    }

    /**
     * The loans of the unit compName (only the session's own unit) that match every non-empty
     * filter: certType, certNo, loanStatus exactly, buildName and buildAddr as part of the text,
     * beginDate..endDate (yyyyMMdd, both included) on the day of acceptDate; newest first. Null
     * when the unit is not the session's.
     */
    static List<JSONObject> matches(Request r) {
        JSONObject company = r.company();
        if (company == null || !company.getString("compName").equals(r.str("compName"))) {
            return null;
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray loans = r.state().seed.getJSONArray("loans");
        for (int i = 0; loans != null && i < loans.size(); i++) {
            JSONObject loan = loans.getJSONObject(i);
            String day = loan.getString("acceptDate").substring(0, 8);
            if (loan.getString("compName").equals(r.str("compName"))
                    && same(r, loan, "certType") && same(r, loan, "loanStatus")
                    && (r.str("certNo").length() == 0 || r.str("certNo").equalsIgnoreCase(loan.getString("certNo")))
                    && loan.getString("buildName").contains(r.str("buildName"))
                    && loan.getString("buildAddr").contains(r.str("buildAddr"))
                    && (r.str("beginDate").length() == 0 || day.compareTo(r.str("beginDate")) >= 0)
                    && (r.str("endDate").length() == 0 || day.compareTo(r.str("endDate")) <= 0)) {
                found.add(loan);
            }
        }
        found.sort((a, b) -> b.getString("acceptDate").compareTo(a.getString("acceptDate")));
        return found;
    }

    private static boolean same(Request r, JSONObject loan, String key) {
        return r.str(key).length() == 0 || r.str(key).equals(loan.getString(key));
    }

    private static String sum(List<JSONObject> loans, String key) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject loan : loans) {
            total = total.add(new BigDecimal(loan.getString(key)));
        }
        return total.setScale(2).toPlainString();
    }

    /** One page of the matching loans, whether it is the last, and the three totals over all. */
    static JSONObject loanList(Request r) {
        List<JSONObject> all = matches(r);
        if (all == null) {
            return r.fail("010", "只能查询本单位的贷款信息");
        }
        List<JSONObject> page = AccountTrades.page(r, all);
        JSONArray rows = new JSONArray();
        for (JSONObject loan : page) {
            JSONObject row = new JSONObject();
            for (String key : ROW_KEYS) {
                row.put(key, loan.getString(key));
            }
            row.put("bankName", r.state().dictName("ALLBANKCODE", loan.getString("bankCode")));
            row.put("loanStatusName", r.state().dictName("LOANSTATUS", loan.getString("loanStatus")));
            rows.add(row);
        }
        JSONObject body = new JSONObject();
        // Last when this page holds the last match, or when there is nothing (more) to show.
        body.put("isLast", String.valueOf(page.isEmpty() || page.get(page.size() - 1) == all.get(all.size() - 1)));
        body.put("sumAmt", sum(all, "totalAmt"));
        body.put("busiSumAmt", sum(all, "busiAmt"));
        body.put("gjjSumAmt", sum(all, "gjjAmt"));
        body.put("buildInfo", rows);
        return r.ok(body);
    }

    /** The matching loans counted and summed (totalAmt) by stage, and over all stages. */
    static JSONObject loanStages(Request r) {
        List<JSONObject> all = matches(r);
        if (all == null) {
            return r.fail("010", "只能查询本单位的贷款信息");
        }
        JSONObject body = new JSONObject();
        for (int stage = 1; stage <= STAGES.length; stage++) {
            List<JSONObject> inStage = new ArrayList<>();
            for (JSONObject loan : all) {
                if (String.valueOf(stage).equals(loan.getString("loanStatus"))) {
                    inStage.add(loan);
                }
            }
            body.put(STAGES[stage - 1] + "TotalNum", String.valueOf(inStage.size()));
            body.put(STAGES[stage - 1] + "TotalAmt", sum(inStage, "totalAmt"));
        }
        body.put("totalNum", String.valueOf(all.size()));
        body.put("totalAmt", sum(all, "totalAmt"));
        return r.ok(body);
    }
}
