/*
 * Stand-in for Firebase Remote Config's settings: developer mode stays off, so fetches keep the
 * app's cache expiration.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
