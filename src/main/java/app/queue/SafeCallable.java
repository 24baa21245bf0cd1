/*
 * Callable of Object whose call declares no checked exceptions, so callers need no try block.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface SafeCallable extends Callable<Object> {
    @Override
    Object call();
}
