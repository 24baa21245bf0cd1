/*
 * Fans lifecycle events out to every registered Glide LifecycleListener. Listeners sit in a weakly
 * keyed set, and each event loops over a copy of that set taken by Util.getSnapshot. A listener
 * can therefore add or remove listeners while handling an event without disturbing the loop.
 */
package app.lifecycle;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleDispatcher implements LifecycleObserver {
    // Weakly held, so registered listeners can still be garbage collected
    private final Set lifecycleListeners = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onDestroy() {
        // Iterating the copy means a listener that calls removeListener or addListener during the
        // callback changes the set, not the list being walked.
        for (LifecycleListener listener : (List<LifecycleListener>) Util.getSnapshot(this.lifecycleListeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener listener : (List<LifecycleListener>) Util.getSnapshot(this.lifecycleListeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : (List<LifecycleListener>) Util.getSnapshot(this.lifecycleListeners)) {
            listener.onStop();
        }
    }

    public void clear() {
        this.lifecycleListeners.clear();
    }

    public void addListener(LifecycleListener listener) {
        this.lifecycleListeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        this.lifecycleListeners.remove(listener);
    }

    /**
     * The list returned is a copy, so callers who change it don't add or remove registrations.
     */
    public List getListeners() {
        return Util.getSnapshot(this.lifecycleListeners);
    }
}
