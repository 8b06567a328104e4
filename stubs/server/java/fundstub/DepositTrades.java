/*
 * Part of the fund server stand-in (stubs/): a deposit unit's submissions about its staff and
 * itself: opening accounts (8003), changing an employee's (8006) or the unit's details (8002),
 * transfers between units (8018 in, 8019 out) and the bank's custody unit (8014, 8013 in, 8016 out).
 * Each accepted submission changes the state and becomes a business record of the submitting unit.
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

class DepositTrades {
    /** Record types (FundState.addBatch). */
    static final String OPEN = "1", CUSTODY = "3", TRANSFER_OUT = "4", TRANSFER_IN = "5", PERSON_CHANGE = "7",
            UNIT_CHANGE = "10";
    /** The personal details an employee's row carries (8003, 8006). */
    private static final String[] PERSONAL = {"sex", "country", "nativePlace", "educationBackground",
            "occupationCall", "job", "occupation", "income", "tssf", "censusRegisterPlace", "marriageStatus",
            "phone", "address", "postcode", "mobile", "email", "cardBankCode", "jstzfs", "rclb", "hjbz", "xhj"};
    /** 8002 keys and the unit's keys they are stored under (8001 sends these back, but operatorDept). */
    private static final String[][] UNIT_FIELDS = {{"operatorDept", "operatorDept"}, {"superiorDept", "superiorDept"},
            {"subjection", "subjection"}, {"homepage", "homepage"},
            {"compType", "comp_type"}, {"economyType", "economyType"}, {"economyTrade", "economyTrade"},
            {"postcode", "postcode"}, {"compAddress", "compAddress"}, {"dwdzdz", "dzAddress"},
            {"linkman", "linkman"}, {"transactorIdNo", "linkmanCertNo"}, {"phone", "phone"},
            {"salaryBank", "salaBank"}, {"salaryAcct", "salaAcct"}, {"salaryDate", "payDate"}};
    /** The dictionary each coded 8002 key must be found in. */
    private static final String[][] UNIT_CODES = {{"subjection", "SUBJECTION_COMP"}, {"compType", "COMPTYPE_COMP"},
            {"economyType", "ECONOMYTYPE_COMP"}, {"economyTrade", "TRADE_COMP"}, {"salaryBank", "ALLBANKCODE"}};

    static void register(FundServer server) {
        server.register("8002", DepositTrades::changeUnit);
        server.register("8003", DepositTrades::openAccounts);
        server.register("8006", DepositTrades::changeEmployees);
        server.register("8013", r -> custody(r, true));
        server.register("8016", r -> custody(r, false));
        server.register("8014", DepositTrades::custodyUnit);
        server.register("8018", r -> transfer(r, true));
        server.register("8019", r -> transfer(r, false));
    }

    /**
     * 8003: one new account per row, in the submitting unit. The monthly amounts come from the base
     * (lastYearAvgAmt) and the unit's rates; a total outside the dictionary's limits (the upper one
     * only for a capped unit), a bad name or ID, or an ID that already has an open account fails
     * the row.
     */
    static JSONObject openAccounts(Request r) {
        FundState state = r.state();
        JSONObject company = r.company();
        List<JSONObject> details = new ArrayList<>();
        JSONArray list = r.list();
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            String certNo = text(row, "certNo").toUpperCase();
            String failure = null;
            BigDecimal base = amount(text(row, "lastYearAvgAmt"));
            BigDecimal compPay = base == null ? null : share(base, company.getString("compRate"));
            BigDecimal custPay = base == null ? null : share(base, company.getString("custRate"));
            if (text(row, "custName").isEmpty() || !certNo.matches("\\d{17}[\\dX]|\\d{15}")) {
                failure = "姓名或证件号码有误";
            } else if (AccountTrades.find(state, certNo, "") != null) {
                failure = "该证件号码已有公积金账户";
            } else if (compPay == null) {
                failure = "缴存基数有误";
            } else if (!withinLimits(state, company, compPay.add(custPay))) {
                failure = "月缴存额超出缴存上下限";
            }
            JSONObject account = new JSONObject();
            account.put("custAcct", "");
            account.put("custName", text(row, "custName"));
            account.put("certNo", certNo);
            if (failure == null) {
                account.put("custAcct", newCustAcct(state));
                for (String key : PERSONAL) {
                    account.put(key, text(row, key));
                }
                account.put("certType", text(row, "certType").isEmpty() ? "A" : text(row, "certType"));
                account.put("certDueDate", text(row, "certDueDate"));
                account.put("openReason", text(row, "openReason"));
                account.put("specialPerson", text(row, "tssf"));
                account.put("compCode", company.getString("compCode"));
                account.put("bankCode", company.getString("bankCode"));
                account.put("acctKind", "1");
                account.put("acctStatus", "0");
                account.put("bal", "0.00");
                account.put("fixBal", "0.00");
                account.put("freezeAmt", "0.00");
                account.put("jcjs", base.toPlainString());
                account.put("lastYearAvgAmt", base.toPlainString());
                account.put("compPayAmt", compPay.toPlainString());
                account.put("custPayAmt", custPay.toPlainString());
                account.put("monthPayAmt", compPay.add(custPay).toPlainString());
                account.put("openDate", FundState.today());
                account.put("payType", "1");
                state.accounts.put(account.getString("custAcct"), account);
            }
            details.add(FundState.detail(account, failure == null, "个人开户", failure));
        }
        return r.batchReply(state.addBatch(OPEN, company, details));
    }

    /** 8006: each row's non-empty personal details replace the account's (an empty value keeps the old one). */
    static JSONObject changeEmployees(Request r) {
        JSONObject company = r.company();
        List<JSONObject> details = new ArrayList<>();
        JSONArray list = r.list();
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            JSONObject account = ownAccount(r, text(row, "custAcct"), company.getString("compCode"));
            if (account != null) {
                for (String key : PERSONAL) {
                    if (!text(row, key).isEmpty()) {
                        account.put(key, text(row, key));
                    }
                }
                account.put("specialPerson", account.getString("tssf"));
            }
            details.add(FundState.detail(account != null ? account : row, account != null, "个人信息变更",
                    "该职工不属于本单位"));
        }
        return r.batchReply(r.state().addBatch(PERSON_CHANGE, company, details));
    }

    /**
     * 8002: the unit's details as codes, stored where 8001 reads them. A field the registration
     * record (8017) holds takes that value, an empty field keeps the old value, and a code the
     * dictionary does not know fails the change.
     */
    static JSONObject changeUnit(Request r) {
        FundState state = r.state();
        JSONObject company = r.company();
        JSONObject quality = company.getJSONObject("quality");
        String failure = null;
        for (String[] coded : UNIT_CODES) {
            if (!r.str(coded[0]).isEmpty() && state.dictName(coded[1], r.str(coded[0])).isEmpty()) {
                failure = "代码有误:" + coded[0];
            }
        }
        if (failure == null) {
            for (String[] field : UNIT_FIELDS) {
                String held = quality == null ? null : quality.getString(field[0]);
                String value = held != null && !held.isEmpty() ? held : r.str(field[0]);
                if (!value.isEmpty()) {
                    company.put(field[1], value);
                }
            }
        }
        JSONObject row = new JSONObject();
        row.put("custAcct", "");
        row.put("custName", company.getString("compName"));
        row.put("certNo", "");
        List<JSONObject> details = new ArrayList<>();
        details.add(FundState.detail(row, failure == null, "单位信息变更", failure));
        return r.batchReply(state.addBatch(UNIT_CHANGE, company, details));
    }

    /** 8014: the custody unit of a bank. */
    static JSONObject custodyUnit(Request r) {
        for (JSONObject company : r.state().companies.values()) {
            if (company.getBooleanValue("isCustody") && r.str("bankCode").equals(company.getString("bankCode"))) {
                JSONObject body = new JSONObject();
                for (String key : new String[]{"compName", "compCode", "compAcct", "bankCode", "bankName",
                        "openBankCode"}) {
                    body.put(key, company.getString(key));
                }
                body.put("openBankCodeName", company.getString("openBankName"));
                return r.ok(body);
            }
        }
        return r.fail("RETURN_024", "该银行无托管单位");
    }

    /**
     * 8013 (into custody): the unit's employees move to the custody unit tgCompCode; 8016 (out of
     * custody): the custody unit's employees move to the unit.
     */
    static JSONObject custody(Request r, boolean in) {
        JSONObject company = r.company();
        JSONObject custodian = r.state().companies.get(r.str("tgCompCode"));
        if (custodian == null || !custodian.getBooleanValue("isCustody")
                || !custodian.getString("bankCode").equals(company.getString("bankCode"))) {
            return r.fail("RETURN_024", "无此托管单位信息");
        }
        return move(r, in ? company : custodian, in ? custodian : company, company, CUSTODY,
                in ? "转入托管" : "转出托管");
    }

    /**
     * 8018 (in) / 8019 (out): the employees of outCompCode move to inCompCode; the submitting unit
     * must be the in unit (8018) or the out unit (8019).
     */
    static JSONObject transfer(Request r, boolean in) {
        JSONObject from = r.state().companies.get(r.str("outCompCode"));
        JSONObject to = r.state().companies.get(r.str("inCompCode"));
        JSONObject company = r.company();
        if (from == null || to == null || from == to) {
            return r.fail("RETURN_024", "无此公积金单位信息");
        }
        if (from.getBooleanValue("isCustody") || to.getBooleanValue("isCustody")) {
            return r.fail("402", "托管户的职工请办理托管转入转出");
        }
        if (company != (in ? to : from)) {
            return r.fail("401", in ? "转入单位须为本单位" : "转出单位须为本单位");
        }
        return move(r, from, to, company, in ? TRANSFER_IN : TRANSFER_OUT, in ? "个人账户转入" : "个人账户转出");
    }

    /** Moves each listed account of `from` to `to`; one that is not in `from` fails its row. */
    private static JSONObject move(Request r, JSONObject from, JSONObject to, JSONObject owner, String type,
                                   String ywlx) {
        List<JSONObject> details = new ArrayList<>();
        JSONArray list = r.list();
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            JSONObject account = ownAccount(r, text(row, "custAcct"), from.getString("compCode"));
            if (account != null) {
                account.put("compCode", to.getString("compCode"));
                account.put("bankCode", to.getString("bankCode"));
            }
            details.add(FundState.detail(account != null ? account : row, account != null, ywlx,
                    "该职工不属于" + from.getString("compName")));
        }
        return r.batchReply(r.state().addBatch(type, owner, details));
    }

    /** The open (not closed) account custAcct when it belongs to compCode, else null. */
    private static JSONObject ownAccount(Request r, String custAcct, String compCode) {
        JSONObject account = r.state().accounts.get(custAcct);
        return account != null && compCode.equals(account.getString("compCode"))
                && !AccountTrades.CLOSED.equals(account.getString("acctStatus")) ? account : null;
    }

    private static String text(JSONObject row, String key) {
        String value = row.getString(key);
        return value == null ? "" : value.trim();
    }

    /** A positive amount with two decimals, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal value = new BigDecimal(text.replace(",", "")).setScale(2, RoundingMode.HALF_UP);
            return value.signum() > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** base x rate percent, to the cent. */
    private static BigDecimal share(BigDecimal base, String ratePercent) {
        return base.multiply(new BigDecimal(ratePercent)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    private static boolean withinLimits(FundState state, JSONObject company, BigDecimal monthly) {
        double total = monthly.doubleValue();
        return total >= state.dictNumber("MONTHPAYAMTMIN")
                && (!"1".equals(company.getString("limitFlag")) || total <= state.dictNumber("MONTHPAYAMTMAX") + 0.01);
    }

    /** The next personal account number, P and eight digits. */
    private static String newCustAcct(FundState state) {
        int last = 0;
        for (String custAcct : state.accounts.keySet()) {
            if (custAcct.matches("P\\d{8}")) {
                last = Math.max(last, Integer.parseInt(custAcct.substring(1)));
            }
        }
        return String.format("P%08d", last + 1);
    }
}
