/*
 * Stores each value under a SecurePrefs key of a fixed prefix plus the userId, e.g. certPwd_
 * followed by the id, so several users on one device keep separate values. Number and password can
 * be saved and read; the phone is only saved here.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.Context;

/**
 * 证书信息: the downloaded certificate's number, password and phone, per user, kept encrypted by
 * SecurePrefs beside the certificate itself.
 */
public class CertStore {

    public static void saveCertNum(String userId, byte[] certNum, Context context) {
        SecurePrefs.saveEncryptedValue("certNo_" + userId, certNum, context);
    }

    public static byte[] getCertNum(String userId, Context context) {
        return SecurePrefs.getDecryptedValue("certNo_" + userId, context);
    }

    public static void saveCertPwd(String userId, byte[] certPwd, Context context) {
        SecurePrefs.saveEncryptedValue("certPwd_" + userId, certPwd, context);
    }

    /**
     * Can return null, which ActivityNavigator.withCertPwd checks before adding CERT_PWD.
     */
    public static byte[] getCertPwd(String userId, Context context) {
        return SecurePrefs.getDecryptedValue("certPwd_" + userId, context);
    }

    public static boolean hasCertPwd(String userId, Context context) {
        return SecurePrefs.hasStoredValue("certPwd_" + userId, context);
    }

    public static void saveCertPhone(String userId, byte[] certPhone, Context context) {
        SecurePrefs.saveEncryptedValue("certPhone_" + userId, certPhone, context);
    }
}
