// Stand-in for Appboy/Braze's IInAppMessage (outside SDK): an in-app message's text and extras.
package com.appboy.models;

import java.util.Map;

public interface IInAppMessage {

    String getMessage();

    /** The extras (key-value pairs) sent with the message. */
    Map<String, String> getExtras();
}
