/*
 * Encrypts and decrypts short strings with an RSA key pair kept in the Android key store under
 * ALIAS. getInstance must run before encrypt or decrypt, because the constructor loads the static
 * keyStore and creates the key pair when the alias is missing; the static methods then read the
 * entry again on each call. Encryption uses the certificate's public key and decryption the
 * private key, both with PKCS#1 padding, and the ciphertext travels as Base64 text. Failures are
 * printed and turned into an empty string instead of being thrown.
 */
package com.torbetia.moneytransferr3app.migrate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class R2CryptUtil {

    private static R2CryptUtil cryptUtilInstance;
    /**
     * Shared by the static encrypt and decrypt; it is null until the first instance is made.
     */
    public static KeyStore keyStore;
    public static KeyStore.PrivateKeyEntry privateKeyEntry;
    public static SharedPreferences.Editor editor;
    public static String ALIAS = "WesternUnionkey";
    public static String WU_KEYSTORE = "AndroidKeyStore";
    private Context mContext;

    public static R2CryptUtil getInstance(Context mContext) {
        if (cryptUtilInstance == null) {
            cryptUtilInstance = new R2CryptUtil(mContext);
        }
        return cryptUtilInstance;
    }

    private R2CryptUtil(Context mContext) {
        this.mContext = mContext;
        // A failure to load the store is printed and swallowed; encrypt and decrypt then fail
        // inside their own try blocks and return "".
        try {
            keyStore = KeyStore.getInstance(WU_KEYSTORE);
            keyStore.load(null);
            createKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void createKeys() {
        try {
            // A key pair is generated only when the alias is absent, so an existing pair is
            // reused.
            if (!keyStore.containsAlias(ALIAS)) {
                // Create new key if needed
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid from now for one year.
                end.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mContext)
                        .setAlias(ALIAS)
                        .setKeyType("RSA")
                        .setKeySize(2048)
                        .setSubject(new X500Principal("CN=test"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", WU_KEYSTORE);
                generator.initialize(spec);
                // A failed generation is ignored, so the entry read that follows may find nothing
                // and leave privateKeyEntry null.
                try {
                    generator.generateKeyPair();
                } catch (Exception e) {
                    // generation failures are ignored
                }
            }
            // Load the existing or newly created key entry
            privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(ALIAS, null);
        } catch (NoSuchAlgorithmException e) {
            System.out.println(Log.getStackTraceString(e));
        } catch (NoSuchProviderException e) {
            System.out.println(Log.getStackTraceString(e));
        } catch (InvalidAlgorithmParameterException e) {
            System.out.println(Log.getStackTraceString(e));
        } catch (KeyStoreException e) {
            System.out.println(Log.getStackTraceString(e));
        } catch (UnrecoverableEntryException e) {
            System.out.println(Log.getStackTraceString(e));
        } catch (UnsupportedOperationException e) {
            System.out.println(Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the RSA ciphertext as Base64, or "" on any failure. With a 2048-bit key and PKCS#1
     * padding, input longer than 256 - 11 = 245 bytes fails and yields "".
     */
    public static String encrypt(String value) {
        byte[] encryptedData = null;
        try {
            Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(ALIAS, null);
            inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
            encryptedData = inputCipher.doFinal(value.getBytes());
        } catch (Exception e) {
            System.out.println("ENCRYPTED DATA ERROR is "+e.getMessage());
        }
        return encryptedData != null ? Base64.encodeToString(encryptedData, Base64.DEFAULT) : "";
    }

    /**
     * Reverses encrypt: it decodes the Base64, then decrypts with the private key, and returns ""
     * on any failure, including malformed input.
     */
    public static String decrypt(String encryptedString) {
        byte[] decodedStream = null;
        try {
            Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(ALIAS, null);
            inputCipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            decodedStream = inputCipher.doFinal(Base64.decode(encryptedString, Base64.DEFAULT));
        } catch (Exception e) {
            System.out.println("DECODED DATA ERROR "+e.getMessage());
        }
        // Bytes become text with the platform default charset, the same charset encrypt used in
        // getBytes.
        return decodedStream != null ? new String(decodedStream).toString() : "";
    }
}
