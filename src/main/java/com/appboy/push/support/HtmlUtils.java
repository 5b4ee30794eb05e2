/*
 * Turns push notification text into styled spans when the configuration enables HTML rendering;
 * otherwise, or for null or blank text, returns the text unchanged.
 */
package com.appboy.push.support;

import android.os.Build;
import android.text.Html;

import com.appboy.configuration.AppboyConfigurationProvider;
import com.appboy.support.AppboyLogger;
import com.appboy.support.StringUtils;

public class HtmlUtils {
  private static final String TAG = AppboyLogger.getAppboyLogTag(HtmlUtils.class);

  public static CharSequence getHtmlSpannedTextIfEnabled(AppboyConfigurationProvider appboyConfigurationProvider, String text) {
    if (StringUtils.isNullOrBlank(text)) {
      AppboyLogger.d(TAG, "Cannot create html spanned text on null or empty text. Returning blank string.");
      // A null input comes back as null, so callers must handle it.
      return text;
    }

    if (appboyConfigurationProvider.getIsPushNotificationHtmlRenderingEnabled()) {
      // Android N added the flag-taking fromHtml; the legacy mode lays out blocks as the
      // one-argument form used below it does.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
      } else {
        //noinspection deprecation
        return Html.fromHtml(text);
      }
    } else {
      return text;
    }
  }
}
