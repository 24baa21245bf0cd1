/*
 * Checks ScalarSubscription's backpressure contract: its one value goes out only after a request,
 * at most once however many requests arrive, followed by a single completion unless the subscriber
 * cancels inside onNext.
 */
package app.reactive;

import static org.junit.Assert.assertNull;

import io.reactivex.subscribers.TestSubscriber;
import org.junit.Test;

public class ScalarSubscriptionTest {

    @Test
    public void emitsOneValueThenCompletesOnce() {
        // An initial request of 0 means nothing may be emitted until request is called.
        TestSubscriber<Object> ts = new TestSubscriber<>(0L);
        ScalarSubscription s = new ScalarSubscription(ts, "v");
        ts.onSubscribe(s);
        ts.assertNoValues();
        s.request(1);
        // A second request after the value has gone out emits nothing more; assertResult requires
        // exactly one value and one completion.
        s.request(1);
        ts.assertResult("v");
        // Once the value has been emitted, poll has nothing left to return.
        assertNull(s.poll());
    }

    @Test
    public void cancelInOnNextSkipsOnComplete() {
        TestSubscriber<Object> ts = new TestSubscriber<Object>(0L) {
            @Override
            public void onNext(Object value) {
                super.onNext(value);
                // Cancelling inside onNext must stop the completion signal that would follow.
                cancel();
            }
        };
        ScalarSubscription s = new ScalarSubscription(ts, 5);
        ts.onSubscribe(s);
        s.request(1);
        ts.assertValue(5).assertNotComplete();
    }
}
