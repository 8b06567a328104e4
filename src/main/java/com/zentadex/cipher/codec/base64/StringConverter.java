/*
 * Turns bytes into a String in a named charset. It returns null for null input and rethrows an
 * unknown charset name as an IllegalStateException whose message carries that name.
 */
package com.zentadex.cipher.codec.base64;

import java.io.UnsupportedEncodingException;

public class StringConverter {
	private static IllegalStateException encodingException(final String charsetName, final UnsupportedEncodingException e) {
		return new IllegalStateException(charsetName + ": " + e);
	}
	public static String toUtf8String(final byte[] bytes) {
		return newString(bytes, "UTF-8");
	}
	public static String newString(final byte[] bytes, final String charsetName) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, charsetName);
		} catch (final UnsupportedEncodingException e) {
			throw encodingException(charsetName, e);
		}
	}
	
	
}
