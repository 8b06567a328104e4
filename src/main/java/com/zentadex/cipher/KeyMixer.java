/*
 * Builds a 16-byte key by hashing each of three strings with MD5 through DigestUtil and XORing the
 * three digests byte by byte; string bytes use the platform default charset.
 */
package com.zentadex.cipher;

public class KeyMixer {

	public static byte[] xorDigests(String keyPart1,String keyPart2,String keyPart3) {
		final int digestLen = 16;
		byte[] digest1 = DigestUtil
				.digest(keyPart1.getBytes());

		byte[] digest2 = DigestUtil
				.digest(keyPart2.getBytes());

		byte[] digest3 = DigestUtil
				.digest(keyPart3.getBytes());

		byte[] res = new byte[digestLen];
		for (int i = 0; i < res.length; i++) {
			res[i] = (byte) (digest1[i] ^ digest2[i]^digest3[i]);
		}
		return res;

	}
}
