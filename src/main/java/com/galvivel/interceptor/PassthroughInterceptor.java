package com.galvivel.interceptor;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * The context passed to the constructor is not used by the interceptor.
 */
public final class PassthroughInterceptor implements Interceptor  {
    /**
     * Creates an {@link Interceptor} that proceeds with each request unchanged.
     */
    public PassthroughInterceptor(Context context) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The response from the chain is returned as is, and its IOException propagates.
        return chain.proceed(chain.request());
    }
}
