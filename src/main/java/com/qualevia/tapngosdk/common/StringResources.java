/*
 * Looks up message texts by code id in a static map that is filled from Android string resources
 * on first use. get calls loadAll only while the map is null, so the resources are read once, with
 * the Context of the first caller. Later calls get the cached text even if their Context has
 * another locale.
 */
package com.qualevia.tapngosdk.common;

import android.content.Context;

import com.qualevia.tapngosdk.R;

import java.util.HashMap;
import java.util.Map;

public class StringResources {

    // Cache map for quick retrieval
    private static Map<String, String> cache = null;

    private static void loadAll(Context context)
    {
        // A fresh map replaces the field. It is filled entry by entry, and get never calls this
        // once the field is non-null.
        cache = new HashMap<>();
        cache.put("SS100", getResourceString(R.string.SS100, context));
        cache.put("SS101", getResourceString(R.string.SS101, context));
        cache.put("SS102", getResourceString(R.string.SS102, context));
        cache.put("SS103", getResourceString(R.string.SS103, context));
        cache.put("SS104", getResourceString(R.string.SS104, context));
        cache.put("SS105", getResourceString(R.string.SS105, context));
        cache.put("SS106", getResourceString(R.string.SS106, context));
        cache.put("SS107", getResourceString(R.string.SS107, context));
        cache.put("SS108", getResourceString(R.string.SS108, context));
        cache.put("SS109", getResourceString(R.string.SS109, context));
        cache.put("SS200", getResourceString(R.string.SS200, context));
        cache.put("SS300", getResourceString(R.string.SS300, context));
        cache.put("SS301", getResourceString(R.string.SS301, context));
        cache.put("SS400", getResourceString(R.string.SS400, context));
        cache.put("SS999", getResourceString(R.string.SS999, context));
        cache.put("SM100", getResourceString(R.string.SM100, context));
        cache.put("SM101", getResourceString(R.string.SM101, context));
        cache.put("SM102", getResourceString(R.string.SM102, context));
        cache.put("SM103", getResourceString(R.string.SM103, context));
        cache.put("SM999", getResourceString(R.string.SM999, context));
        cache.put("SA998", getResourceString(R.string.SA998, context));
        cache.put("SA999", getResourceString(R.string.SA999, context));
        cache.put("SP999", getResourceString(R.string.SP999, context));
    }

    public static String get(String codeId, Context context) {
        if (cache == null) {
            loadAll(context);
        }

        // Only the 23 codes put in loadAll are known, and any other id returns null.
        return cache.get(codeId);
    }

    private static String getResourceString(int id, Context context) {
        // The text is resolved against this context's configuration at load time, which fixes the
        // language of every cached message.
        return context.getResources().getString(id);
    }
}
