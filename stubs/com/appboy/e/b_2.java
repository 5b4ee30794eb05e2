// Stand-in for Appboy/Braze's in-app message type (outside SDK, obfuscated name b_2): its message text and extras.
package com.appboy.e;

import java.util.Map;

public interface b_2 {

    /** The message text. */
    String h();

    /** The extras (key-value pairs) sent with the message. */
    Map<String, String> i();
}
