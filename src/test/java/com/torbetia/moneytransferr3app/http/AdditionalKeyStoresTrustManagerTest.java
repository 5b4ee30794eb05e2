package com.torbetia.moneytransferr3app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pinned-certificate check: a trusted domain name and a chain one of the key stores accepts. */
public class AdditionalKeyStoresTrustManagerTest {

    private static X509Certificate trustedHost;
    private static X509Certificate otherHost;

    /** A self-signed certificate for the name, made with the JDK's keytool. */
    private static X509Certificate certificate(String commonName) throws Exception {
        // Each call gets its own temporary directory, so the two PKCS12 files never collide.
        File dir = Files.createTempDirectory("certs").toFile();
        File store = new File(dir, "host.p12");
        // keytool from the running JDK makes a 2048-bit RSA key pair under alias host, valid for
        // two days, with the given name as CN; its error output is merged into the process output.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + commonName + ",O=Test", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit").redirectErrorStream(true).start();
        // Exit code 0 is required before the store file is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        return (X509Certificate) keyStore.getCertificate("host");
    }

    @BeforeClass
    public static void makeCertificates() throws Exception {
        trustedHost = certificate("www.remitco.example");
        otherHost = certificate("other.example");
    }

    private static KeyStore storeOf(X509Certificate... certificates) throws Exception {
        // load(null, null) initialises an empty store, which must happen before entries are added.
        // Each certificate becomes a trusted entry under its subject name, and the two names
        // differ, so neither entry overwrites the other.
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        for (X509Certificate certificate : certificates) {
            store.setCertificateEntry(certificate.getSubjectX500Principal().getName(), certificate);
        }
        return store;
    }

    private static void assertRejected(AdditionalKeyStoresTrustManager manager, X509Certificate certificate) {
        // A single-certificate chain is checked. The helper passes only on CertificateException;
        // any other exception propagates and fails the test.
        try {
            manager.checkServerTrusted(new X509Certificate[]{certificate}, "RSA");
            fail("accepted " + certificate.getSubjectX500Principal());
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void pinnedCertificateOfATrustedDomainIsAccepted() throws Exception {
        AdditionalKeyStoresTrustManager manager = new AdditionalKeyStoresTrustManager(false, storeOf(trustedHost, otherHost));

        manager.checkServerTrusted(new X509Certificate[]{trustedHost}, "RSA");
        // getCommonName returns the CN value alone, without the O=Test part.
        assertEquals("www.remitco.example", manager.getCommonName(trustedHost));
        assertRejected(manager, otherHost);
    }

    @Test
    public void trustedDomainWithAnUnknownChainIsRejected() throws Exception {
        // The name alone is not enough: the trusted domain's certificate is refused when the store
        // holds only the other certificate.
        assertRejected(new AdditionalKeyStoresTrustManager(false, storeOf(otherHost)), trustedHost);
    }

    @Test
    public void bypassSkipsOnlyTheDomainCheck() throws Exception {
        // With the domain check skipped, other.example passes when its own certificate is in the
        // store, but is still refused by a store that lacks it.
        new AdditionalKeyStoresTrustManager(true, storeOf(otherHost)).checkServerTrusted(new X509Certificate[]{otherHost}, "RSA");
        assertRejected(new AdditionalKeyStoresTrustManager(true, storeOf(trustedHost)), otherHost);
    }
}
