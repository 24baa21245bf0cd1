/*
 * Stand-in for Realm Java's io.realm.RealmModel, the marker of classes the Realm stand-in stores.
 */
package io.realm;

public interface RealmModel {
}
