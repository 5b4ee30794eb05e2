// Stand-in for Appboy/Braze UI's InAppMessageCloser (outside SDK): closes the view an in-app message is shown in.
package com.appboy.ui.inappmessage;

import android.view.View;
import android.view.ViewGroup;

public class InAppMessageCloser {

    private final View messageView;

    public InAppMessageCloser(View messageView) {
        this.messageView = messageView;
    }

    public void close(boolean animate) {
        if (messageView != null && messageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) messageView.getParent()).removeView(messageView);
        }
    }
}
