/*
 * Asks the model for contacts and forwards the result to the attached ContactListView. Each
 * subscription is added to the presenter's disposables.
 */
package newmessage;

import android.content.Context;

import app.core.MessageReader;

import app.request.RequestCallback;
import io.reactivex.disposables.Disposable;

import ui.base.BasePresenter;

import java.util.ArrayList;

public class ContactPresenter extends BasePresenter {

    public ContactPresenter(MessageReader repository) {
        super(repository);
    }

    public void loadContacts(Context context) {
        // The callback receives an untyped result and casts it to ArrayList before handing it on.
        model.observeContacts(context).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable rxDisposable) {
                // Storing the subscription lets the presenter dispose of it along with its other
                // ones.
                disposables.add(rxDisposable);
            }

            @Override
            public void onError(Throwable throwable) {
                ((ContactListView) getView()).showToast(throwable.toString());
            }

            @Override
            public void onSuccess(Object o) {
                onLoaded((ArrayList) o);
            }

            public void onLoaded(ArrayList contacts) {
                // The view may already be detached when the result arrives, so delivery is skipped
                // when getView() is null.
                if (getView() != null)
                    ((ContactListView) getView()).onContactsLoaded(contacts);
            }
        });
    }
}
