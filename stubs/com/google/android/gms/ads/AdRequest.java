/*
 * Stand-in for the Google Mobile Ads request (an ad service, not rebuilt): it asks no server, so
 * the test devices change nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
