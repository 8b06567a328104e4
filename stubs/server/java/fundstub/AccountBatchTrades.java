/*
 * Part of the fund server stand-in (stubs/): batch work on a unit's personal accounts. Sealing and
 * unsealing (8004), closing (8005), new deposit bases (8007), and the unit's new deposit rate: a
 * draft batch (8029) whose rows are listed (8030) and changed (8031) before it is committed (8008).
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class AccountBatchTrades {
    /** Seconds the app waits before it lists a new draft. */
    static final String WAIT_TIME = "2";
    /** Where a unit keeps its open rate-change draft (one at a time; the state's reset drops it). */
    private static final String DRAFT = "rateDraft";
    private static int draftSerial;

    static void register(FundServer server) {
        server.register("8004", AccountBatchTrades::sealOrUnseal);
        server.register("8005", AccountBatchTrades::close);
        server.register("8007", AccountBatchTrades::changeBases);
        server.register("8029", AccountBatchTrades::makeDraft);
        server.register("8030", AccountBatchTrades::draftRows);
        server.register("8031", AccountBatchTrades::changeDraftRow);
        server.register("8008", AccountBatchTrades::commitDraft);
    }

    static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A monthly amount the unit may pay: at least the minimum, and at most the maximum when capped. */
    static boolean withinLimits(FundState state, JSONObject company, double amount) {
        return amount >= state.dictNumber("MONTHPAYAMTMIN")
                && (!"1".equals(company.getString("limitFlag")) || amount <= state.dictNumber("MONTHPAYAMTMAX"));
    }

    /** The monthly amount of a base at the unit's rates, each share rounded as the app does. */
    static double monthPay(double base, String compRate, String custRate) {
        return number(money(base * number(compRate) / 100)) + number(money(base * number(custRate) / 100));
    }

    /** Sets an account's base and monthly amount, split between unit and person by their rates. */
    static void setAmounts(JSONObject company, JSONObject account, String jcjs, double monthPay) {
        double compRate = number(company.getString("compRate"));
        double compPay = number(money(monthPay * compRate / (compRate + number(company.getString("custRate")))));
        account.put("jcjs", money(number(jcjs)));
        account.put("monthPayAmt", money(monthPay));
        account.put("compPayAmt", money(compPay));
        account.put("custPayAmt", money(monthPay - compPay));
    }

    /** The unit's account of a list row or body, or null when it is not the unit's or is closed. */
    private static JSONObject own(Request r, JSONObject company, String custAcct) {
        JSONObject account = r.state().accounts.get(custAcct);
        return account == null || !account.getString("compCode").equals(company.getString("compCode"))
                || AccountTrades.CLOSED.equals(account.getString("acctStatus")) ? null : account;
    }

    /** operType 1 seals open accounts, 2 unseals sealed ones with their new base and amount. */
    static JSONObject sealOrUnseal(Request r) {
        String operType = r.str("operType");
        if (!"1".equals(operType) && !"2".equals(operType)) {
            return r.fail("001", "操作类型不正确");
        }
        if (r.list().isEmpty()) {
            return r.fail("001", "请选择要处理的账户");
        }
        boolean seal = "1".equals(operType);
        String ywlx = seal ? "个人账户封存" : "个人账户启封";
        JSONObject company = r.company();
        List<JSONObject> details = new ArrayList<>();
        for (int i = 0; i < r.list().size(); i++) {
            JSONObject row = r.list().getJSONObject(i);
            JSONObject account = own(r, company, row.getString("custAcct"));
            String failure = null;
            if (account == null) {
                failure = "无此公积金账号信息";
            } else if (!(seal ? "0" : "1").equals(account.getString("acctStatus"))) {
                failure = seal ? "账户不是正常状态" : "账户不是封存状态";
            } else if (!seal && row.getString("newJcjs") != null
                    && !withinLimits(r.state(), company, number(row.getString("newMonthPayAmt")))) {
                failure = "月缴存额超出限额";
            }
            if (failure == null) {
                account.put("acctStatus", seal ? "1" : "0");
                if (!seal && row.getString("newJcjs") != null) {
                    setAmounts(company, account, row.getString("newJcjs"), number(row.getString("newMonthPayAmt")));
                }
            }
            details.add(FundState.detail(account, failure == null, ywlx, failure));
        }
        return r.batchReply(r.state().addBatch("2", company, details));
    }

    /** Closes an account with nothing left on it. */
    static JSONObject close(Request r) {
        JSONObject company = r.company();
        JSONObject account = own(r, company, r.str("custAcct"));
        String failure = null;
        if (account == null) {
            failure = "无此公积金账号信息";
        } else if (number(account.getString("bal")) != 0) {
            failure = "账户余额不为零,不能销户";
        } else {
            account.put("acctStatus", AccountTrades.CLOSED);
        }
        List<JSONObject> details = new ArrayList<>();
        details.add(FundState.detail(account, failure == null, "个人销户", failure));
        return r.batchReply(r.state().addBatch("6", company, details));
    }

    /** New bases and monthly amounts for open accounts. */
    static JSONObject changeBases(Request r) {
        if (r.list().isEmpty()) {
            return r.fail("001", "请输入新缴存基数");
        }
        JSONObject company = r.company();
        List<JSONObject> details = new ArrayList<>();
        for (int i = 0; i < r.list().size(); i++) {
            JSONObject row = r.list().getJSONObject(i);
            JSONObject account = own(r, company, row.getString("custAcct"));
            double amount = number(row.getString("newMonthPayAmt"));
            String failure = null;
            if (account == null || !"0".equals(account.getString("acctStatus"))) {
                failure = "账户不是正常状态";
            } else if (number(row.getString("newJcjs")) <= 0 || !withinLimits(r.state(), company, amount)) {
                failure = "月缴存额超出限额";
            } else {
                setAmounts(company, account, row.getString("newJcjs"), amount);
            }
            details.add(FundState.detail(account, failure == null, "缴存基数调整", failure));
        }
        return r.batchReply(r.state().addBatch("9", company, details));
    }

    /**
     * A draft of a new rate (the same for unit and person) within the dictionary's range: a row for
     * every open account with the amount at the new rate, clamped to the monthly limits.
     */
    static JSONObject makeDraft(Request r) {
        JSONObject company = r.company();
        String rate = r.str("compRate");
        int newRate = (int) number(rate);
        boolean olderThanThreeDays = LocalDate.parse(company.getString("openDate"), DateTimeFormatter.BASIC_ISO_DATE)
                .plusDays(3).isBefore(LocalDate.now());
        double min = r.state().dictNumber(olderThanThreeDays ? "PAYRATEMIN_COMP_THREE" : "PAYRATEMIN_COMP");
        if (!rate.equals(r.str("custRate")) || !rate.equals(String.valueOf(newRate))) {
            return r.fail("001", "单位与个人缴存比例须为相同的整数");
        }
        if (newRate < min || newRate > r.state().dictNumber("PAYRATEMAX_COMP")) {
            return r.fail("001", "缴存比例超出允许范围");
        }
        if (rate.equals(company.getString("compRate")) && rate.equals(company.getString("custRate"))) {
            return r.fail("001", "新旧缴存比例不能相同");
        }
        double minAmount = r.state().dictNumber("MONTHPAYAMTMIN");
        double maxAmount = r.state().dictNumber("MONTHPAYAMTMAX");
        JSONArray rows = new JSONArray();
        for (JSONObject account : r.state().accounts.values()) {
            if (account.getString("compCode").equals(company.getString("compCode"))
                    && "0".equals(account.getString("acctStatus"))) {
                double amount = Math.max(minAmount, monthPay(number(account.getString("jcjs")), rate, rate));
                if ("1".equals(company.getString("limitFlag"))) {
                    amount = Math.min(maxAmount, amount);
                }
                JSONObject row = new JSONObject();
                row.put("id", String.valueOf(rows.size() + 1));
                for (String key : new String[]{"custAcct", "custName", "certType", "certNo", "acctKind"}) {
                    row.put(key, account.getString(key));
                }
                row.put("oldJcjs", account.getString("jcjs"));
                row.put("newJcjs", account.getString("jcjs"));
                row.put("oldMonthPayAmt", account.getString("monthPayAmt"));
                row.put("newMonthPayAmt", money(amount));
                rows.add(row);
            }
        }
        JSONObject draft = new JSONObject();
        draft.put("pcbh", "D" + FundState.today() + String.format("%08d", ++draftSerial));
        draft.put("rate", rate);
        draft.put("rows", rows);
        company.put(DRAFT, draft);
        JSONObject body = new JSONObject();
        body.put("pcbh", draft.getString("pcbh"));
        body.put("waitTime", WAIT_TIME);
        return r.ok(body);
    }

    /** The unit's open draft with this number (the latest when none is given), or null. */
    private static JSONObject draft(JSONObject company, String pcbh) {
        JSONObject draft = company.getJSONObject(DRAFT);
        return draft != null && (pcbh.isEmpty() || pcbh.equals(draft.getString("pcbh"))) ? draft : null;
    }

    static JSONObject draftRows(Request r) {
        JSONObject draft = draft(r.company(), r.str("pcbh"));
        if (draft == null) {
            return r.fail("001", "无此批次的比例调整数据,请重新生成");
        }
        List<Object> matches = new ArrayList<>();
        for (Object row : draft.getJSONArray("rows")) {
            if (r.str("certNo").isEmpty() || r.str("certNo").equalsIgnoreCase(((JSONObject) row).getString("certNo"))) {
                matches.add(row);
            }
        }
        List<Object> page = AccountTrades.page(r, matches);
        int pageNo = r.str("page").isEmpty() ? 1 : Integer.parseInt(r.str("page"));
        int rows = r.str("rows").isEmpty() ? 10 : Integer.parseInt(r.str("rows"));
        JSONObject body = new JSONObject();
        body.put("row", new JSONArray(page));
        body.put("isLast", String.valueOf(pageNo * rows >= matches.size()));
        return r.ok(body);
    }

    static JSONObject changeDraftRow(Request r) {
        JSONObject company = r.company();
        JSONObject draft = draft(company, "");
        if (draft != null) {
            for (Object item : draft.getJSONArray("rows")) {
                JSONObject row = (JSONObject) item;
                if (row.getString("id").equals(r.str("id")) && row.getString("certNo").equalsIgnoreCase(r.str("certNo"))) {
                    double amount = number(r.str("newMonthPayAmt"));
                    if (number(r.str("newDeposit")) <= 0 || !withinLimits(r.state(), company, amount)) {
                        return r.fail("001", "月缴存额超出限额");
                    }
                    row.put("newJcjs", money(number(r.str("newDeposit"))));
                    row.put("newMonthPayAmt", money(amount));
                    return r.ok(new JSONObject());
                }
            }
        }
        return r.fail("001", "无此比例调整记录");
    }

    /** Applies the draft: the unit's new rates and each account's base and amount. */
    static JSONObject commitDraft(Request r) {
        JSONObject company = r.company();
        JSONObject draft = draft(company, r.str("queryPcbh"));
        if (draft == null || r.str("queryPcbh").isEmpty()) {
            return r.fail("001", "无此批次的比例调整数据,请重新生成");
        }
        company.put("compRate", draft.getString("rate"));
        company.put("custRate", draft.getString("rate"));
        List<JSONObject> details = new ArrayList<>();
        for (Object item : draft.getJSONArray("rows")) {
            JSONObject row = (JSONObject) item;
            JSONObject account = own(r, company, row.getString("custAcct"));
            boolean open = account != null && "0".equals(account.getString("acctStatus"));
            if (open) {
                setAmounts(company, account, row.getString("newJcjs"), number(row.getString("newMonthPayAmt")));
            }
            details.add(FundState.detail(account, open, "缴存比例调整", "账户不是正常状态"));
        }
        company.remove(DRAFT);
        return r.batchReply(r.state().addBatch("8", company, details));
    }
}
