package app.queue;

/**
 * An indexed queue that is also a Reactive-Streams Subscription.
 */
public interface ListQueue extends IndexedQueue, org.reactivestreams.Subscription {
}
