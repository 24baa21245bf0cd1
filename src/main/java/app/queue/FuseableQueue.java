package app.queue;

/**
 * A queue that can also be asked for a fusion mode.
 */
public interface FuseableQueue extends Queue {
    int requestFusion(int mode);
}
