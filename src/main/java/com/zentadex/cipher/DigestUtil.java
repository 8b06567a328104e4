/*
 * Returns the 16-byte MD5 digest of the given bytes, rethrowing any failure as SecApiException.
 */
package com.zentadex.cipher;

import com.zentadex.common.SecApiException;

import java.security.MessageDigest;

public class DigestUtil {
	public static byte[] digest(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			return md.digest();
		} catch (Exception e) {
			throw new SecApiException("", e);
		}
	}

}
