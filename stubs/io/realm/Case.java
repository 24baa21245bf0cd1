/*
 * Stand-in for Realm Java's io.realm.Case, the case rule of RealmQuery.contains.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
