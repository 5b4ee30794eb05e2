// Stand-in for the support library's obfuscated name b_2 of ContextCompat (com.android.support:support-v4): the real class under that name.
package android.support.v4.content;

public class b_2 extends ContextCompat {

    protected b_2() {
    }
}
