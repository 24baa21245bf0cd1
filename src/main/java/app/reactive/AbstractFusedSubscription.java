/*
 * Base for subscriptions that double as fusable queues, holding their state in the inherited
 * integer; offer always throws, since items are only polled.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicInteger;

import app.queue.FuseableQueue;
import org.reactivestreams.Subscription;

public abstract class AbstractFusedSubscription extends AtomicInteger implements FuseableQueue, Subscription {

    @Override
    public final boolean offer(Object obj) {
        throw new UnsupportedOperationException("Should not be called!");
    }

}
