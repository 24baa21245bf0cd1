package app.request;

import io.reactivex.SingleObserver;

/**
 * Observer of the repository's Singles; presenters implement onSubscribe, onSuccess and onError.
 */
public interface RequestCallback extends SingleObserver<Object> {
}
