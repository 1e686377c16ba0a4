/*
 * Decrypts bytes with Triple DES, ECB mode and PKCS5 padding, under a fixed 24-byte key.
 */
package com.aldedex.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（ECB）解密：旧版SDK保存密码的格式
 */
public class SimpleCrypto {

	//旧版SDK保存密码所用的24字节密钥
	private static final byte[] KEY = "aldedex.wonder.sdk.3des!".getBytes();

	/**
	 * Throws when the input length is not a multiple of 8 bytes or the padding does not check out.
	 */
	public static byte[] ees3DecodeECB(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		return cipher.doFinal(data);
	}
}
