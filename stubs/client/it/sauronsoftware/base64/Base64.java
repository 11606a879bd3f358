/*
 * Stand-in for the it.sauronsoftware Base64 library, which no registry serves. Only the members
 * that the app calls; the work is handed to java.util.Base64, text as UTF-8.
 */
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

	public static String encode(String text) {
		return new String(encode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
	}

	public static String decode(String text) {
		return new String(decode(text.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
	}

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
