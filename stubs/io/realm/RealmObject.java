/*
 * Stand-in for Realm Java's io.realm.RealmObject, the base of the app's stored models.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes this stored object; only inside a transaction. */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
