// Stand-in for the multidex library's MultiDex (obfuscated name a_2): the host loads all classes, so nothing is installed.
package android.support.multidex;

import android.content.Context;

public class a_2 {

    public static void a(Context context) {
    }
}
