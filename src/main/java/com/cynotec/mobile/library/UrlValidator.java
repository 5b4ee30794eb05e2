/*
 * Decides whether a payment URL may be loaded by parsing its host, lowercasing it and accepting it
 * only if it equals, or is a subdomain of, one of two fixed domains; null, empty or hostless input
 * is rejected.
 */
package com.cynotec.mobile.library;

import android.net.Uri;

import java.util.Locale;

public final class UrlValidator {
    public static Boolean isTrustedUrl(String paymentUrl)
    {
        if (null == paymentUrl || paymentUrl.isEmpty()){
            return false;
        }

        String paymentUrlHost = Uri
                .parse(paymentUrl)
                .getHost();

        if (paymentUrlHost != null) {
            paymentUrlHost = paymentUrlHost.toLowerCase(Locale.getDefault());
        }
        else{
            return false;
        }

        return matchesDomain(paymentUrlHost, "paygate.example")
                || matchesDomain(paymentUrlHost, "paynet.example");
    }

    /**
     * The leading dot enforces a label boundary: "a.paygate.example" matches, "xpaygate.example"
     * does not.
     */
    private static boolean matchesDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

}
