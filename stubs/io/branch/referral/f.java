// Stand-in for Branch's error type (outside SDK, obfuscated name f of io.branch.referral.BranchError).
package io.branch.referral;

public class f {

    private final String message;

    public f(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
