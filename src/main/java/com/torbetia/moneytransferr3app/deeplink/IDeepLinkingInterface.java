package com.torbetia.moneytransferr3app.deeplink;

/**
 * A handler of the link the app was opened with: processResponse hands its parameters to the page.
 */
public interface IDeepLinkingInterface {

    void processResponse();
}
