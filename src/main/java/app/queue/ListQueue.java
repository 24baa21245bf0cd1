package app.queue;

/**
 * An indexed queue that also carries the contract of z3.b_2.
 */
public interface ListQueue extends IndexedQueue, z3.b_2 {
}
