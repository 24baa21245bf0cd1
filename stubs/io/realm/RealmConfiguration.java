/*
 * Stand-in for Realm Java's io.realm.RealmConfiguration. The Realm stand-in keeps one in-memory
 * store per process, so name, compaction, schema version and migration change nothing; writes on
 * the UI thread are refused unless allowed, as in Realm.
 */
package io.realm;

public class RealmConfiguration {
    final boolean allowWritesOnUiThread;

    private RealmConfiguration(boolean allowWritesOnUiThread) {
        this.allowWritesOnUiThread = allowWritesOnUiThread;
    }

    public static class Builder {
        private boolean allowWritesOnUiThread;

        public Builder name(String name) {
            return this;
        }

        public Builder compactOnLaunch() {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            allowWritesOnUiThread = allow;
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(allowWritesOnUiThread);
        }
    }
}
