/*
 * The exception is unchecked, so callers need not declare it, and the second constructor also
 * keeps the underlying cause.
 */
package com.zentadex.common;

/**
 * Unchecked failure of the crypto helpers (digest, cipher, signature).
 */
public class SecApiException extends RuntimeException {

	public SecApiException(String message) {
		super(message);
	}

	public SecApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
