/*
 * Wraps javax.crypto RSA with OAEP padding behind the Encryptor interface. The constructor decodes
 * Base64 strings into an X.509 public key and a PKCS#8 private key. encrypt turns UTF-8 text into
 * Base64 ciphertext through encryptBytes, which builds a new Cipher on each call via doFinal and
 * toTransformation. Key parsing and encryptBytes catch exceptions and return null instead.
 */
package com.qualevia.tapngosdk.crypto.cipher;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher implements Encryptor {

    public enum Padding {
        RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING,
    }

    private Padding padding;
    private PublicKey publicKey;
    private PrivateKey privateKey;

    /**
     * If either key string cannot be parsed, the matching field is null and the constructor still
     * completes.
     */
    public RsaCipher(Padding padding, String publicKeyB64, String privateKeyB64) {
        this.padding = padding;
        this.publicKey = parsePublicKey(publicKeyB64);
        this.privateKey = parsePrivateKey(privateKeyB64);
    }

    /**
     * Any failure, for example a null key or input too large for one RSA block, returns null
     * rather than throwing.
     */
    public byte[] encryptBytes(byte[] input) {
        byte[] encrypted = null;

        try {
            encrypted = doFinal(Cipher.ENCRYPT_MODE, publicKey, input);
        } catch (Exception e) {
            return null;
        }

        return encrypted;
    }

    @Override
    public String encrypt(String plaintext) {
        String base64 = null;
        try {
            // Base64.DEFAULT breaks long output into lines, unlike the NO_WRAP flag used when
            // reading keys.
            base64 = Base64.encodeToString(encryptBytes(plaintext.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }

        return base64;
    }


    private PublicKey parsePublicKey(String publicKeyB64) {
        PublicKey publicKey = null;

        try {
            byte[] decoded = Base64.decode(publicKeyB64, Base64.NO_WRAP);
            // Expects DER SubjectPublicKeyInfo bytes, the usual X.509 public key form.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
            publicKey = java.security.KeyFactory.getInstance("RSA").generatePublic(keySpec);
        } catch (Exception e) {
            return null;
        }

        return publicKey;
    }


    private PrivateKey parsePrivateKey(String privateKeyB64) {
        PrivateKey privateKey = null;

        try {
            byte[] decoded = Base64.decode(privateKeyB64, Base64.NO_WRAP);
            // Expects DER PKCS#8 bytes for the private key.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decoded);
            privateKey = java.security.KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch (Exception e) {
            return null;
        }

        return privateKey;
    }

    private byte[] doFinal(int opmode, Key key, byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A Cipher holds state, so each call gets its own. RSA doFinal handles a single block:
        // with OAEP SHA-1 the input may be at most the key length minus 42 bytes, for example 214
        // bytes for a 2048-bit key.
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(toTransformation(this.padding));

        cipher.init(opmode, key);
        return cipher.doFinal(input);
    }

    private String toTransformation(Padding padding) {
        String transformation;
        switch (padding) {
            case RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING:
                // Standard JCA name. ECB here means one RSA block, padded with OAEP using SHA-1
                // and MGF1.
                transformation = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
                break;
            default:
                transformation = "";
        }

        return transformation;
    }
}
