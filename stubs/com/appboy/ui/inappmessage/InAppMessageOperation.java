// Stand-in for Appboy/Braze UI's InAppMessageOperation (outside SDK): what to do with an arriving in-app message.
package com.appboy.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW,
    DISPLAY_LATER,
    DISCARD
}
