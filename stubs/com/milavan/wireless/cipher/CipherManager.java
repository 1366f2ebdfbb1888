/*
 * Stand-in for the company security SDK's CipherManager (com.milavan.wireless.cipher). Its reinforce service does
 * real AES-128/CBC/PKCS5 with a key and IV derived (SHA-256) from the app code and tag given to initialize, so the
 * same app code and tag always give the same output.
 */
package com.milavan.wireless.cipher;

import android.content.Context;
import android.util.Base64;

import com.milavan.wireless.cipher.crypt.IReinforce;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static CipherManager sInstance;

    public static synchronized CipherManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CipherManager();
        }
        return sInstance;
    }

    public IReinforce getDynReinforceService() {
        return new AesReinforce();
    }

    private static final class AesReinforce implements IReinforce {

        private byte[] mSeed;

        @Override
        public void initialize(String appCode, String tag) {
            mSeed = (appCode + "/" + tag).getBytes(UTF8);
        }

        @Override
        public String encryptByCBC(String plain) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(mSeed);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                        new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
                return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
