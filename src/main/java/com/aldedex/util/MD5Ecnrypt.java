/*
 * Hashes UTF-8 text with MD5 and returns the lowercase hex digest.
 */
package com.aldedex.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Ecnrypt {

	/**
	 * @return UTF-8文本的MD5，32位小写十六进制
	 */
	public static String EncodeMD5Hex(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// The 0xff mask turns a negative byte positive, so -1 prints as ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
