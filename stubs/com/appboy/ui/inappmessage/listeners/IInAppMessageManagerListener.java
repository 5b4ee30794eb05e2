// Stand-in for Appboy/Braze UI's IInAppMessageManagerListener (outside SDK): the in-app message manager's callbacks.
package com.appboy.ui.inappmessage.listeners;

import android.view.View;

import com.appboy.e.b_2;
import com.appboy.e.r;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;

public interface IInAppMessageManagerListener {

    boolean onInAppMessageReceived(b_2 inAppMessage);

    InAppMessageOperation beforeInAppMessageDisplayed(b_2 inAppMessage);

    void beforeInAppMessageViewOpened(View inAppMessageView, b_2 inAppMessage);

    void afterInAppMessageViewOpened(View inAppMessageView, b_2 inAppMessage);

    void beforeInAppMessageViewClosed(View inAppMessageView, b_2 inAppMessage);

    void afterInAppMessageViewClosed(b_2 inAppMessage);

    boolean onInAppMessageClicked(b_2 inAppMessage, InAppMessageCloser inAppMessageCloser);

    boolean onInAppMessageButtonClicked(b_2 inAppMessage, r button, InAppMessageCloser inAppMessageCloser);

    void onInAppMessageDismissed(b_2 inAppMessage);
}
