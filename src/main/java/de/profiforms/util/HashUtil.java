/*
 * Static helper that turns a string into its SHA-256 digest, written as hexadecimal text.
 */
package de.profiforms.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helpers.
 */
public class HashUtil {

    /**
     * SHA-256 of the UTF-8 bytes of the text, as 64 lower-case hex digits.
     */
    public static String sha256Hex(String aText) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(aText.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is reached only on a broken
            // runtime.
            throw new IllegalStateException("SHA-256 not available", e);
        }
        StringBuilder res = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            // Splits each byte into its high and low four bits, and the 0xf masks undo sign
            // extension: byte -1 (0xff) gives 15 and 15, written "ff".
            res.append(Character.forDigit((digest[i] >> 4) & 0xf, 16)).append(Character.forDigit(digest[i] & 0xf, 16));
        }
        return res.toString();
    }
}
