/*
 * Stores byte values as Base64 text in a private preferences file, encrypting them with
 * CryptoFacade. The encryption is given the package name, the value's key and an install secret.
 * The secret is created on first use and kept in the same file, so all values depend on it.
 * getDecryptedValue passes the same three inputs, so a value must be read under the key it was
 * saved with.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentadex.cipher.codec.base64.Base64Codec;
import com.zentadex.cipher.codec.base64.StringConverter;
import com.zentadex.crypto.CryptoFacade;

import java.util.UUID;

/**
 * 加密存储: values kept AES-encrypted, as Base64 text, in a preferences file of their own. The key
 * mixes the package name, the value's key and a secret made once per installation.
 */
public class SecurePrefs {
    private static final String PREFS_NAME = "gjj_secure";
    /**
     * The secret's own entry shares the file with stored values, so no value may be saved under
     * this key.
     */
    private static final String INSTALL_SECRET = "install_secret";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads arriving first cannot each create and store a different secret.
     */
    private static synchronized String installSecret(Context context) {
        String secret = prefs(context).getString(INSTALL_SECRET, null);
        if (secret == null) {
            secret = UUID.randomUUID().toString();
            // commit writes before returning, so the secret is on disk before any value encrypted
            // with it.
            prefs(context).edit().putString(INSTALL_SECRET, secret).commit();
        }
        return secret;
    }

    public static void saveEncryptedValue(String key, byte[] value, Context context) {
        byte[] encrypted = CryptoFacade.encrypt(context.getPackageName(), key, installSecret(context), value);
        prefs(context).edit().putString(key, StringConverter.toUtf8String(new Base64Codec().encode(encrypted))).commit();
    }

    public static boolean hasStoredValue(String key, Context context) {
        // A null or empty key always counts as not stored.
        return key != null && key.length() > 0 && prefs(context).contains(key);
    }

    /** The stored value decrypted, or null when none is stored. */
    public static byte[] getDecryptedValue(String key, Context context) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        // Turns the stored Base64 text back into the encrypted bytes.
        byte[] encrypted = new Base64Codec().decode(stored.getBytes());
        return CryptoFacade.decrypt(context.getPackageName(), key, installSecret(context), encrypted);
    }
}
