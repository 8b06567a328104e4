/*
 * Part of the fund server stand-in (stubs/): what the app asks at start-up, the code dictionary
 * (9009), the newest version (9018) and the home banner (9029).
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class StartTrades {

    static void register(FundServer server) {
        server.register("9009", StartTrades::dictionary);
        server.register("9018", StartTrades::version);
        server.register("9029", StartTrades::banner);
    }

    /** The whole dictionary, unless the app already holds its version. */
    static JSONObject dictionary(Request r) {
        JSONObject dictionary = r.state().seed.getJSONObject("dictionary");
        String version = dictionary.getString("version");
        if (version.equals(r.str("versionCode"))) {
            return r.fail("024", "数据字典已是最新版本");
        }
        JSONArray entries = dictionary.getJSONArray("entries");
        JSONObject body = new JSONObject();
        body.put("versionCode", version);
        body.put("updateFlag", "1");
        body.put("totalNum", String.valueOf(entries.size()));
        body.put("dictEntry", entries);
        return r.ok(body);
    }

    static JSONObject version(Request r) {
        JSONObject appVersion = r.state().seed.getJSONObject("appVersion");
        JSONObject body = new JSONObject();
        body.put("versionNo", appVersion.getString("versionNo"));
        body.put("url", r.url(appVersion.getString("file")));
        body.put("content", appVersion.getString("content"));
        body.put("apkSize", appVersion.getString("apkSize"));
        return r.ok(body);
    }

    /** flag "0" with the rows when the app's banner version is not the current one. */
    static JSONObject banner(Request r) {
        JSONObject banner = r.state().seed.getJSONObject("banner");
        JSONObject body = new JSONObject();
        body.put("version", banner.getString("version"));
        JSONArray rows = new JSONArray();
        if (banner.getString("version").equals(r.str("version"))) {
            body.put("flag", "1");
        } else {
            body.put("flag", "0");
            JSONArray seedRows = banner.getJSONArray("rows");
            for (int i = 0; i < seedRows.size(); i++) {
                JSONObject row = (JSONObject) seedRows.getJSONObject(i).clone();
                row.put("imgUrl", r.url(row.getString("imgUrl")));
                rows.add(row);
            }
        }
        body.put("row", rows);
        return r.ok(body);
    }
}
