// Stand-in for the obfuscated HTTP client's response type aa.
package c;

public class aa {
}
