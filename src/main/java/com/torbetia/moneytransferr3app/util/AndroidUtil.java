package com.torbetia.moneytransferr3app.util;

/**
 * Static helpers of the app: start-up settings, requests, locale, formatting for the agent maps.
 */
public class AndroidUtil {

    // ---- start, settings, requests, device (issue 5)

    // ---- agent maps: formatting, hours, filters (issue 4)

}
