/*
 * Lets optional hook functions replace the scheduler built at startup or wrap a scheduler in use.
 * Both hooks are read into a local once per call, and a missing hook falls back to the default
 * behaviour.
 */
package rx.scheduler.hooks;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

/**
 * Registry for plugins overriding default Scheduler implementations. 
 */
public abstract class SchedulerPlugins {
    /**
     * volatile lets a hook written on one thread be seen by others. Each reader copies it to a
     * local, so the null check and the call use the same function.
     */
    private static volatile Function initSchedulerHook;
    private static volatile Function schedulerHook;

    /**
     * Any throwable from the hook is passed through Exceptions.propagate and rethrown, so callers
     * never get a checked exception.
     */
    static Object applyHook(Function hook, Object t) {
        try {
            return hook.apply(t);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * The hook gets the Callable itself, not its result, and must return a Scheduler. A null
     * result throws a plain NullPointerException, because the check runs outside applyHook's try.
     */
    static Scheduler applyCallableHook(Function hook, Callable call) {
        Scheduler result = (Scheduler) applyHook(hook, call);
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }

    /**
     * The null check sits inside the try, so its NullPointerException is also passed through
     * Exceptions.propagate.
     */
    static Scheduler callScheduler(Callable scheduler) {
        try {
            Scheduler result = (Scheduler) scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler initScheduler(Callable defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // With no init hook, the default callable is invoked directly. With one, the hook decides
        // whether and how to use it.
        Function f = initSchedulerHook;
        if (f == null) {
            return callScheduler(defaultScheduler);
        }
        return applyCallableHook(f, defaultScheduler);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // With no hook, the same scheduler object is returned unchanged.
        Function f = schedulerHook;
        if (f == null) {
            return scheduler;
        }
        return (Scheduler) applyHook(f, scheduler);
    }
}
