/*
 * Stand-in for Realm Java's io.realm.DynamicRealm, the schema-level view a RealmMigration is given.
 * Only the type is used: no migration runs on the in-memory store.
 */
package io.realm;

public final class DynamicRealm {
    private DynamicRealm() {
    }
}
