package app.queue;

/**
 * A fuseable queue that is also a Reactive-Streams Subscription.
 */
public interface FuseableSubscription extends FuseableQueue, org.reactivestreams.Subscription {
}
