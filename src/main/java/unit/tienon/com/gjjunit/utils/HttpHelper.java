/*
 * Opens POST connections to the configured server address and returns each reply as UTF-8 text.
 * postRequest sends a JSON envelope to the address plus the trade code. uploadFiles streams a
 * multipart body to the address plus "upload". Every IOException, including an error status, is
 * logged and turned into "". The address is read from a system property on every call, so changing
 * it affects the next request.
 */
package unit.tienon.com.gjjunit.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 网络请求: posts a request envelope to the fund server and returns the reply text. Blocking, so it
 * is called from worker threads only.
 */
public class HttpHelper {
    /** The setting that holds the fund server's address, e.g. http://127.0.0.1:8080/gjj/ */
    public static final String SERVER_URL_SETTING = "gjj.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/gjj/";
    /**
     * Milliseconds, applied both to connecting and to each read, so an unreachable server yields
     * "" after about 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public static String getServerUrl() {
        // The path is appended directly, so the address must end with a slash.
        return System.getProperty(SERVER_URL_SETTING, DEFAULT_SERVER_URL);
    }

    /**
     * Sends the envelope under its trade code. Returns "" when the server cannot be reached, which
     * the callers show as a connection failure.
     */
    public String postRequest(String requestBody, String trsCode) {
        HttpURLConnection connection = null;
        try {
            connection = openPost(trsCode, "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(requestBody.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws on a 4xx or 5xx status here, so a server error also ends in
            // "".
            return readText(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                // Releases the connection whether the call succeeded or not.
                connection.disconnect();
            }
        }
    }

    /**
     * Uploads the files as multipart/form-data to the server's upload address: the fields uniqueNo
     * and fileCode, then one part named "file" per file under its own name. Returns the reply text
     * (a flat JSON object with resCode), or "" when the server cannot be reached.
     */
    public String uploadFiles(List<File> files, String uniqueNo, String fileCode) {
        // The boundary must not occur inside any part; the time suffix makes a collision with file
        // bytes unlikely.
        String boundary = "----gjjunit" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = openPost("upload", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            String[][] fields = {{"uniqueNo", uniqueNo}, {"fileCode", fileCode}};
            for (String[] field : fields) {
                // Each text field becomes a part: the boundary line, its name header, a blank
                // line, then the value. A null value is sent as empty.
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                        + (field[1] != null ? field[1] : "") + "\r\n").getBytes("UTF-8"));
            }
            for (File file : files) {
                // Guessed from the extension, e.g. a .jpg name gives image/jpeg; unknown
                // extensions fall back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n")
                        .getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(file);
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                in.close();
                // Ends the file part so the next boundary starts on its own line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary with its trailing "--" tells the server the last part is
            // complete.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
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

    /** A POST to the server's address plus path, with the body's content type. */
    private static HttpURLConnection openPost(String path, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Required before getOutputStream can be used to send a body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        return connection;
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // Decoded only after all bytes are collected, so a multi-byte character split across two
        // chunks stays intact.
        return buffer.toString("UTF-8");
    }
}
