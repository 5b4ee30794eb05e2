// Stand-in for Appboy/Braze's configuration provider (outside SDK, obfuscated name b_2): answers from a configuration.
package com.appboy.a;

public class b_2 {

    private final a_2 config;

    public b_2(a_2 config) {
        this.config = config;
    }

    /** Whether push text is rendered as HTML. */
    public boolean C() {
        return config.htmlRendering;
    }
}
