/*
 * Part of the fund server stand-in (stubs/): one request as the trades see it, and the reply
 * envelope they build.
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Request {
    public final FundServer server;
    public final String code;
    public final JSONObject head;
    public final JSONObject body;
    /** The session's user, for requests that carry a sessionId. */
    public JSONObject user;

    Request(FundServer server, String code, JSONObject head, JSONObject body) {
        this.server = server;
        this.code = code;
        this.head = head;
        this.body = body;
    }

    public FundState state() {
        return server.state();
    }

    /** A BODY value, "" when absent. */
    public String str(String key) {
        String value = body.getString(key);
        return value == null ? "" : value.trim();
    }

    public JSONArray list() {
        JSONArray list = body.getJSONArray("list");
        return list == null ? new JSONArray() : list;
    }

    /** The user's company: the session's, else the one the body names. */
    public JSONObject company() {
        String compCode = user != null ? user.getString("compCode") : str("compCode");
        return state().companies.get(compCode);
    }

    public JSONObject ok(JSONObject replyBody) {
        return envelope("000", "交易成功", replyBody);
    }

    public JSONObject fail(String resCode, String resMsg) {
        return envelope(resCode, resMsg, new JSONObject());
    }

    public JSONObject envelope(String resCode, String resMsg, JSONObject replyBody) {
        JSONObject head = new JSONObject();
        head.put("TrsCode", code);
        head.put("resCode", resCode);
        head.put("resMsg", resMsg);
        JSONObject root = new JSONObject();
        root.put("HEAD", head);
        root.put("BODY", replyBody);
        JSONObject envelope = new JSONObject();
        envelope.put("ROOT", root);
        return envelope;
    }

    /** An absolute address of this server for a path such as /files/a.png */
    public String url(String path) {
        return server.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The reply to an accepted batch: its number and counts. */
    public JSONObject batchReply(JSONObject batch) {
        JSONObject reply = new JSONObject();
        reply.put("pcbh", batch.getString("pcbh"));
        reply.put("totalCount", batch.getString("totalCount"));
        reply.put("succCount", batch.getString("succCount"));
        reply.put("failCount", batch.getString("failCount"));
        return ok(reply);
    }
}
