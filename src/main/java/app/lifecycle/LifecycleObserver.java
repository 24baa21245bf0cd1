package app.lifecycle;

/**
 * Receives the start, stop and destroy events of a lifecycle.
 */
public interface LifecycleObserver {
    void onStart();

    void onStop();

    void onDestroy();
}
