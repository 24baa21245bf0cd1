/*
 * Checks that a bare BasePresenter built over the app's shared repository hands that same reader
 * to its model, and that detachView disposes what its disposables hold and leaves no view.
 */
package ui.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.MessageReader;

import com.solvovio.text.smsiphoneios14.AppController;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    @Test
    public void presentersWorkOverTheSharedReaderAndDetachDisposesPendingWork() {
        MessageReader reader = AppController.getInstance().getRepository();
        BasePresenter presenter = new BasePresenter(reader) {
        };
        assertSame(reader, presenter.model.getMessageReader());

        // An empty Disposable is enough, because its isDisposed turns true only once the container
        // holding it is disposed.
        Disposable pending = Disposables.empty();
        presenter.disposables.add(pending);
        presenter.detachView();
        assertTrue(pending.isDisposed());
        assertNull(presenter.getView());
    }
}
