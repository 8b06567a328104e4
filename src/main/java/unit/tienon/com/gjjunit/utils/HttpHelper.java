package unit.tienon.com.gjjunit.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求: posts a request envelope to the fund server and returns the reply text. Blocking, so it
 * is called from worker threads only.
 */
public class HttpHelper {
    /** The setting that holds the fund server's address, e.g. http://127.0.0.1:8080/gjj/ */
    public static final String SERVER_URL_SETTING = "gjj.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/gjj/";
    private static final int TIMEOUT = 15000;

    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_SETTING, DEFAULT_SERVER_URL);
    }

    /**
     * Sends the envelope under its trade code. Returns "" when the server cannot be reached, which
     * the callers show as a connection failure.
     */
    public String postRequest(String requestBody, String trsCode) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl() + trsCode).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(requestBody.getBytes("UTF-8"));
            out.close();
            return readText(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
