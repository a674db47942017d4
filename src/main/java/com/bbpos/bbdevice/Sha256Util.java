/*
 * Hashes a string with SHA-256, using CardDataUtils to turn the text into bytes and the digest
 * back into a string.
 */
package com.bbpos.bbdevice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/* package */ final class Sha256Util {
    /* package */ static String sha256(String message) {
        // If SHA-256 is unavailable, the hash stays empty and the empty string is returned.
        String sha256Hash = "";
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] dataInBytes = CardDataUtils.stringToBytes(message);
            byte[] hashedDataInBytes = messageDigest.digest(dataInBytes);
            sha256Hash = CardDataUtils.bytesToString(hashedDataInBytes);
        } catch (NoSuchAlgorithmException e) {
        }
        return sha256Hash;
    }
}
