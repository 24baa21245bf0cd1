package app.queue;

/**
 * A fuseable queue that is also a Reactive-Streams Subscription.
 */
public interface ListQueue extends FuseableQueue, org.reactivestreams.Subscription {
}
