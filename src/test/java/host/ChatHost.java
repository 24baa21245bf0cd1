package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.klinker.android.send_message.Utils;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import app.core.MessageStore;

import contact.Conversation;
import contact.Message;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/**
 * The chat screens' tests: the app started on a set-up phone with the permissions the chat asks for,
 * the screen pushed over the conversation list as the app pushes it, and threads put in the phone's
 * store (registered by the test first) and the app's store alike.
 */
public class ChatHost {

    /**
     * The chat screen is pushed over a freshly started app.
     */
    public static MainActivity show(Fragment fragment) throws InterruptedException {
        return ScreenHost.push(start(), fragment);
    }

    /** The app up on its conversation list, which it has just read from the phone. */
    public static MainActivity start() throws InterruptedException {
        // These are granted before the app opens, so the chat screens do not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        StartApp.readyPhone();
        return StartApp.openHome();
    }

    /** A view of the pushed screen (the conversation list under it shares some ids). */
    public static <T extends View> T find(MainActivity host, int id) {
        return ScreenHost.screen(host).findViewById(id);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An inbox thread of the given messages, one minute apart (a day apart where a body starts with "+"). */
    public static Conversation thread(String number, int read, String... bodies) {
        Application app = RuntimeEnvironment.getApplication();
        // The thread id comes from the phone's store, so all messages for this number share one
        // thread there.
        long threadId = Utils.getOrCreateThreadId(app, number);
        // This fixed base keeps the dates repeatable. The first message already lies one step
        // after it.
        long date = 1_700_000_000_000L;
        for (String body : bodies) {
            // For example, bodies "a" and "+b" get the base + 60,000 and then that + 86,400,000.
            date += body.startsWith("+") ? 86_400_000L : 60_000L;
            Message message = new Message();
            // Type 1 is an inbox message. The phone's row id becomes the app's message id, so both
            // stores agree.
            message.setId(StartApp.addSms(number, body, date, 1, read));
            message.setThreadId(threadId);
            message.setBody(body);
            message.setDate(date);
            message.setType(1);
            MessageStore.saveMessage(message);
        }
        Conversation thread = new Conversation();
        thread.setThreadId(threadId);
        thread.setNumberPhone(number);
        // The thread takes the last body and date. At least one body is needed, or this throws.
        thread.setBody(bodies[bodies.length - 1]);
        thread.setDate(date);
        thread.setRead(read);
        MessageStore.saveThread(thread);
        // The stored thread is read back rather than this local object.
        return MessageStore.getThreadById(threadId);
    }
}
