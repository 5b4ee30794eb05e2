/*
 * Combines several trust managers into one X509TrustManager. Each extra key store passed to the
 * constructor gets its own factory, and a factory on the system key store is added after them;
 * every X509 manager they yield is kept in that order. A server chain must first have a leaf
 * common name listed in Constant.TRUSTED_DOMAINS, unless bypassHostnameCheck is set, and must then
 * be accepted by one of the kept managers. Client checks use only the first manager, and the
 * accepted issuers are the union of all of them.
 */
package com.torbetia.moneytransferr3app.http;

import com.torbetia.moneytransferr3app.config.Constant;

import java.io.IOException;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Allows extending the trusted CAs in a java application.
 */
public class AdditionalKeyStoresTrustManager implements X509TrustManager {
    protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();

    /**
     * When true, checkServerTrusted skips the common-name list and relies only on the chain
     * checks.
     */
    boolean bypassHostnameCheck;

    public AdditionalKeyStoresTrustManager(boolean bypassHostnameCheck, KeyStore... additionalkeyStores) {

        ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();
        this.bypassHostnameCheck = bypassHostnameCheck;

        try {
            // Order matters: the extra stores come before the system one, so checkClientTrusted
            // uses a manager from an extra store whenever a store is given.
            for( KeyStore keyStore : additionalkeyStores ) {
                TrustManagerFactory additionalCerts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                additionalCerts.init(keyStore);
                factories.add(additionalCerts);
            }

            // The default trust manager with the system keystore
            TrustManagerFactory additionalCommonCerts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            additionalCommonCerts.init((KeyStore) null);
            factories.add(additionalCommonCerts);


        } catch (Exception e) {
            // Any key store or algorithm failure aborts construction.
            throw new RuntimeException(e);
        }

        /**
         * Iterate over the returned trustmanagers, and hold on
         * to any that are X509TrustManagers
         */
        for (TrustManagerFactory tmf : factories)
            for( TrustManager tm : tmf.getTrustManagers() )
                if (tm instanceof X509TrustManager)
                    x509TrustManagers.add( (X509TrustManager)tm );


        // This check guarantees that get(0) in checkClientTrusted has an element.
        if( x509TrustManagers.size()==0 )
            throw new RuntimeException("Couldn't find any X509TrustManagers");

    }

    /*
    * Delegate to the first trust manager.
    */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509TrustManager defaultX509TrustManager = x509TrustManagers.get(0);
        defaultX509TrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * Splits the subject DN at commas into properties lines, so "CN=a.example, O=Org" gives CN
     * "a.example". A value that itself contains a comma is cut at the comma, and a DN without CN
     * gives null.
     */
    public String getCommonName(X509Certificate peerCertificate) {
        Principal subjectDN = peerCertificate.getSubjectDN();

        Properties props = new Properties();
        try
        {
            props.load(new StringReader(subjectDN.getName().replaceAll(",","\n")));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        props.list(System.out);

        return (String) props.get("CN");
    }

    /*
    * Loop over the trustmanagers until we find one that accepts our server
    */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only accept certificates whose common name is a trusted domain, unless bypassed
        String domain = getCommonName(chain[0]);
        // chain[0] is the leaf certificate. Its common name must match a listed domain exactly, so
        // a name that is not in the list is rejected before any chain check runs.
        if( !bypassHostnameCheck && !Arrays.asList(Constant.TRUSTED_DOMAINS).contains(domain)) {
            throw new CertificateException();
        }
        // The first manager that accepts the chain returns; a rejection only moves on to the next,
        // and if all reject, the method throws.
        for( X509TrustManager tm : x509TrustManagers ) {
            if (tm != null) {
                try {
                    tm.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    // loop to next one
                }
            }
        }
        throw new CertificateException();
    }

    public X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> certificatesList = new ArrayList<X509Certificate>();
        // Issuers found in more than one manager are kept as duplicates.
        for( X509TrustManager tm : x509TrustManagers )
            certificatesList.addAll( Arrays.asList(tm.getAcceptedIssuers())  );

        X509Certificate[] certificatesArray = new X509Certificate[certificatesList.size()];
        return certificatesList.toArray( certificatesArray );
    }

    protected X509TrustManager getDefaultTrustManager() {
        // Returns the last collected manager, which comes from the system key store factory when
        // that factory yields an X509 manager, because it is added last.
        return x509TrustManagers!= null && x509TrustManagers.size()>0 ? x509TrustManagers.get(x509TrustManagers.size()-1) : null;
    }
}
