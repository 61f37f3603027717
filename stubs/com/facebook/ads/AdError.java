// Stand-in for Facebook Audience Network's AdError (an ad service, not rebuilt here). The stand-in
// ads never fail, so none is made.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
