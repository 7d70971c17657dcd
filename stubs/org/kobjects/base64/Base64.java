package org.kobjects.base64;

/**
 * Replacement for kobjects' Base64: standard Base64 without line breaks.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
