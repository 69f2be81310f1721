// Stand-in for the Mobile Ads SDK's AdRequest (only what this app calls).
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public final Set<String> testDevices;

    AdRequest(Set<String> testDevices) { this.testDevices = testDevices; }

    public static class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        /** Adds a test device. */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() { return new AdRequest(new LinkedHashSet<>(testDevices)); }
    }
}
