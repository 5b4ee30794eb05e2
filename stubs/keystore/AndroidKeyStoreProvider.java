// Stand-in for the device's Android key store (the "AndroidKeyStore" provider), which Robolectric lacks: RSA key pairs kept by alias for the JVM's life.
package keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds itself with install(). Keys are generated through KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
 * with a spec naming the alias (KeyGenParameterSpec or KeyPairGeneratorSpec; read by their getters), and read back
 * as KeyStore.PrivateKeyEntry with a self-signed certificate.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";
    /**
     * These static maps are shared by every Store instance and live in memory until the JVM exits,
     * whereas the device's key store persists keys across app runs.
     */
    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();
    private static final Map<String, Date> CREATED = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the device's Android key store");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null));
        // Only RSA key pair generation is offered here, whereas the Android key store also
        // generates EC key pairs.
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null));
    }

    /** Adds the provider once per JVM, as the device does for each app process. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** The key store: entries by alias; load(null) opens it, nothing is written to a stream. */
    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getPrivateKey();
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificateChain();
        }
        @Override public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificate();
        }
        @Override public Date engineGetCreationDate(String alias) { return CREATED.get(alias); }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return ENTRIES.get(alias);
        }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("a private key with its certificate chain is needed");
            }
            ENTRIES.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
            CREATED.put(alias, new Date());
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not imported");
        }
        /**
         * Certificate entries are refused here, unlike the Android key store, which keeps trusted
         * certificates under an alias.
         */
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("certificate entries are not kept");
        }
        @Override public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
            CREATED.remove(alias);
        }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, KeyStore.PrivateKeyEntry> e : ENTRIES.entrySet()) {
                if (e.getValue().getCertificate().equals(cert)) {
                    return e.getKey();
                }
            }
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the key store is not exported");
        }
        @Override public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("the key store loads from no stream");
            }
        }
    }

    /** Generates an RSA key pair into the key store under the spec's alias. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;
        private SecureRandom random;

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new IllegalStateException("a spec naming the key's alias is needed");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                keySize = size > 0 ? size : 2048;
            } catch (ReflectiveOperationException | NullPointerException e) {
                throw new IllegalArgumentException("not a key store spec: " + params, e);
            }
            this.random = random;
        }

        @Override public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("not initialized");
            }
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(keySize, random == null ? new SecureRandom() : random);
                KeyPair pair = rsa.generateKeyPair();
                // The pair comes from a software RSA generator, so its private key can be read out
                // in full, unlike device keys, which stay inside the key store.
                Certificate cert = new SelfSigned(pair);
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{cert}));
                CREATED.put(alias, new Date());
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A certificate holding the public key, signed by its own private key. */
    static final class SelfSigned extends Certificate {
        private final PublicKey publicKey;
        private final byte[] signature;

        SelfSigned(KeyPair pair) throws Exception {
            super(NAME);
            publicKey = pair.getPublic();
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(pair.getPrivate());
            signer.update(publicKey.getEncoded());
            signature = signer.sign();
        }

        /**
         * Returns the bare public key bytes rather than an X.509 encoding as the Android key
         * store's certificates do, and since this is no X509Certificate, a cast to one throws.
         */
        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public void verify(PublicKey key) throws SignatureException {
            verify(key, (String) null);
        }
        @Override public void verify(PublicKey key, String sigProvider) throws SignatureException {
            try {
                Signature verifier = sigProvider == null ? Signature.getInstance("SHA256withRSA")
                        : Signature.getInstance("SHA256withRSA", sigProvider);
                verifier.initVerify(key);
                verifier.update(publicKey.getEncoded());
                if (!verifier.verify(signature)) {
                    throw new SignatureException("not signed by this key");
                }
            } catch (SignatureException e) {
                throw e;
            } catch (Exception e) {
                throw new SignatureException(e);
            }
        }
        @Override public String toString() { return "self-signed " + publicKey; }
        @Override public PublicKey getPublicKey() { return publicKey; }
    }
}
