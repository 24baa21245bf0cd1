package app.queue;

import org.reactivestreams.Publisher;

/**
 * Supplies the upstream Publisher on request.
 */
public interface ItemSupplier {
    Publisher getItem();
}
