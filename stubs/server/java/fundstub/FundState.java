/*
 * Part of the fund server stand-in (stubs/): the fund's data in memory, seeded from seed.json.
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class FundState {
    /** The whole seed, for the read-only parts a trade needs (dictionary, banner, loans...). */
    public final JSONObject seed;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, JSONObject> companies = new LinkedHashMap<>();
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Business records (batches), newest last. */
    public final List<JSONObject> batches = new ArrayList<>();
    /** Text messages the fund "sent": phone and text. */
    public final List<String[]> smsOutbox = new ArrayList<>();
    /** A construction unit's building projects: the seeded ones, then those filed through 8024. */
    public final List<JSONObject> projects = new ArrayList<>();
    /** Files served under /files/, by name. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int batchSerial;

    FundState(JSONObject seed) {
        this.seed = seed;
        index(seed.getJSONArray("users"), "userCode", users);
        index(seed.getJSONArray("companies"), "compCode", companies);
        index(seed.getJSONArray("accounts"), "custAcct", accounts);
        for (Object project : seed.getJSONObject("buildProjects").getJSONArray("projects")) {
            projects.add((JSONObject) project);
        }
        JSONArray records = seed.getJSONArray("records");
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                batches.add(records.getJSONObject(i));
            }
        }
    }

    private static void index(JSONArray rows, String key, Map<String, JSONObject> into) {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            into.put(row.getString(key), row);
        }
    }

    public static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    // ---- sessions and certificates

    public String newSession(JSONObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user.getString("userCode"));
        return id;
    }

    public JSONObject sessionUser(String sessionId) {
        String userCode = sessions.get(sessionId);
        return userCode == null ? null : users.get(userCode);
    }

    /** Ends every session of a user. */
    public void endSessions(String userCode) {
        sessions.values().removeIf(userCode::equals);
    }

    /**
     * Issues a new certificate to the user: an RSA key whose private half (PKCS#8, Base64) is the
     * certInfo the app keeps, a serial number and a password.
     */
    public JSONObject issueCert(JSONObject user, String phone, String deviceId) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        JSONObject cert = new JSONObject();
        cert.put("certNo", "CERT" + digits(12));
        cert.put("certPwd", digits(6));
        cert.put("certInfo", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        cert.put("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        cert.put("certPhone", phone);
        cert.put("deviceId", deviceId);
        user.put("cert", cert);
        return cert;
    }

    /** The app signs its session id and certificate password with the certificate's key. */
    public boolean verifySignature(JSONObject user, String sessionId, String signature) throws Exception {
        JSONObject cert = user.getJSONObject("cert");
        if (cert == null) {
            return false;
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(cert.getString("publicKey"))));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update((sessionId + cert.getString("certPwd")).getBytes(StandardCharsets.UTF_8));
        try {
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (IllegalArgumentException | java.security.SignatureException e) {
            return false;
        }
    }

    // ---- text messages

    public void sendSms(String phone, String text) {
        smsOutbox.add(new String[]{phone, text});
        System.out.println("[短信 " + phone + "] " + text);
    }

    /** The text of the last message sent to a phone, or null. */
    public String lastSms(String phone) {
        for (int i = smsOutbox.size() - 1; i >= 0; i--) {
            if (smsOutbox.get(i)[0].equals(phone)) {
                return smsOutbox.get(i)[1];
            }
        }
        return null;
    }

    public String newSmsCode(String certNo, String phone, String tradeType) {
        String code = digits(6);
        smsCodes.put(certNo + "|" + phone + "|" + tradeType, code);
        sendSms(phone, "您的验证码是" + code);
        return code;
    }

    /** Checks and uses up an SMS code. */
    public boolean useSmsCode(String certNo, String phone, String tradeType, String code) {
        String key = certNo + "|" + phone + "|" + tradeType;
        if (code.length() > 0 && code.equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    // ---- business records

    /**
     * Records an accepted submission of a type (0-10) for a company; details are its rows, each
     * with statusCode "00" (done) or "47" (failed).
     */
    public JSONObject addBatch(String type, JSONObject company, List<JSONObject> details) {
        batchSerial++;
        JSONObject batch = new JSONObject();
        int succ = 0;
        String jbsj = now();
        for (JSONObject detail : details) {
            if ("00".equals(detail.getString("statusCode"))) {
                succ++;
            }
            detail.put("jbsj", jbsj);
            detail.put("compCode", company.getString("compCode"));
            detail.put("compAcct", company.getString("compAcct"));
            detail.put("compName", company.getString("compName"));
        }
        batch.put("pcbh", "B" + today() + String.format(Locale.CHINA, "%08d", batchSerial));
        batch.put("type", type);
        batch.put("compCode", company.getString("compCode"));
        batch.put("compAcct", company.getString("compAcct"));
        batch.put("compName", company.getString("compName"));
        batch.put("bankCode", company.getString("bankCode"));
        batch.put("jbsj", jbsj);
        batch.put("chanCode", "APP");
        batch.put("statusCode", succ == details.size() ? "00" : "47");
        batch.put("statusMsg", succ == details.size() ? "处理成功" : "部分失败");
        batch.put("totalCount", String.valueOf(details.size()));
        batch.put("succCount", String.valueOf(succ));
        batch.put("failCount", String.valueOf(details.size() - succ));
        batch.put("details", new JSONArray(new ArrayList<Object>(details)));
        batches.add(batch);
        return batch;
    }

    /** One detail row of a batch. */
    public static JSONObject detail(JSONObject account, boolean done, String ywlx, String failMsg) {
        JSONObject row = new JSONObject();
        row.put("custAcct", account == null ? "" : account.getString("custAcct"));
        row.put("custName", account == null ? "" : account.getString("custName"));
        row.put("certNo", account == null ? "" : account.getString("certNo"));
        row.put("ywlx", ywlx);
        row.put("statusCode", done ? "00" : "47");
        row.put("statusMsg", done ? "处理成功" : failMsg);
        return row;
    }

    /** The dictionary name of a code, "" when the type has no such code. */
    public String dictName(String dictType, String code) {
        JSONArray entries = seed.getJSONObject("dictionary").getJSONArray("entries");
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.getString("dictType").equals(dictType) && entry.getString("code").equals(code)) {
                return entry.getString("name");
            }
        }
        return "";
    }

    /** The first code of a numeric dictionary type (limits, rates). */
    public double dictNumber(String dictType) {
        JSONArray entries = seed.getJSONObject("dictionary").getJSONArray("entries");
        for (int i = 0; i < entries.size(); i++) {
            if (entries.getJSONObject(i).getString("dictType").equals(dictType)) {
                return Double.parseDouble(entries.getJSONObject(i).getString("code"));
            }
        }
        throw new IllegalStateException("no dictionary entry " + dictType);
    }

    public byte[] fileBytes(String name) {
        return files.get(name);
    }
}
