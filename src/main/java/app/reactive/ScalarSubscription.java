/*
 * Subscription and fusable queue that delivers one fixed value to one subscriber. Its integer
 * state is 0 before the value is taken, 1 once it has been emitted, polled or cleared, and 2 after
 * cancel; delivery happens either by request or, under synchronous fusion, by poll.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicInteger;

import app.queue.FuseableQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class ScalarSubscription extends AtomicInteger implements FuseableQueue, Subscription {
    final Subscriber subscriber;
    final Object value;

    public ScalarSubscription(Subscriber subscriber, Object value) {
        this.subscriber = subscriber;
        this.value = value;
    }

    @Override
    public Object poll() {
        if (get() == 0) {
            lazySet(1);
            return this.value;
        }
        return null;
    }

    @Override
    public void request(long n) {
        // Non-positive n is rejected by validate, and the compareAndSet from 0 lets only the first
        // valid request emit; onComplete is skipped if cancel ran during onNext.
        if (SubscriptionHelper.validate(n) && compareAndSet(0, 1)) {
            Subscriber target = this.subscriber;
            target.onNext(this.value);
            if (get() != 2) {
                target.onComplete();
            }
        }
    }

    /**
     * Fusion request: only synchronous fusion (mode 1) is offered.
     */
    @Override
    public int requestFusion(int mode) {
        return mode & 1;
    }

    @Override
    public void cancel() {
        lazySet(2);
    }

    @Override
    public void clear() {
        lazySet(1);
    }

    @Override
    public boolean isEmpty() {
        return get() != 0;
    }

    @Override
    public boolean offer(Object obj) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
