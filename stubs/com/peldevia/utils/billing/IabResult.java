// Stand-in for IabResult of the in-app billing helper (the Play billing sample's helper classes),
// which no Maven registry serves. Part of a billing stand-in that answers unpaid unless a test
// pays (see IabHelper.payForTest).
package com.peldevia.utils.billing;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given; the sample appends the response's description.
        this.message = message;
    }

    /**
     * Response 0 is success.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
