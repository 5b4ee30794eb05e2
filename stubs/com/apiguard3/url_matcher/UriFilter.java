// Stand-in for the APIGuard SDK's UriFilter: matches URLs whose host is one of its hosts.
package com.apiguard3.url_matcher;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class UriFilter {
    private final List<String> hosts;

    public UriFilter(String... hosts) {
        this.hosts = Arrays.asList(hosts);
    }

    public boolean hasMatchers() {
        return !hosts.isEmpty();
    }

    public boolean matches(URL url) {
        return hosts.contains(url.getHost());
    }
}
