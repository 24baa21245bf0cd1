/*
 * Checks that the Robolectric application is the app controller, that both static accessors return
 * it, that it holds a single repository, and that the message store takes a thread write made on
 * the test thread.
 */
package com.solvovio.text.smsiphoneios14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.core.MessageStore;
import contact.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void startSetsUpOneReaderAndAStoreWritableFromTheUiThread() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertSame(app, AppController.getInstance());
        assertSame(app, AppController.getAppContext());
        assertNotNull(app.getRepository());
        assertSame(app.getRepository(), AppController.getInstance().getRepository());

        Conversation thread = new Conversation();
        thread.setThreadId(7);
        thread.setNumberPhone("+15550001");
        // A false result is expected here, yet the thread's number is still written and can be
        // read back by thread id 7.
        assertFalse(MessageStore.updateThread(thread));
        assertEquals("+15550001", MessageStore.getNumberByThread(7));
    }
}
