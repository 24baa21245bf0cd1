package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.klinker.android.send_message.Utils;
import com.solvovio.text.smsiphoneios14.ui.BaseActivity;

import app.core.MessageStore;
import app.resources.ViewIdRes;

import contact.Conversation;
import contact.Message;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test host for the chat screens until the main screen compiles: a BaseActivity whose content is
 * the fragment container alone; and threads put in the phone's store (registered by the test
 * first) and the app's store alike.
 */
public class ChatHost extends BaseActivity {

    public static ChatHost show(Fragment fragment) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        ChatHost host = Robolectric.buildActivity(ChatHost.class).setup().get();
        host.addFragment(fragment, "TAG_FRAGMENT_CONTENT_MESSAGE");
        idle(0);
        return host;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An inbox thread of the given messages, one minute apart (a day apart where a body starts with "+"). */
    public static Conversation thread(String number, int read, String... bodies) {
        Application app = RuntimeEnvironment.getApplication();
        long threadId = Utils.getOrCreateThreadId(app, number);
        long date = 1_700_000_000_000L;
        for (String body : bodies) {
            date += body.startsWith("+") ? 86_400_000L : 60_000L;
            ContentValues values = new ContentValues();
            values.put("address", number);
            values.put("body", body);
            values.put("date", date);
            values.put("read", read);
            values.put("thread_id", threadId);
            Uri uri = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
            Message message = new Message();
            message.setId(Long.parseLong(uri.getLastPathSegment()));
            message.setThreadId(threadId);
            message.setBody(body);
            message.setDate(date);
            message.setType(1);
            MessageStore.saveMessage(message);
        }
        Conversation thread = new Conversation();
        thread.setThreadId(threadId);
        thread.setNumberPhone(number);
        thread.setBody(bodies[bodies.length - 1]);
        thread.setDate(date);
        thread.setRead(read);
        MessageStore.saveThread(thread);
        return MessageStore.getThreadById(threadId);
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout list = new FrameLayout(this);
        list.setId(ViewIdRes.view_list);
        setContentView(list);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void setupNotificationChannel() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void attachPresenter() {
    }

    @Override
    public void detachPresenter() {
    }
}
