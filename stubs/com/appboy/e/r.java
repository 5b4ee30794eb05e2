// Stand-in for Appboy/Braze's in-app message button (outside SDK, obfuscated name r): the link it opens.
package com.appboy.e;

import android.net.Uri;

public class r {

    private final Uri uri;

    public r(Uri uri) {
        this.uri = uri;
    }

    /** The button's link, or null. */
    public Uri c() {
        return uri;
    }
}
