/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * Reversible encryption of a string with up to three keys (null keys are left out), as hex
 * text: Triple DES from the JDK, keyed by a digest of the keys.
 */
public class DESEncrypt {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String strEnc(String data, String firstKey, String secondKey, String thirdKey) {
		try {
			return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, firstKey, secondKey, thirdKey).doFinal(data.getBytes(UTF8)));
		} catch (Exception e) {
			throw new IllegalArgumentException("encrypt failed", e);
		}
	}

	/**
	 * @return the clear text, or null when the data was not made with these keys
	 */
	public static String strDec(String data, String firstKey, String secondKey, String thirdKey) {
		try {
			byte[] clear = cipher(Cipher.DECRYPT_MODE, firstKey, secondKey, thirdKey).doFinal(Hex.decodeHex(data.toCharArray()));
			return new String(clear, UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String... keys) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		for (String key : keys) {
			if (key != null) {
				digest.update(key.getBytes(UTF8));
			}
			digest.update((byte) 0);
		}
		byte[] key = new byte[24];
		System.arraycopy(digest.digest(), 0, key, 0, 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher;
	}
}
