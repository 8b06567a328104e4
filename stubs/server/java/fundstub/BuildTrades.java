/*
 * Part of the fund server stand-in (stubs/): a construction unit's building projects. The upload of
 * their materials (multipart POST /gjj/upload), the sample pictures of a material type (9026), the
 * deletion of an uploaded material (9027), the filing of a project (8024) and the query of the
 * unit's filed projects (8032).
 */
package fundstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BuildTrades {
    static void register(FundServer server) {
        server.registerRaw("upload", (exchange, body) -> upload(server.state(), exchange, body));
        server.register("9026", BuildTrades::samples);
        server.register("9027", BuildTrades::deleteFile);
        server.register("8024", BuildTrades::file);
        server.register("8032", BuildTrades::query);
    }

    private static JSONObject section(FundState state) {
        return state.seed.getJSONObject("buildProjects");
    }

    /** The name an uploaded material is kept and served under (/files/NAME). */
    public static String storedName(String uniqueNo, String fileCode, String fileName) {
        return "build_" + uniqueNo + "_" + fileCode + "_" + fileName;
    }

    /** The file names (as the app knows them) uploaded for an application and material type. */
    public static List<String> uploads(FundState state, String uniqueNo, String fileCode) {
        String prefix = storedName(uniqueNo, fileCode, "");
        List<String> names = new ArrayList<>();
        for (String name : state.files.keySet()) {
            if (name.startsWith(prefix)) {
                names.add(name.substring(prefix.length()));
            }
        }
        names.sort(null);
        return names;
    }

    /**
     * multipart/form-data with the fields uniqueNo and fileCode and one part "file" per picture.
     * The reply is a flat object, as the picker reads it: resCode, resMsg and the stored names.
     */
    static byte[] upload(FundState state, HttpExchange exchange, byte[] body) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        String uniqueNo = "";
        String fileCode = "";
        List<String> names = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        if (at >= 0) {
            byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headStart = start + delimiter.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, delimiter, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String field = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    names.add(fileName);
                    contents.add(content);
                } else if ("uniqueNo".equals(field)) {
                    uniqueNo = new String(content, StandardCharsets.UTF_8).trim();
                } else if ("fileCode".equals(field)) {
                    fileCode = new String(content, StandardCharsets.UTF_8).trim();
                }
                start = next;
            }
        }
        JSONObject reply = new JSONObject();
        if (uniqueNo.isEmpty() || !section(state).getJSONObject("fileTypes").containsValue(fileCode)) {
            return flat(reply, "801", "缺少申请编号或材料类型");
        }
        if (names.isEmpty() || names.size() > 9) {
            return flat(reply, "802", "每次上传1至9张图片");
        }
        JSONArray stored = new JSONArray();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            if (name.isEmpty() || name.contains("/") || name.contains("..")) {
                return flat(reply, "803", "文件名不合法");
            }
            state.files.put(storedName(uniqueNo, fileCode, name), contents.get(i));
            stored.add(name);
        }
        reply.put("files", stored);
        return flat(reply, "000", "上传成功");
    }

    private static byte[] flat(JSONObject reply, String resCode, String resMsg) {
        reply.put("resCode", resCode);
        reply.put("resMsg", resMsg);
        return reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The sample pictures of a material type, as absolute addresses. */
    static JSONObject samples(Request r) {
        JSONArray paths = section(r.state()).getJSONObject("samples").getJSONArray(r.str("imgTypeNo"));
        if (paths == null) {
            return r.fail("801", "没有该类材料的示例图片");
        }
        JSONArray files = new JSONArray();
        for (Object path : paths) {
            JSONObject file = new JSONObject();
            file.put("filePath", r.url((String) path));
            files.add(file);
        }
        JSONObject body = new JSONObject();
        body.put("files", files);
        return r.ok(body);
    }

    static JSONObject deleteFile(Request r) {
        if (!"3".equals(r.str("busiType"))) {
            return r.fail("801", "业务类型不正确");
        }
        if (r.state().files.remove(storedName(r.str("uniqueNo"), r.str("fileType"), r.str("fileName"))) == null) {
            return r.fail("802", "材料不存在或已删除");
        }
        return r.ok(new JSONObject());
    }

    private static final String[] FIELDS = {"applyPersonName", "applyPersonIdNo", "applyPersonPhone", "applyPersonTel",
            "buildCompName", "houseAddr", "buildCompName1", "projectName"};
    private static final String[] AMOUNTS = {"subsidyMoney", "specialRepairMoney", "raiseMoney", "sumMoney", "budgetMoney"};

    /**
     * Files a project for the session user's unit with its owners and the materials uploaded under
     * its application number and type.
     */
    static JSONObject file(Request r) {
        JSONObject company = r.company();
        String fileCode = section(r.state()).getJSONObject("fileTypes").getString(r.str("registerType"));
        if (r.user == null || company == null) {
            return r.fail("801", "请先登录");
        }
        if (fileCode == null || r.str("uniqueNo").isEmpty()) {
            return r.fail("802", "备案类型或申请编号不正确");
        }
        for (JSONObject project : r.state().projects) {
            if (r.str("uniqueNo").equals(project.getString("uniqueNo"))) {
                return r.fail("803", "该申请已提交,请勿重复提交");
            }
        }
        JSONObject project = new JSONObject();
        for (String key : FIELDS) {
            if (r.str(key).isEmpty()) {
                return r.fail("804", "申请信息不完整");
            }
            project.put(key, r.str(key));
        }
        for (String key : AMOUNTS) {
            if (!r.str(key).matches("\\d+(\\.\\d{1,2})?")) {
                return r.fail("805", "金额不正确");
            }
            project.put(key, r.str(key));
        }
        JSONArray owners = r.list();
        if (owners.isEmpty()) {
            return r.fail("806", "请录入分户出资明细信息");
        }
        for (int i = 0; i < owners.size(); i++) {
            JSONObject owner = owners.getJSONObject(i);
            if (owner.getString("propertyManName") == null || owner.getString("propertyManIdNo") == null) {
                return r.fail("806", "分户出资明细不完整");
            }
        }
        List<String> files = uploads(r.state(), r.str("uniqueNo"), fileCode);
        if (files.isEmpty()) {
            return r.fail("807", "请上传证明材料");
        }
        List<JSONObject> projects = r.state().projects;
        project.put("projectCode", "XM" + FundState.today() + String.format(Locale.CHINA, "%04d", projects.size() + 1));
        project.put("registerType", r.str("registerType"));
        project.put("uniqueNo", r.str("uniqueNo"));
        project.put("compCode", company.getString("compCode"));
        project.put("fileDate", FundState.today());
        project.put("fileFormDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        project.put("owners", owners);
        project.put("files", new JSONArray(new ArrayList<Object>(files)));
        project.put("approveStatusName", "待审核");
        projects.add(project);
        JSONObject body = new JSONObject();
        body.put("projectCode", project.getString("projectCode"));
        return r.ok(body);
    }

    /** The unit's projects of a type filed in a date range, newest first, one page. */
    static JSONObject query(Request r) {
        JSONObject company = r.company();
        String typeName = section(r.state()).getJSONObject("registerTypes").getString(r.str("registerType"));
        String begin = r.str("beginDate");
        String end = r.str("endDate");
        if (company == null || typeName == null) {
            return r.fail("801", "备案类型不正确");
        }
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}") || begin.compareTo(end) > 0) {
            return r.fail("802", "查询日期不正确");
        }
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject project : r.state().projects) {
            String date = project.getString("fileDate");
            if (project.getString("compCode").equals(company.getString("compCode"))
                    && project.getString("registerType").equals(r.str("registerType"))
                    && date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) {
                matches.add(project);
            }
        }
        matches.sort((a, b) -> b.getString("projectCode").compareTo(a.getString("projectCode")));
        int page = Math.max(1, Integer.parseInt(r.str("page").isEmpty() ? "1" : r.str("page")));
        int rows = Math.max(1, Integer.parseInt(r.str("rows").isEmpty() ? "10" : r.str("rows")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(matches.size(), page * rows); i++) {
            JSONObject project = matches.get(i);
            JSONObject row = new JSONObject();
            for (String key : AMOUNTS) {
                row.put(key, project.getString(key));
            }
            row.put("projectCode", project.getString("projectCode"));
            row.put("registerTypeName", typeName);
            row.put("buildCompanyName", project.getString("buildCompName1"));
            row.put("projectName", project.getString("projectName"));
            row.put("houseAddress", project.getString("houseAddr"));
            row.put("sponsorsName", project.getString("applyPersonName"));
            row.put("fileFormMan", project.getString("applyPersonName"));
            row.put("fileFormManPhone", project.getString("applyPersonPhone"));
            String date = project.getString("fileDate");
            row.put("fileFormDate", project.containsKey("fileFormDate") ? project.getString("fileFormDate")
                    : date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
            row.put("approveStatusName", project.getString("approveStatusName"));
            out.add(row);
        }
        JSONObject body = new JSONObject();
        body.put("isLast", String.valueOf(page * rows >= matches.size()));
        body.put("row", out);
        return r.ok(body);
    }
}
