/*
 * Narrows Queue only by redeclaring poll; it adds no methods of its own.
 */
package app.queue;

public interface PollableQueue extends Queue {
    @Override
    Object poll();
}
