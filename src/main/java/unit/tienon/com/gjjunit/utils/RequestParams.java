/*
 * Builds the two maps a request starts from. The HEAD map holds the current date and time. The
 * BODY map holds the session and, when a certificate is stored for the user, a Base64 signature
 * made with it. Session, user and password come from SharedPreUtil and CertStore, and the
 * certificate comes from SecurePrefs under the user id.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;

import com.zentadex.cipher.codec.base64.Base64Codec;
import com.zentadex.cipher.codec.base64.StringConverter;
import com.zentadex.crypto.CryptoFacade;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 请求参数: the HEAD every request starts from, and the BODY of a signed request.
 */
public class RequestParams {
    /** The signature scheme of the downloaded certificate's RSA key. */
    public static final String SIGN_ALGORITHM = "SHA1withRSA";

    public static HashMap<String, String> buildBaseParams() {
        HashMap<String, String> head = new HashMap<>();
        // Eight digits, e.g. 20240131, then six 24-hour digits for the time.
        head.put("TrsDate", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
        head.put("TrsTime", new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date()));
        return head;
    }

    /**
     * The session, and when the user has a certificate, its signature over the session and the
     * certificate password. An empty certPwd means the stored one.
     */
    public static HashMap<String, String> buildSignParams(Context context, String certPwd) {
        SharedPreUtil prefs = new SharedPreUtil(context);
        // "" when no one is logged in, since getString never returns null.
        String sessionId = prefs.getString("sessionId");
        String userId = prefs.getString("userId");
        HashMap<String, String> body = new HashMap<>();
        body.put("sessionId", sessionId);
        // Null when no certificate is stored for this user; the body then carries only the
        // session.
        byte[] certInfo = SecurePrefs.getDecryptedValue(userId, context);
        if (certInfo != null) {
            if (certPwd == null || certPwd.length() == 0) {
                byte[] storedPwd = CertStore.getCertPwd(userId, context);
                // With no stored password either, an empty one is used.
                certPwd = storedPwd == null ? "" : StringConverter.toUtf8String(storedPwd);
            }
            Base64Codec codec = new Base64Codec();
            try {
                // Decodes the stored Base64 certificate to its key bytes and hands them to
                // CryptoFacade.sign. The signed text is the session followed by the password, e.g.
                // session abc and password 123 give abc123.
                byte[] signature = CryptoFacade.sign(SIGN_ALGORITHM, codec.decode(certInfo),
                        (sessionId + certPwd).getBytes("UTF-8"));
                body.put("certSignInfo", StringConverter.toUtf8String(codec.encode(signature)));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this is not expected to happen.
                throw new IllegalStateException(e);
            }
        }
        return body;
    }
}
