/*
 * Encrypts a string with triple DES under a fixed built-in key, and renders the resulting bytes as
 * lowercase hex.
 */
package com.talvirio.yiqigouwu.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

//三重DES加密，用于上传步数
public class DES3Utils {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
	private static final byte[] KEY = "yiqigouwuwalkingstepskey".getBytes(Charset.forName("US-ASCII"));

	public byte[] encrypt(String str) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		// The text is encoded as UTF-8 before encryption. PKCS5 padding makes the output a
		// multiple of 8 bytes, so 10 input bytes give 16.
		return cipher.doFinal(str.getBytes("UTF-8"));
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns the signed byte into the range 0 to 255, so -1 prints as ff
			// rather than as a negative value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
