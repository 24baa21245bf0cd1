/*
 * Stand-in for Realm Java's io.realm.OrderedRealmCollection: an ordered list of stored objects.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
