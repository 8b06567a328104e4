/*
 * Streams bytes to Base64 text and back: encodeBlock packs bytes into workArea and writes four
 * characters per three bytes, and decodeBlock packs six-bit values and writes three bytes per four
 * characters. held carries a partial group across calls. A negative inAvail ends the stream and
 * flushes that group, and every later call returns at once.
 */
package com.zentadex.cipher.codec.base64;

/**
 * Base64 (RFC 4648 alphabet, '=' padding, no line breaks) over BaseCodec's buffer.
 */
public class Base64Codec extends BaseCodec {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();
	private static final int[] VALUES = new int[128];

	static {
		for (int i = 0; i < VALUES.length; i++) {
			VALUES[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			VALUES[ALPHABET[i]] = i;
		}
	}

	/** Bytes (encoding) or characters (decoding) held in workArea. */
	private int held;

	public Base64Codec() {
		super(3, 4, 0, 0);
	}

	@Override
	void encodeBlock(byte[] in, int inPos, int inAvail) {
		if (eof) {
			return;
		}
		if (inAvail < 0) {
			eof = true;
			ensureBufferSize(4);
			if (held == 1) {
				// One byte is left: write its top six bits, then its low two bits moved up four,
				// then two pads. For example, byte 77 gives 19 and 16, so the output is "TQ==".
				buffer[pos++] = ALPHABET[(workArea >> 2) & 0x3f];
				buffer[pos++] = ALPHABET[(workArea << 4) & 0x3f];
				buffer[pos++] = pad;
				buffer[pos++] = pad;
			} else if (held == 2) {
				buffer[pos++] = ALPHABET[(workArea >> 10) & 0x3f];
				buffer[pos++] = ALPHABET[(workArea >> 4) & 0x3f];
				buffer[pos++] = ALPHABET[(workArea << 2) & 0x3f];
				buffer[pos++] = pad;
			}
			held = 0;
			return;
		}
		for (int i = 0; i < inAvail; i++) {
			ensureBufferSize(4);
			workArea = (workArea << 8) | (in[inPos++] & 0xff);
			held++;
			if (held == 3) {
				buffer[pos++] = ALPHABET[(workArea >> 18) & 0x3f];
				buffer[pos++] = ALPHABET[(workArea >> 12) & 0x3f];
				buffer[pos++] = ALPHABET[(workArea >> 6) & 0x3f];
				buffer[pos++] = ALPHABET[workArea & 0x3f];
				held = 0;
				workArea = 0;
			}
		}
	}

	@Override
	void decodeBlock(byte[] in, int inPos, int inAvail) {
		if (eof) {
			return;
		}
		if (inAvail < 0) {
			eof = true;
		}
		for (int i = 0; i < inAvail; i++) {
			byte b = in[inPos++];
			if (b == pad) {
				eof = true;
				break;
			}
			if (isInAlphabet(b)) {
				ensureBufferSize(3);
				workArea = (workArea << 6) | VALUES[b];
				held++;
				if (held == 4) {
					buffer[pos++] = (byte) (workArea >> 16);
					buffer[pos++] = (byte) (workArea >> 8);
					buffer[pos++] = (byte) workArea;
					held = 0;
					workArea = 0;
				}
			}
		}
		if (eof) {
			ensureBufferSize(3);
			// Two leftover characters hold 12 bits, and their top 8 make one byte; three hold 18
			// bits, and their top 16 make two bytes; a single leftover character yields nothing.
			if (held == 2) {
				buffer[pos++] = (byte) (workArea >> 4);
			} else if (held == 3) {
				buffer[pos++] = (byte) (workArea >> 10);
				buffer[pos++] = (byte) (workArea >> 2);
			}
			held = 0;
		}
	}

	@Override
	protected boolean isInAlphabet(byte octet) {
		// The range test stops negative bytes from indexing VALUES.
		return octet >= 0 && octet < VALUES.length && VALUES[octet] != -1;
	}
}
