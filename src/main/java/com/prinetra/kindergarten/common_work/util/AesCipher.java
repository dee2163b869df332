/*
 * Singleton AES-CBC helper that uses Bouncy Castle's PKCS7Padding and an IV set once in the
 * constructor. Both encrypt and decrypt first call initKey, which zero-pads the key and overwrites
 * the shared secretKey and cipher fields. They then init the cipher with that IV and run doFinal;
 * any failure is printed and yields null.
 */
package com.prinetra.kindergarten.common_work.util;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密/解密。
 * 加密模式:AES/CBC/PKCS7Padding。
 * 解密模式:AES/CBC/PKCS7Padding。
 * 密钥: 不足 16 字节整数倍时补零。
 */
public class AesCipher {
    final String ALGORITHM = "AES";

    /**
     * PKCS7Padding is looked up through the "BC" provider that initKey registers.
     */
    final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    // 密钥
    private Key secretKey;

    // 算法模式
    private Cipher cipher;

    private static AesCipher instance;

    // 向量
    byte[] iv;

    boolean initialized = false;

    private AesCipher() {
        try {
            // AES-CBC needs a 16-byte IV; any other length makes cipher.init throw, so encrypt and
            // decrypt return null.
            iv = "PLACEHOLDER_IV16".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static synchronized AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }
    /**
     * 解密操作。
     *
     * @param data 数据。
     * @param key  密钥。
     * @return 解密后数据，失败时为 null。
     */
    public byte[] decrypt(byte[] data, byte[] key) {
        byte[] result = null;
        initKey(key);
        System.out.println("IV："+new String(iv));
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            // A wrong key or corrupted data usually fails the padding check here and returns null
            // rather than throwing.
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 加密操作。
     *
     * @param data 数据。
     * @param key  密钥。
     * @return 加密后数据，失败时为 null。
     */
    public byte[] encrypt(byte[] data, byte[] key) {
        byte[] result = null;
        initKey(key);
        System.out.println("IV："+new String(iv));
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void initKey(byte[] key) {
        // 密钥长度不是 16 字节的整数倍时，用 0 补齐。
        if (key.length % 16 != 0) {
            // Rounds up to the next multiple of 16: a 20-byte key gives (1 + 1) * 16 = 32 bytes,
            // the last 12 zero. Keys over 32 bytes round to 48 or more, which AES rejects at init.
            byte[] newKey = new byte[(key.length / 16 + (key.length % 16 != 0 ? 1 : 0)) * 16];
            Arrays.fill(newKey, (byte) 0);
            System.arraycopy(key, 0, newKey, 0, key.length);
            key = newKey;
        }
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        secretKey = new SecretKeySpec(key, ALGORITHM);
        try {
            cipher = Cipher.getInstance(TRANSFORMATION,"BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }
}
