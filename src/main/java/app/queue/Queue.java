/*
 * Minimal untyped queue contract: offer, poll, an emptiness check and clearing, all on Object
 * elements.
 */
package app.queue;

public interface Queue {
    boolean offer(Object obj);
    Object poll();
    boolean isEmpty();
    void clear();
}
