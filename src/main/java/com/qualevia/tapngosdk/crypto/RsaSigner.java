/*
 * Encrypts a string map with an RSA public key: the map becomes a JSON object, which RsaCipher
 * encrypts with OAEP SHA-1 padding and returns as Base64 text. The result is ciphertext, not a
 * signature.
 */
package com.qualevia.tapngosdk.crypto;

import com.qualevia.tapngosdk.crypto.cipher.RsaCipher;

import java.util.HashMap;

import org.json.JSONObject;

public class RsaSigner {

    public enum Algorithm {
        RSA_ECB_OAEPWithSHA1AndMGF1Padding
    }

    Algorithm algorithm;
    String key;

    public RsaSigner(Algorithm algorithm, String key) {
        this.algorithm = algorithm;
        this.key = key;
    }

    public String sign(HashMap<String, String> body) {
        if (body == null)
            throw new RuntimeException();

        String input = toJson(body);
        String output = "";

        switch (this.algorithm) {
            case RSA_ECB_OAEPWithSHA1AndMGF1Padding:
                // No private key is passed, because only public-key encryption is used.
                RsaCipher cipher = new RsaCipher(RsaCipher.Padding.RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING, this.key, null);
                output = cipher.encrypt(input);
                break;
            default:
                throw new RuntimeException();
        }

        return output;
    }

    private String toJson(HashMap<String, String> body) {

        JSONObject obj = new JSONObject();
        // Field order follows HashMap iteration. A null value removes the key from the JSONObject,
        // so absent fields are left out rather than sent as null.
        for (String key: body.keySet()){
            try { obj.put(key, body.get(key)); }
            catch (Exception e) {}
        }

        return obj.toString();
    }
}
