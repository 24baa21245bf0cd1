package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings. With no server to fetch from, the fetch interval
 * changes nothing.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
