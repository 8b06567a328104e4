/*
 * Stand-in for the housing fund's server (stubs/): a small HTTP server on 127.0.0.1 that keeps the
 * fund's data in memory, seeded from stubs/server/seed.json, and computes every reply from the
 * request and its own state. The app reaches it through HttpHelper's gjj.server.url setting.
 */
package fundstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class FundServer {
    /** resCode of a request whose session the server does not know. */
    public static final String SESSION_TIMEOUT = "999";

    public interface Trade {
        JSONObject handle(Request request) throws Exception;
    }

    /** Handles a request outside the envelope protocol (uploads). */
    public interface RawHandler {
        byte[] handle(HttpExchange exchange, byte[] body) throws Exception;
    }

    private final File home;
    private final Map<String, Trade> trades = new HashMap<>();
    private final Map<String, RawHandler> rawHandlers = new HashMap<>();
    private HttpServer http;
    private FundState state;

    /** home: the stubs/server folder, holding seed.json and files/. */
    public FundServer(File home) {
        this.home = home;
        StartTrades.register(this);
        SignInTrades.register(this);
        CompanyTrades.register(this);
        AccountTrades.register(this);
        RecordTrades.register(this);
        LoanTrades.register(this);
        AccountBatchTrades.register(this);
        DepositTrades.register(this);
        BuildTrades.register(this);
    }

    public void register(String trsCode, Trade trade) {
        trades.put(trsCode, trade);
    }

    public void registerRaw(String path, RawHandler handler) {
        rawHandlers.put(path, handler);
    }

    public FundState state() {
        return state;
    }

    public File home() {
        return home;
    }

    /** Starts on the given port (0: a free one) with a fresh state from the seed. */
    public synchronized FundServer start(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Reloads the seed, dropping all state. */
    public synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(new File(home, "seed.json").toPath()), StandardCharsets.UTF_8);
        state = new FundState(JSON.parseObject(seed));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The address the app's gjj.server.url setting takes. */
    public String apiUrl() {
        return baseUrl() + "gjj/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            if (!path.startsWith("/gjj/")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String code = path.substring("/gjj/".length());
            RawHandler raw = rawHandlers.get(code);
            if (raw != null) {
                byte[] reply;
                synchronized (this) {
                    reply = raw.handle(exchange, body);
                }
                send(exchange, 200, "application/json;charset=UTF-8", reply);
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = dispatch(code, new String(body, StandardCharsets.UTF_8));
            }
            send(exchange, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject dispatch(String code, String text) throws Exception {
        JSONObject root = JSON.parseObject(text).getJSONObject("ROOT");
        JSONObject head = root.getJSONObject("HEAD");
        JSONObject body = root.getJSONObject("BODY");
        Request request = new Request(this, code, head == null ? new JSONObject() : head,
                body == null ? new JSONObject() : body);
        Trade trade = trades.get(code);
        if (trade == null) {
            return request.fail("404", "未知交易码 " + code);
        }
        if (request.body.containsKey("sessionId")) {
            JSONObject user = state.sessionUser(request.body.getString("sessionId"));
            if (user == null) {
                return request.fail(SESSION_TIMEOUT, "登录已超时,请重新登录");
            }
            request.user = user;
            if (request.body.containsKey("certSignInfo") && !state.verifySignature(user,
                    request.body.getString("sessionId"), request.body.getString("certSignInfo"))) {
                return request.fail("998", "证书签名验证失败,请重新下载证书");
            }
        }
        return trade.handle(request);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = state.fileBytes(name);
        if (bytes == null) {
            File file = new File(new File(home, "files"), name);
            if (!name.contains("..") && file.isFile()) {
                bytes = Files.readAllBytes(file.toPath());
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the stand-in alone: FundServer [port] */
    public static void main(String[] args) throws IOException {
        FundServer server = new FundServer(new File("stubs/server"))
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("fund stand-in at " + server.apiUrl());
    }
}
