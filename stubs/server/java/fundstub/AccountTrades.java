/*
 * Part of the fund server stand-in (stubs/): the personal deposit accounts of a unit, as lists
 * (8025), one account (8026) and its balance (5001).
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AccountTrades {
    /** acctStatus of an account that is closed: it is left out of every list. */
    static final String CLOSED = "9";
    private static final String[] KEYS = {"custAcct", "custName", "sex", "certType", "certNo", "certDueDate",
            "bankCode", "acctKind", "acctStatus", "bal", "fixBal", "freezeAmt", "jcjs", "lastYearAvgAmt",
            "compPayAmt", "custPayAmt", "monthPayAmt", "openDate", "country", "nativePlace",
            "educationBackground", "occupationCall", "job", "occupation", "income", "tssf", "specialPerson",
            "censusRegisterPlace", "marriageStatus", "phone", "address", "postcode", "mobile", "email",
            "cardBankCode", "jstzfs", "hjbz", "rclb", "xhj", "payType"};

    static void register(FundServer server) {
        server.register("8025", AccountTrades::accountList);
        server.register("8026", AccountTrades::account);
        server.register("5001", AccountTrades::balance);
    }

    /** An account as the app reads it, with its unit and the names of its codes. */
    static JSONObject accountJson(FundState state, JSONObject account) {
        JSONObject json = new JSONObject();
        for (String key : KEYS) {
            String value = account.getString(key);
            json.put(key, value == null ? "" : value);
        }
        JSONObject company = state.companies.get(account.getString("compCode"));
        json.put("idNo", account.getString("certNo"));
        json.put("balance", account.getString("bal"));
        json.put("saveBal", account.getString("bal"));
        json.put("compCode", company.getString("compCode"));
        json.put("compAcct", company.getString("compAcct"));
        json.put("compName", company.getString("compName"));
        json.put("compRate", company.getString("compRate"));
        json.put("custRate", company.getString("custRate"));
        json.put("bankName", state.dictName("ALLBANKCODE", account.getString("bankCode")));
        json.put("openBankCode", company.getString("openBankCode"));
        json.put("openBankName", company.getString("openBankName"));
        json.put("certTypeName", state.dictName("CERTTYPE_COMP", account.getString("certType")));
        json.put("acctStatusName", "0".equals(account.getString("acctStatus")) ? "正常" : "封存");
        json.put("acctKindName", "普通账户");
        json.put("cardBankName", state.dictName("ALLBANKCODE", account.getString("cardBankCode")));
        json.put("educationBackgroundName", state.dictName("EDUCATION_COMP", account.getString("educationBackground")));
        json.put("occupationCallName", state.dictName("ZHICHENG_COMP", account.getString("occupationCall")));
        json.put("jobName", state.dictName("ZHIWU_COMP", account.getString("job")));
        json.put("occupationName", state.dictName("ZHIYE_COMP", account.getString("occupation")));
        json.put("marriageStatusName", state.dictName("SMK_HYZK_COMP", account.getString("marriageStatus")));
        return json;
    }

    /**
     * A unit's open accounts, filtered by the non-empty acctStatus, acctKind, custName, certNo and
     * custAcct of the request (bal "0": accounts with nothing left on them), one page of rows.
     */
    static JSONObject accountList(Request r) {
        JSONObject company = r.state().companies.get(r.str("compCode"));
        if (company == null) {
            company = r.company();
        }
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject account : r.state().accounts.values()) {
            if (!account.getString("compCode").equals(company.getString("compCode"))
                    || CLOSED.equals(account.getString("acctStatus"))) {
                continue;
            }
            if (same(r, account, "acctStatus") && same(r, account, "acctKind") && same(r, account, "custName")
                    && same(r, account, "certNo") && same(r, account, "custAcct")
                    && (!"0".equals(r.str("bal")) || Double.parseDouble(account.getString("bal")) == 0)) {
                matches.add(account);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject account : page(r, matches)) {
            rows.add(accountJson(r.state(), account));
        }
        JSONObject body = new JSONObject();
        body.put("compCustAcctInfo", rows);
        body.put("totalNum", String.valueOf(matches.size()));
        return r.ok(body);
    }

    private static boolean same(Request r, JSONObject account, String key) {
        return r.str(key).length() == 0 || r.str(key).equals(account.getString(key));
    }

    /** The rows of the request's page (page from 1, rows per page, 10 when not given). */
    static <T> List<T> page(Request r, List<T> all) {
        int page = r.str("page").length() > 0 ? Integer.parseInt(r.str("page")) : 1;
        int rows = r.str("rows").length() > 0 ? Integer.parseInt(r.str("rows")) : 10;
        int from = Math.max(0, (page - 1) * rows);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + rows));
    }

    /** The open account with this certNo (or custAcct), the one in compCode first. */
    static JSONObject find(FundState state, String certNoOrAcct, String compCode) {
        JSONObject found = null;
        for (JSONObject account : state.accounts.values()) {
            if (!CLOSED.equals(account.getString("acctStatus"))
                    && (certNoOrAcct.equalsIgnoreCase(account.getString("certNo"))
                    || certNoOrAcct.equals(account.getString("custAcct")))) {
                if (found == null || account.getString("compCode").equals(compCode)) {
                    found = account;
                }
            }
        }
        return found;
    }

    static JSONObject account(Request r) {
        String key = r.str("certNo").length() > 0 ? r.str("certNo") : r.str("custAcct");
        JSONObject account = find(r.state(), key, r.str("compCode"));
        if (account == null) {
            return r.fail("RETURN_024", "无此公积金账号信息");
        }
        return r.ok(accountJson(r.state(), account));
    }

    static JSONObject balance(Request r) {
        JSONObject account = r.state().accounts.get(r.str("custAcct"));
        JSONArray rows = new JSONArray();
        if (account != null && !CLOSED.equals(account.getString("acctStatus"))) {
            rows.add(accountJson(r.state(), account));
        }
        JSONObject body = new JSONObject();
        body.put("custAcctInf", rows);
        return r.ok(body);
    }
}
