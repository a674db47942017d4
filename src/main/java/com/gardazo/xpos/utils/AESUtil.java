/*
 * Hex-string helpers around a JCE Cipher. decryptHex turns hex ciphertext into bytes, decrypts
 * them with a hex key through decryptBytes, and returns the plaintext as hex; on any exception it
 * prints the stack trace and returns null. generateRandomHex returns 24 random bytes as 48 hex
 * characters, or null if the generator cannot be created.
 */
package com.gardazo.xpos.utils;

import com.gardazo.xpos.HexUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static String decryptHex(String hexKey, String encryptedHex) {
        try {
            // 解析加密数据
            byte[] encryptedBytes = HexUtil.hexToBytes(encryptedHex);
            System.out.println("en2 =" + HexUtil.bytesToHex(encryptedBytes));
            // 解密
            byte[] decryptedBytes = decryptBytes(hexKey, encryptedBytes);
            return HexUtil.bytesToHex(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decryptBytes(String hexKey, byte[] encryptedBytes)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // AES accepts only 16-, 24- or 32-byte keys, so hexKey needs 32, 48 or 64 hex digits.
        byte[] keyBytes = HexUtil.hexToBytes(hexKey);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        // 创建 Cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        // 解密数据
        return cipher.doFinal(encryptedBytes);
    }

    public static String generateRandomHex() {
        try {
            // 创建一个安全的随机数生成器
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            // 24 bytes encode to a 48-character hex string.
            byte[] randomBytes = new byte[24];
            // 生成随机字节
            secureRandom.nextBytes(randomBytes);
            return HexUtil.bytesToHex(randomBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
