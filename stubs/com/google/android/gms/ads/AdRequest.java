// Stand-in for the Mobile Ads SDK's AdRequest (only what this app calls).
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /** Adds a test device (no ads are served here, so it changes nothing). */
        public Builder b(String deviceId) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
