/*
 * Part of the fund server stand-in (stubs/): users, passwords, SMS codes and certificates
 * (9001c, 9002c, 9004c, 9005c, 9008, 9022, 9023).
 */
package fundstub;

import com.alibaba.fastjson.JSONObject;

class SignInTrades {

    static void register(FundServer server) {
        server.register("9001c", SignInTrades::login);
        server.register("9002c", SignInTrades::register);
        server.register("9004c", SignInTrades::findPassword);
        server.register("9005c", SignInTrades::changePassword);
        server.register("9008", SignInTrades::smsCode);
        server.register("9022", SignInTrades::downloadCert);
        server.register("9023", SignInTrades::checkCert);
    }

    static JSONObject login(Request r) {
        JSONObject user = r.state().users.get(r.str("userCode"));
        if (user == null || !user.getString("compType").equals(r.str("compType"))) {
            return r.fail("001", "用户不存在或单位类型不符");
        }
        if (!user.getString("password").equals(r.str("pwd"))) {
            return r.fail("002", "密码错误");
        }
        JSONObject company = r.state().companies.get(user.getString("compCode"));
        JSONObject body = new JSONObject();
        for (String key : new String[]{"chanCode", "userState", "phone", "transactor", "userName", "mobile"}) {
            body.put(key, user.getString(key));
        }
        body.put("sessionId", r.state().newSession(user));
        body.put("bankCode", company == null ? "" : company.getString("bankCode"));
        body.put("compAcct", company == null ? "" : company.getString("compAcct"));
        body.put("compCode", company == null ? "" : company.getString("compCode"));
        body.put("compName", company == null ? "" : company.getString("compName"));
        return r.ok(body);
    }

    /** A construction unit registers itself as a user of type 3 with its company. */
    static JSONObject register(Request r) {
        String userCode = r.str("userCode");
        String phone = r.str("phone");
        if (!r.state().useSmsCode(userCode, phone, "9002c", r.str("identifyCode"))) {
            return r.fail("003", "验证码错误或已失效");
        }
        if (r.state().users.containsKey(userCode)) {
            return r.fail("004", "该用户已注册");
        }
        JSONObject user = new JSONObject();
        user.put("userCode", userCode);
        user.put("password", r.str("passWord"));
        user.put("compType", "3");
        user.put("compCode", userCode);
        user.put("userName", r.str("userName"));
        user.put("transactor", r.str("userOperator"));
        user.put("transactorCertNo", r.str("userCertno"));
        user.put("phone", phone);
        user.put("mobile", phone);
        user.put("chanCode", "APP");
        user.put("userState", "1");
        user.put("certAuthCode", "AUTH" + userCode);
        r.state().users.put(userCode, user);
        JSONObject company = new JSONObject();
        company.put("compCode", userCode);
        company.put("compName", r.str("userName"));
        company.put("compAcct", "");
        company.put("bankCode", "");
        company.put("linkman", r.str("userOperator"));
        company.put("linkmanCertNo", r.str("userCertno"));
        company.put("phone", phone);
        r.state().companies.put(userCode, company);
        r.state().sendSms(phone, "您的证书授权码是" + user.getString("certAuthCode"));
        return r.ok(new JSONObject());
    }

    /** A new password, sent to the user's mobile. */
    static JSONObject findPassword(Request r) {
        JSONObject user = r.state().users.get(r.str("userCode"));
        if (user == null || !user.getString("compType").equals(r.str("compType"))
                || !user.getString("mobile").equals(r.str("phone"))) {
            return r.fail("005", "用户信息与手机号码不符");
        }
        String password = "gj" + r.state().digits(6);
        user.put("password", password);
        r.state().endSessions(user.getString("userCode"));
        r.state().sendSms(user.getString("mobile"), "您的新密码是" + password);
        return r.ok(new JSONObject());
    }

    static JSONObject changePassword(Request r) {
        JSONObject user = r.user;
        if (user == null || !user.getString("userCode").equals(r.str("userCode"))) {
            return r.fail("006", "用户信息不符");
        }
        if (!user.getString("password").equals(r.str("pwd"))) {
            return r.fail("002", "原密码错误");
        }
        if (r.str("newPwd").length() == 0 || !r.str("newPwd").equals(r.str("newPwd1"))) {
            return r.fail("007", "两次输入的新密码不一致");
        }
        user.put("password", r.str("newPwd"));
        r.state().endSessions(user.getString("userCode"));
        return r.ok(new JSONObject());
    }

    /**
     * An SMS code for a trade: for a certificate (9022) the phone must be the user's mobile; for a
     * registration (9002c) the user code must still be free.
     */
    static JSONObject smsCode(Request r) {
        String certNo = r.str("certNo");
        String phone = r.str("Phone");
        String tradeType = r.str("tradeType");
        JSONObject user = r.state().users.get(certNo);
        if ("9002c".equals(tradeType)) {
            if (user != null) {
                return r.fail("004", "该用户已注册");
            }
        } else if (user == null || !user.getString("mobile").equals(phone)) {
            return r.fail("005", "用户信息与手机号码不符");
        }
        r.state().newSmsCode(certNo, phone, tradeType);
        return r.ok(new JSONObject());
    }

    static JSONObject downloadCert(Request r) throws Exception {
        JSONObject user = r.state().users.get(r.str("userCode"));
        if (user == null || !user.getString("mobile").equals(r.str("phone"))) {
            return r.fail("005", "用户信息与手机号码不符");
        }
        if (!user.getString("certAuthCode").equals(r.str("authCode"))) {
            return r.fail("008", "证书授权码错误");
        }
        if (r.str("deviceId").length() == 0) {
            return r.fail("009", "无法获取设备号");
        }
        if (!r.state().useSmsCode(user.getString("userCode"), r.str("phone"), "9022", r.str("identifyCode"))) {
            return r.fail("003", "验证码错误或已失效");
        }
        JSONObject cert = r.state().issueCert(user, r.str("phone"), r.str("deviceId"));
        JSONObject body = new JSONObject();
        body.put("userCode", user.getString("userCode"));
        body.put("certInfo", cert.getString("certInfo"));
        body.put("certPwd", cert.getString("certPwd"));
        body.put("certPhone", cert.getString("certPhone"));
        body.put("certNo", cert.getString("certNo"));
        return r.ok(body);
    }

    /** result "1" when the app's certificate is not the user's current one. */
    static JSONObject checkCert(Request r) {
        JSONObject user = r.state().users.get(r.str("userCode"));
        if (user == null) {
            return r.fail("001", "用户不存在");
        }
        JSONObject cert = user.getJSONObject("cert");
        JSONObject body = new JSONObject();
        body.put("result", cert != null && cert.getString("certNo").equals(r.str("certNo")) ? "0" : "1");
        return r.ok(body);
    }
}
