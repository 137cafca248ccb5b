package com.solvilix.yasc;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the given key text; encrypt uses a fresh random IV of this
 * object, given by getIv(). Cipher text and IV are Base64 text.
 */
public class SecurityToken {

    private final SecretKeySpec key;
    private final byte[] iv = new byte[16];

    public SecurityToken(String key) throws Exception {
        this.key = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        new SecureRandom().nextBytes(iv);
    }

    public String getIv() {
        return Base64.encodeToString(iv, Base64.NO_WRAP);
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String encrypted, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }
}
