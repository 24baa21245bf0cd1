package app.queue;

import w3.m_2;

/**
 * Supplies a single item of type m_2 on request.
 */
public interface ItemSupplier {
    m_2 getItem();
}
