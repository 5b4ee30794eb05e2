/*
 * Keeps one RSA key pair in the Android Keystore under a fixed alias and uses it to encrypt
 * strings to Base64 text and decrypt them back. getInstance creates the single instance on first
 * call, which loads the keystore and generates the pair if the alias is absent. Later calls return
 * the same instance and ignore their Context. encryptString uses the certificate's public key and
 * decryptString the private key, both with RSA/ECB/PKCS1Padding. Failures are printed and yield an
 * empty string instead of an exception.
 */
package com.torbetia.moneytransferr3app.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.torbetia.moneytransferr3app.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

/**
 * Singleton Class for functionality / logic for encryption & decryption of data.
 *
 */

public class WuCryptUtil {

    private final String CRYPT_ALIAS = "TorbeTia";
    private final String KEYSTORE_NAME = "AndroidKeyStore";
    private static WuCryptUtil ourInstance = null;
    /**
     * Loaded once in the constructor; every method reads keys from it by alias rather than keeping
     * key objects.
     */
    private KeyStore keyStore;
    private Context mContext;

    /*
     * private constructor // initialise members // check keys already exists, if
	 * not generate them
	 */
    private WuCryptUtil(Context context) {
        // initialise members
        try {
            mContext = context;
            keyStore = KeyStore.getInstance(KEYSTORE_NAME);
            // load(null) must run before the Android keystore can be queried. If this or
            // getInstance throws, createKeys is skipped and the instance is still cached without
            // keys being created.
            keyStore.load(null);
            createKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
     * Return instance of WUCryptUtil (Singleton Design Pattern)
	 */
    public static WuCryptUtil getInstance(Context context) {
        // Only the first call's Context is used and kept for as long as the instance lives.
        if (ourInstance == null) {
            ourInstance = new WuCryptUtil(context);
        }
        return ourInstance;
    }

    /**
     * Creates a public and private key and stores it using the Android Key Store, so that only this application will be able to access the keys.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void createKeys() {
        try {
            // Generation happens only when the alias is missing, so an existing pair survives
            // restarts and earlier ciphertext stays decryptable.
            if (!keyStore.containsAlias(CRYPT_ALIAS)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The keystore only permits the paddings declared here, so PKCS1 must match
                    // the cipher string used in encryptString and decryptString.
                    KeyGenParameterSpec.Builder keyGenParameterSpec = new KeyGenParameterSpec.Builder(CRYPT_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1);
                    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_NAME);
                    keyPairGenerator.initialize(keyGenParameterSpec.build());

                    KeyPair keyPair = keyPairGenerator.generateKeyPair();

                    Log.e("Public Key : " + keyPair.getPublic());

                } else {

                    // Before API 23 the key needs a self-signed certificate, here valid from now
                    // until one year later.
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    end.add(Calendar.YEAR, 1);
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mContext)
                            .setAlias(CRYPT_ALIAS)
                            .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();

                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", KEYSTORE_NAME);
                    generator.initialize(spec);

                    // The returned pair is only logged; generating it stores it in the keystore
                    // under the alias, which is where the other methods find it.
                    KeyPair keyPair = generator.generateKeyPair();

                    Log.e("Public Key : " + keyPair.getPublic());
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to encrypt the string and return the encrypted string provide in
     * base64
     *
     * @param text : String to be used for encryption.
     * @return : Encrypted string.
     */
    public String encryptString(String text) {
        String encryptedText = "";
        try {
            // The public key comes from the entry's certificate; the cast assumes the alias holds
            // a key pair entry.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(CRYPT_ALIAS, null);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            // The plaintext must fit one RSA block: the key length in bytes minus 11 for PKCS#1
            // padding, e.g. 245 bytes with a 2048-bit key.
            cipherOutputStream.write(text.getBytes("UTF-8"));
            cipherOutputStream.close();

            byte[] values = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, which Base64.decode with DEFAULT in
            // decryptString accepts.
            encryptedText = Base64.encodeToString(values, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedText;

    }

    /**
     * Method to decrypt string and return string from given encrypted string.
     *
     * @param encryptedText : Encrypted String to perform decryption
     * @return : normal String from decrypting encrypted string.
     */
    public String decryptString(String encryptedText) {
        String decryptedText = "";
        try {
            // The alias is written out here and must stay equal to CRYPT_ALIAS.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("TorbeTia", null);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(encryptedText, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Bytes are read one at a time until the stream ends, then copied into an array for
            // the UTF-8 decode.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte); }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }
            decryptedText = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned both on failure and for a decrypted empty plaintext, so
        // callers cannot tell them apart.
        return decryptedText;
    }
}
