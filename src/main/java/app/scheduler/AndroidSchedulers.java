/*
 * Supplies the RxJava scheduler bound to the Android main looper. The instance is built lazily in
 * a holder class and passed through the RxAndroidPlugins hooks, once when first created and again
 * on every mainThread() call, so the hooks can substitute it.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

/**
 * Android-specific Schedulers.
 */
public abstract class AndroidSchedulers {
    private static final Scheduler mainThreadScheduler =
            RxAndroidPlugins.initMainThreadScheduler(() -> createMainThreadScheduler());

    private abstract static class SchedulerHolder {
        /**
         * Passing true marks every posted message asynchronous.
         */
        static final Scheduler INSTANCE =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }

    private static Scheduler createMainThreadScheduler() {
        return SchedulerHolder.INSTANCE;
    }

    /**
     * A {@link Scheduler} which executes actions on the Android UI thread.
     */
    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(mainThreadScheduler);
    }
}
