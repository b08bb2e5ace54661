/*
 * Stand-in for Firebase Remote Config's info: only the settings are asked for.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
