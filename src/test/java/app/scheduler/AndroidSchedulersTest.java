/*
 * Checks that the main-thread scheduler delivers results on the main looper, and that disposing
 * delayed work before its time keeps it from running.
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidSchedulersTest {

    @Test
    public void deliversOnTheMainLooperAndDisposeDropsPendingWork() throws Exception {
        AtomicReference<Thread> seen = new AtomicReference<>();
        Single.fromCallable(() -> 42).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> seen.set(Thread.currentThread()));
        // The pause gives the io thread time to compute the value and post it to the main looper;
        // idle then runs what was posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), seen.get());

        AtomicReference<String> late = new AtomicReference<>();
        // The action is delayed by one second; disposing it straight away must take it off the
        // looper.
        Disposable d = AndroidSchedulers.mainThread().scheduleDirect(() -> late.set("ran"), 1, TimeUnit.SECONDS);
        d.dispose();
        // Advancing the looper clock by two seconds goes past the one-second delay, so the action
        // would have run had it not been removed.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(late.get());
    }
}
