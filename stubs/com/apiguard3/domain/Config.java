// Stand-in for the APIGuard SDK's Config: the header names and the URL filters that it is given.
package com.apiguard3.domain;

import com.apiguard3.url_matcher.UriFilter;

public class Config {
    private final String updateHeaderName;
    private final String nativeSignalHeaderPrefix;
    private final UriFilter uriFilter;
    private final UriFilter bypassFilter;

    public Config(String updateHeaderName, String nativeSignalHeaderPrefix, UriFilter uriFilter, UriFilter bypassFilter) {
        this.updateHeaderName = updateHeaderName;
        this.nativeSignalHeaderPrefix = nativeSignalHeaderPrefix;
        this.uriFilter = uriFilter;
        this.bypassFilter = bypassFilter;
    }

    public String getUpdateHeaderName() {
        return updateHeaderName;
    }

    public String getNativeSignalHeaderPrefix() {
        return nativeSignalHeaderPrefix;
    }

    public UriFilter getUriFilter2() {
        return uriFilter;
    }

    public UriFilter getBypassFilter2() {
        return bypassFilter;
    }
}
