// Stand-in for Appboy/Braze's MessageButton (outside SDK): an in-app message button and the link it opens.
package com.appboy.models;

import android.net.Uri;

public class MessageButton {

    private final Uri uri;

    public MessageButton(Uri uri) {
        this.uri = uri;
    }

    /** The button's link, or null. */
    public Uri getUri() {
        return uri;
    }
}
