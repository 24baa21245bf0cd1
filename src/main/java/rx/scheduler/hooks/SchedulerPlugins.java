package rx.scheduler.hooks;

import java.util.concurrent.Callable;

import u4.b_2;

import v4.c_2;

/**
 * Registry for plugins overriding default Scheduler implementations. 
 */
public abstract class SchedulerPlugins {
    /**
     * Volatile so a hook set on one thread is seen by scheduler setup on other threads; a null
     * value means no hook.
     */
    private static volatile c_2 initSchedulerHook;
    private static volatile c_2 schedulerHook;

    /**
     * Any throwable from the hook is passed through b_2.a and rethrown, so callers never get a
     * checked exception.
     */
    static Object applyHook(c_2 hook, Object t) {
        try {
            return hook.apply(t);
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    /**
     * A hook that returns null becomes a NullPointerException instead of a null scheduler.
     */
    static s4.a_2 applyCallableHook(c_2 hook, Callable call) {
        s4.a_2 result = (s4.a_2) applyHook(hook, call);
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }

    /**
     * The null check sits inside the try, so its NullPointerException is also passed through
     * b_2.a.
     */
    static s4.a_2 callScheduler(Callable scheduler) {
        try {
            s4.a_2 result = (s4.a_2) scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    /**
     * With no init hook, the default scheduler is built directly; with one, the hook receives the
     * Callable and decides what to return.
     */
    public static s4.a_2 initScheduler(Callable defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        c_2 f = initSchedulerHook;
        if (f == null) {
            return callScheduler(defaultScheduler);
        }
        return applyCallableHook(f, defaultScheduler);
    }

    /**
     * Returns the scheduler unchanged when no hook is set; unlike initScheduler, a null result
     * from the hook is not rejected.
     */
    public static s4.a_2 decorateScheduler(s4.a_2 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        c_2 f = schedulerHook;
        if (f == null) {
            return scheduler;
        }
        return (s4.a_2) applyHook(f, scheduler);
    }
}
