// Stand-in for the obfuscated HTTP client's interceptor type t (with its chain a_2): called members only.
package c;

import java.io.IOException;

public interface t {
    aa intercept(a_2 chain) throws IOException;

    interface a_2 {
        /** The chain's request. */
        Object a();

        /** Sends the request on and returns the response. */
        aa a(Object request) throws IOException;
    }
}
