package com.galvivel.interceptor;

import android.content.Context;

import c.aa;
import c.t;

import java.io.IOException;

/**
 * The context passed to the constructor is not used by the interceptor.
 */
public final class PassthroughInterceptor implements t  {
    /**
     * Creates an {@link t} that proceeds with each request unchanged.
     */
    public PassthroughInterceptor(Context context) {
    }

    @Override
    public aa intercept(t.a_2 chain) throws IOException {
        // The response from the chain is returned as is, and its IOException propagates.
        return chain.a(chain.a());
    }
}
