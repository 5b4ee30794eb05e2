package com.qualevia.tapngosdk.util;

import java.text.Normalizer;

/**
 * Text helpers of the SDK.
 */
public class TextUtil {

    /**
     * Unicode NFC form of the text; null stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
