/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: the statistics protocol's body encoding, GZIP then AES, reversed exactly. Answers carry a
 * 4-byte head before the encoded body. Both ends of this encoding are the project's own.
 */
package com.statistcs_http.kit.secret;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SimpleCipher {
    private static final byte[] HEAD = "SCH1".getBytes(StandardCharsets.US_ASCII);
    private static final SecretKeySpec KEY =
            new SecretKeySpec("statistcs_http.k".getBytes(StandardCharsets.US_ASCII), "AES");
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SimpleCipher() {
    }

    /** GZIP, then AES/CBC with a random IV written before the cipher text; null gives null. */
    public static byte[] ecryptAfterCompressData(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(data);
            }
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(zipped.toByteArray());
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reverse of ecryptAfterCompressData; throws on bytes it did not make. */
    public static byte[] decompressAfterdecrypt(byte[] data) throws IOException, GeneralSecurityException {
        if (data == null || data.length < IV_LENGTH) {
            throw new IOException("not an encoded body");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] zipped = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = gzip.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** An answer: the head, then the encoded body. */
    public static byte[] addHead(byte[] data) {
        byte[] out = Arrays.copyOf(HEAD, HEAD.length + data.length);
        System.arraycopy(data, 0, out, HEAD.length, data.length);
        return out;
    }

    /** The encoded body of an answer; throws when the head is missing. */
    public static byte[] cancelHead(byte[] data) throws IOException {
        if (data == null || data.length < HEAD.length
                || !Arrays.equals(Arrays.copyOf(data, HEAD.length), HEAD)) {
            throw new IOException("no answer head");
        }
        return Arrays.copyOfRange(data, HEAD.length, data.length);
    }
}
