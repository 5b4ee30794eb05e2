package com.google.identitytoolkit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's id (its package name) and the meta-data of its manifest.
 */
public class AppInfo {
  public final String appId;
  public final Bundle metaData;

  private AppInfo(String appId, Bundle metaData) {
    this.appId = appId;
    this.metaData = metaData;
  }

  public static AppInfo getAppInfo(Context context) {
    String packageName = context.getPackageName();
    Bundle metaData = null;
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      metaData = info.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      // The running package always exists; no meta-data then.
    }
    return new AppInfo(packageName, metaData != null ? metaData : new Bundle());
  }
}
