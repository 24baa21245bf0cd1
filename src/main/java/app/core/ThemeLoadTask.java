/*
 * Adapts the repository's theme-settings load to a Callable for Single.fromCallable; call runs
 * ThemeRepository.applySettingsTask, discards its result and returns null.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ThemeLoadTask
    implements Callable
{
    public final ThemeRepository repository;
    public final Context context;

    public ThemeLoadTask(ThemeRepository repository, Context context)
    {
        this.repository = repository;
        this.context = context;
    }

    @Override
    public final Object call()
    {
        ThemeRepository.applySettingsTask(repository, context);
        return null;
    }

}
