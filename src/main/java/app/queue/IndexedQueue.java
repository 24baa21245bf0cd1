package app.queue;

/**
 * A queue whose elements can also be read by position.
 */
public interface IndexedQueue extends Queue {
    int requestFusion(int mode);
}
