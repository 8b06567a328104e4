package com.zentadex.cipher;

public class KeyMixer {

	public static byte[] xorDigests(String args1,String args2,String args3) {
		final int digestLen = 16;
		byte[] a = DigestUtil
				.digest(args1.getBytes());

		byte[] b = DigestUtil
				.digest(args2.getBytes());

		byte[] c = DigestUtil
				.digest(args3.getBytes());

		byte[] res = new byte[digestLen];
		for (int i = 0; i < res.length; i++) {
			res[i] = (byte) (a[i] ^ b[i]^c[i]);
		}
		return res;

	}
}
