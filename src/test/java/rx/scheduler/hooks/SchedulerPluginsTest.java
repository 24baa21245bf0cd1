/*
 * With no hooks installed, SchedulerPlugins must return exactly the scheduler the supplier gives
 * and pass a scheduler through decoration unchanged. A supplier that yields null must raise
 * NullPointerException.
 */
package rx.scheduler.hooks;

import static org.junit.Assert.assertSame;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import org.junit.Test;

public class SchedulerPluginsTest {

    @Test
    public void withoutHooksTheDefaultSchedulerIsUsed() {
        Scheduler io = Schedulers.io();
        assertSame(io, SchedulerPlugins.initScheduler(() -> io));
        assertSame(io, SchedulerPlugins.decorateScheduler(io));
    }

    /**
     * The test passes only if initScheduler throws NullPointerException for a null default.
     */
    @Test(expected = NullPointerException.class)
    public void aDefaultThatGivesNullIsRejected() {
        SchedulerPlugins.initScheduler(() -> null);
    }
}
