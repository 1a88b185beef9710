/*
 * Builds a 128-entry table from character to six-bit value once, with -1 for characters to skip.
 * decode adds six bits per kept character to a buffer and emits a byte each time eight are
 * gathered, stopping at the first "=".
 */
package com.zenbefen.android.main.util;

/**
 * Base64 decoding (RFC 4648, standard and URL-safe alphabets). Characters outside the alphabet,
 * such as line breaks, are skipped, and "=" padding is optional.
 */
public class Base64 {

	private static final int[] VALUES = new int[128];

	static {
		for (int i = 0; i < VALUES.length; i++) {
			VALUES[i] = -1;
		}
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		for (int i = 0; i < alphabet.length(); i++) {
			VALUES[alphabet.charAt(i)] = i;
		}
		VALUES['-'] = 62;
		VALUES['_'] = 63;
	}

	public static byte[] decode(String data) {
		if (data == null) {
			return new byte[0];
		}
		byte[] out = new byte[data.length() * 3 / 4 + 3];
		int len = 0;
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < data.length(); i++) {
			char ch = data.charAt(i);
			if (ch == '=') {
				break;
			}
			int value = ch < 128 ? VALUES[ch] : -1;
			if (value < 0) {
				continue;
			}
			buffer = (buffer << 6) | value;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				// E.g. "TQ": T is 19 and Q is 16, so the 12 bits give the byte 77, and the 4
				// leftover bits are dropped at the end.
				out[len++] = (byte) (buffer >> bits);
				buffer &= (1 << bits) - 1;
			}
		}
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
