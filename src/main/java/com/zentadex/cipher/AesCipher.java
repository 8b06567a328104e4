/*
 * Encrypts and decrypts with AES in ECB mode, adding and removing PKCS#7-style padding by hand
 * because the cipher is created with NoPadding. encrypt always appends 1 to 16 bytes, each holding
 * the pad count. decrypt reads the last byte, checks it and every pad byte, then strips them. The
 * key must have a length AES accepts, such as the 16 bytes KeyMixer produces.
 */
package com.zentadex.cipher;

import com.zentadex.common.SecApiException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static byte[] zeros = new byte[16];
    private static byte[] emptyBytes = new byte[0];

    public static byte[] encrypt(byte[] token_key, byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(token_key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        int length = data.length;
        // Rounds up to the next multiple of 16, adding a full block when the length already is
        // one: 20 bytes gives 32 with pad 12, and 32 bytes gives 48 with pad 16.
        int padchars = ((length / 16) + 1) * 16;
        byte pad = (byte) (16 - ((length) % 16));

        byte[] paddingText = new byte[padchars];
        System.arraycopy(data, 0, paddingText, 0, length);

        for (int i = length; i < paddingText.length; i++) {
            paddingText[i] = pad;
        }

        return cipher.doFinal(paddingText);
    }

    public static byte[] decrypt(byte[] token_key, byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec skeySpec = new SecretKeySpec(token_key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] paddingtext = cipher.doFinal(data);

        int length = paddingtext.length;
        byte pad = paddingtext[length - 1];
        // encrypt never writes a pad value outside 1 to 16, so any other last byte is rejected.
        if (pad < 1 || pad > 16) {
            throw new SecApiException("padding must 1 to 16");
        }

        byte[] result = new byte[length - pad];
        // Checks each byte from the end of the result to the end of the block, e.g. pad 12 in a
        // 32-byte block checks indices 20 to 31.
        for (int i = result.length; i < length; i++) {
            if (pad != paddingtext[i]) {
                throw new SecApiException("Removing the padding error");
            }
        }

        System.arraycopy(paddingtext, 0, result, 0, result.length);
        return result;
    }
}
