/*
 * Hashes request data with SHA-256 or HMAC-SHA512, delegating to Sha256Digest and
 * HmacSha512Signer. A map body is first flattened by buildQueryString into key-sorted key=value
 * pairs joined by &, then hashed the same way the String overload hashes raw input. The type and
 * key are fixed at construction. The HMAC key is checked only when sign runs.
 */
package com.qualevia.tapngosdk.crypto;

import com.qualevia.tapngosdk.crypto.hash.HmacSha512Signer;
import com.qualevia.tapngosdk.crypto.hash.Sha256Digest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HashSigner {

    public enum HashType {
        HashTypeSHA256,
        HashTypeHMACSHA512
    }

    String key;
    HashType type;

    public HashSigner(HashType type, String key) {
        this.key = key;
        this.type = type;
    }

    /**
     * Rejects a null map before building the query string. Any other input reaches the hash only
     * after buildQueryString has sorted and filtered it.
     */
    public String sign(HashMap<String,String> body) {

        if (body == null)
            throw new RuntimeException();

        String hash;
        String input = buildQueryString(body);

        switch (type) {
            case HashTypeSHA256:
                Sha256Digest digest = new Sha256Digest(Sha256Digest.DigestAlgorithm.SHA256);
                hash = digest.sign(input);
                break;
            case HashTypeHMACSHA512:
                // The key matters only on the HMAC path, so a SHA-256 signer accepts a null key.
                if (key == null || key.isEmpty())
                    throw new RuntimeException();

                HmacSha512Signer signer = new HmacSha512Signer(HmacSha512Signer.HmacAlgorithm.HmacSHA512, this.key);
                hash = signer.sign(input);
                break;
            default:
                throw new RuntimeException();
        }

        return hash;
    }

    /**
     * Hashes the input exactly as given, with no sorting or filtering of pairs.
     */
    public String sign(String input)
    {
        String hash;

        switch (type) {
            case HashTypeSHA256:
                Sha256Digest digest = new Sha256Digest(Sha256Digest.DigestAlgorithm.SHA256);
                hash = digest.sign(input);
                break;
            case HashTypeHMACSHA512:
                if (key == null || key.isEmpty())
                    throw new RuntimeException();

                HmacSha512Signer signer = new HmacSha512Signer(HmacSha512Signer.HmacAlgorithm.HmacSHA512, this.key);
                hash = signer.sign(input);
                break;
            default:
                throw new RuntimeException();
        }
        return  hash;
    }

    /**
     * Keys are sorted in natural String order so the same map always gives the same string,
     * whatever the HashMap iteration order. Entries with empty values are dropped entirely. For
     * example, {b=2, a=1, c=} gives "a=1&b=2".
     */
    private String buildQueryString(HashMap<String,String> body) {
        String queryString = "";
        List<String> keys = new ArrayList<String>(body.keySet());

        int remain = keys.size();
        Collections.sort(keys);

        for (String key: keys) {
            String value = body.get(key);

            if (value.isEmpty()) {
                --remain;
                continue;
            }

            // The separator goes before each kept pair except the first, so no leading & appears
            // even when the first sorted keys are skipped.
            if (!queryString.isEmpty()) {
                queryString += "&";
            }

            queryString += key + "=";
            queryString += value;
            --remain;
        }
        return queryString;
    }
}
