/*
 * Part of the fund server stand-in (stubs/): the units themselves, their account information
 * (8001), limit flag (8011) and registration record (8017).
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CompanyTrades {
    static final String[] INFO_KEYS = {"bankCode", "bankName", "compName", "compCode", "compAcct", "compRate",
            "custRate", "openDate", "openBankCode", "openBankName", "superiorDept", "corporation",
            "corporationCertNo", "compAddress", "dzAddress", "postcode", "linkman", "phone", "linkmanCertNo",
            "compPhone", "homepage", "salaAcct", "payDate", "lastPayYearMth"};

    static void register(FundServer server) {
        server.register("8001", CompanyTrades::companyInfo);
        server.register("8011", CompanyTrades::limitFlag);
        server.register("8017", CompanyTrades::registration);
    }

    /**
     * Units matching every non-empty key of compCode, compAcct, bankCode and compName; the unit's
     * type, subjection, economy type and trade go out as their dictionary names.
     */
    static JSONObject companyInfo(Request r) {
        JSONArray rows = new JSONArray();
        for (JSONObject company : r.state().companies.values()) {
            if (matches(r, company, "compCode") && matches(r, company, "compAcct")
                    && matches(r, company, "bankCode") && matches(r, company, "compName")) {
                rows.add(info(r.state(), company));
            }
        }
        if (rows.isEmpty()) {
            return r.fail("RETURN_024", "无此公积金单位信息");
        }
        JSONObject body = new JSONObject();
        body.put("compAcctInf", rows);
        return r.ok(body);
    }

    private static boolean matches(Request r, JSONObject company, String key) {
        return r.str(key).length() == 0 || r.str(key).equals(company.getString(key));
    }

    static JSONObject info(FundState state, JSONObject company) {
        JSONObject info = new JSONObject();
        for (String key : INFO_KEYS) {
            info.put(key, company.getString(key) == null ? "" : company.getString(key));
        }
        info.put("comp_type", state.dictName("COMPTYPE_COMP", company.getString("comp_type")));
        info.put("compTypeName", info.getString("comp_type"));
        info.put("subjection", state.dictName("SUBJECTION_COMP", company.getString("subjection")));
        info.put("subjectionName", info.getString("subjection"));
        info.put("economyType", state.dictName("ECONOMYTYPE_COMP", company.getString("economyType")));
        info.put("economyTypeName", info.getString("economyType"));
        info.put("economyTrade", state.dictName("TRADE_COMP", company.getString("economyTrade")));
        info.put("economyTradeName", info.getString("economyTrade"));
        info.put("salaBank", state.dictName("ALLBANKCODE", company.getString("salaBank")));
        return info;
    }

    static JSONObject limitFlag(Request r) {
        JSONObject company = r.state().companies.get(r.str("compCode"));
        if (company == null) {
            return r.fail("RETURN_024", "无此公积金单位信息");
        }
        JSONObject body = new JSONObject();
        body.put("limitFlag", company.getString("limitFlag"));
        return r.ok(body);
    }

    /** The unit's registration record: the values it holds lock those fields in the app. */
    static JSONObject registration(Request r) {
        JSONObject company = r.state().companies.get(r.str("compCode"));
        if (company == null) {
            return r.fail("RETURN_024", "无此单位登记信息");
        }
        JSONObject quality = company.getJSONObject("quality");
        JSONObject body = new JSONObject();
        for (String key : new String[]{"compAddress", "compType", "corporation", "corporationIdNo",
                "corporationIdType", "dwlxdh", "economyType", "economyTrade", "postcode", "region", "superiorDept"}) {
            String value = quality == null ? null : quality.getString(key);
            body.put(key, value == null ? "" : value);
        }
        body.put("compCode", company.getString("compCode"));
        body.put("compName", company.getString("compName"));
        return r.ok(body);
    }
}
