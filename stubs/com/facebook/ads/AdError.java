// Stand-in for the Facebook Audience Network SDK (not on Maven Central): only the members the app
// calls. It never serves an ad.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
