package com.appboy.push.a;

import android.os.Build;
import android.text.Html;

import com.appboy.a.b_2;
import com.appboy.f.c_2;
import com.appboy.f.j;

/**
 * Turns text into styled HTML spans only when the configuration allows it; otherwise the text is
 * returned as it was given.
 */
public class a_2 {
  private static final String a = c_2.a(a_2.class);

  public static CharSequence a(b_2 appboyConfigurationProvider, String text) {
    if (j.c(text)) {
      c_2.b(a, "Cannot create html spanned text on null or empty text. Returning blank string.");
      return text;
    }

    if (appboyConfigurationProvider.C()) {
      // The two-argument Html.fromHtml exists only from API 24; older releases have only the
      // one-argument form.
      if (Build.VERSION.SDK_INT >= 24) {
        return Html.fromHtml(text, 0);
      } else {
        //noinspection deprecation
        return Html.fromHtml(text);
      }
    } else {
      return text;
    }
  }
}
