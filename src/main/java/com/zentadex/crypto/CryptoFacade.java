/*
 * Gives callers encryption, decryption and signing. encrypt and decrypt derive an AES key from
 * three strings through KeyMixer and pass it to AesCipher, so data is reversed only with the same
 * three parts. Every failure is rethrown as SecApiException with a message naming the operation.
 */
package com.zentadex.crypto;

import com.zentadex.cipher.AesCipher;
import com.zentadex.cipher.KeyMixer;
import com.zentadex.common.SecApiException;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class CryptoFacade {
	public static byte[] encrypt(String keyPart1, String keyPart2, String keyPart3, byte[] data) {
		byte[] xor = KeyMixer.xorDigests(keyPart1, keyPart2, keyPart3);
		try {
			return AesCipher.encrypt(xor, data);
		} catch (Exception e) {
			throw new SecApiException("Encryption error", e);
		}

	}

	public static byte[] sign(String algorithmName, byte[] secretKey, byte[] data) {
		try {
			// secretKey must be a PKCS#8-encoded RSA private key, and algorithmName must name a
			// Signature algorithm such as SHA256withRSA.
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(secretKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
			Signature signature = Signature.getInstance(algorithmName);
			signature.initSign(privateKey);
			signature.update(data);
			return signature.sign();
		} catch (Exception e) {
			throw new SecApiException("Signature error", e);
		}
	}

	public static byte[] decrypt(String keyPart1, String keyPart2, String keyPart3, byte[] data) {
		byte[] xor = KeyMixer.xorDigests(keyPart1, keyPart2, keyPart3);
		try {
			return AesCipher.decrypt(xor, data);
		} catch (Exception e) {
			throw new SecApiException("Decryption error", e);
		}
	}
}
