/*
 * Sends SMS and MMS for the app's conversations and records incoming and outgoing messages in
 * MessageStore. Plain text goes through insertAndSend, which writes the row to the system SMS
 * provider, marks it read, builds sent and delivered broadcasts and hands the text to SmsManager
 * on a background thread. Media goes through sendMessage and the Transaction class, after which
 * updateOutbox copies the outbox MMS into the store. resend and retry rebuild a stored message,
 * delete the old one and route it to one of these two paths by its typeMMS. Both send paths share
 * the static Transaction.settings and, on dual-SIM devices, pick the subscription from SimInfo,
 * SubscriptionCache and the keySelectSim preference.
 */
package app.sms;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;

import app.sms2.IntentRegistrar;
import com.klinker.android.send_message.Transaction;
import app.sms2.SubscriptionSmsManager;
import app.sms2.TextEncoder;
import notification.NotificationHelper;
import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.RawRes;
import app.resources.StringResourceIds;
import app.core.MessageReader;
import app.core.MessageStore;
import support.AppUtils;
import support.BlurUtils;

import com.solvovio.text.smsiphoneios14.AppController;
import com.klinker.android.send_message.Utils;

import contact.Conversation;
import contact.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageSender {
  /**
   * Broadcast actions for the sent and delivery-report intents built in insertAndSend, where each
   * intent is aimed at its receiver through IntentRegistrar.
   */
  private static final String SENT = "com.solvovio.text.smsiphoneios14.SMS_SENT";
  private static final String DELIVERED = "com.solvovio.text.smsiphoneios14.SMS_DELIVERED";

  /**
   * insertAndSend reads these two as prebuilt intents; while either is null it builds a fresh one
   * that carries the inserted message URI.
   */
  private Intent sentIntent;
  private Intent deliveredIntent;
  private static MessageSender instance;

  public MessageSender() {
  }

  /**
   * Creates the one shared sender on the first call; resend and retry send through it.
   */
  public static MessageSender getInstance() {
    if (instance == null) {
      instance = new MessageSender();
    }
    return instance;
  }

  /**
   * Blocks the calling thread for time milliseconds, then sends the parts as one multipart SMS. An
   * interrupted sleep or a failing send is only printed, so callers get no error back.
   */
  private static void sendDelayed(int time, SmsManager smgr, String to, ArrayList<String> parts,
      ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered) {
    try {
      Thread.sleep(time);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      smgr.sendMultipartTextMessage(to, null, parts, sent, delivered);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lets a message sent through Transaction show up in the app's own store and conversation list.
   * Does nothing when the outbox holds no MMS.
   */
  private void updateOutbox(final Context context) {
    final Message msg = MessageReader.getMmsInFolder(context, "outbox");
    if (msg != null) {
      MessageStore.saveMessage(msg);
      MessageStore.updateThread(MessageReader.getLatestConversation(context));
    }
  }

  /**
   * Starts a new thread on each call, so the sleep and the SmsManager call never block the caller;
   * insertAndSend passes a delay of 0.
   */
  private void sendInThread(final SmsManager smgr, final String to, final ArrayList<String> parts,
      final ArrayList<PendingIntent> sent, final ArrayList<PendingIntent> delivered,
      final int time, final Uri messageUri, final Context context) {
    new Thread(
        new Runnable() {
          public void run() {
            MessageSender.sendDelayed(time, smgr, to, parts, sent, delivered);
          }
        }).start();
  }

  /**
   * Cuts s into pieces of at most limit characters, with the last piece taking the remainder. For
   * s of 25 characters and limit 10, length is ceil(2.5) = 3 and the pieces hold 10, 10 and 5
   * characters; with count set they become "(1/3) ...", "(2/3) ..." and "(3/3) ...". A single
   * piece never gets a prefix.
   */
  private String[] splitMessage(String s, int limit, boolean count) {
    int length = (int) Math.ceil(((double) s.length()) / ((double) limit));
    String[] array = new String[length];

    int chunk = 0;
    int start = 0;
    while (start < s.length()) {
      if (s.length() - start < limit) {
        array[chunk++] = s.substring(start);
      } else {
        array[chunk++] = s.substring(start, start + limit);
      }

      start += limit;
    }

    if (count && length > 1) {
      for (int i = 0; i < length; i++) {
        array[i] = "(" + (i + 1) + "/" + length + ") " + array[i];
      }
    }

    return array;
  }

  /**
   * Records an incoming message in MessageStore, using date both as the message id and as its
   * timestamp, with 1 as the message type.
   */
  public void saveReceived(final String number, final String text, int type, long date) {
    Message msg = new Message();

    msg.setId(date);
    msg.setDate(date);
    msg.setTypeMMS(type);
    msg.setType(1);
    msg.setBody(text);

    String name = "";
    long threadId = 0;

    Conversation existConv = MessageStore.getThreadByNumber(number);
    if (existConv != null) {
      threadId = existConv.getThreadId();
      name = existConv.getName();
    }

    // Types 5 and 6 only make sure the external data directory exists; no message, conversation or
    // notification is written for them.
    if (type == 5
        || type == 6) {
      File dir = new File(AppConstants.externalDataDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
    } else {
      // The conversation is marked unread, and its preview body becomes the sticker string for
      // type 8 and the text otherwise.
      Conversation conv = new Conversation();
      conv.setNumberPhone(number);
      conv.setRead(0);
      conv.setDate(date);
      conv.setHasAttach(1);
      conv.setName(name);
      // Thread id 0 means no stored conversation, so one is looked up or created through getOrCreateThreadId.
      if (threadId == 0L) {
        msg.setThreadId(Utils.getOrCreateThreadId(AppController.getInstance(), number));
        if (type == 8) {
          conv.setBody(AppController.getInstance().getString(StringResourceIds.sticker));
        } else {
          conv.setBody(text);
        }
      } else {
        msg.setThreadId(threadId);
        if (type == 8) {
          conv.setBody(AppController.getInstance().getString(StringResourceIds.sticker));
        } else {
          conv.setBody(text);
        }
      }
      conv.setThreadId(msg.getThreadId());
      // updateThread reports whether the conversation is muted, and the notification uses that
      // flag. The message is saved only after the notification is shown.
      boolean muted = MessageStore.updateThread(conv);
      NotificationHelper.showNotification(muted, AppController.getInstance(), conv, type);
      MessageStore.saveMessage(msg);
    }
  }

  /**
   * Saves msg, then sets the read flag on whatever conversation getLatestConversation returns, not
   * on one looked up from msg. A null msg is ignored.
   */
  public void markRead(Message msg, final Context context) {
    if (msg == null) {
      return;
    }

    MessageStore.saveMessage(msg);

    Conversation conv = MessageReader.getLatestConversation(context);
    conv.setRead(1);
    MessageStore.updateThread(conv);
  }

  /**
   * Copies the date, thread and type of the stored message, deletes the original and sends again
   * to the number of its thread. Type 4 goes out as text through insertAndSend; type 8 and type 5
   * become typeMMS 1, any other type becomes typeMMS 2, and all of these go through sendMessage.
   */
  public void resend(long id, final Context context) {
    final Message message = MessageStore.getMessageById(id);
    Message msg = new Message();
    final String number = MessageStore.getNumberByThread(message.getThreadId());
    int type = message.getTypeMMS();
    msg.setDate(message.getDate());
    msg.setThreadId(message.getThreadId());
    msg.setType(message.getType());
    MessageStore.deleteMessageAsync(id);
    if (type == 4) {
      msg.setBody(message.getBody());
      msg.setTypeMMS(0);
      getInstance().insertAndSend(msg, number, context);
    } else {
      if (type == 8) {
        try {
          msg.setTypeMMS(1);
          String strPath = message.getBody();
          if (strPath != null && !strPath.isEmpty()) {
            // the body holds the file path, followed by optional text
            strPath = strPath.split(" ")[0];
            File mmsImg = new File(strPath);

            if (mmsImg.exists()) {
              // The whole file is read with one read call into an array sized from the file
              // length; a file that cannot be read leaves dataMMS unset.
              byte[] array = new byte[(int) mmsImg.length()];
              try {
                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(mmsImg));
                inputStream.read(array, 0, array.length);
                inputStream.close();
                msg.setDataMMS(array);
                msg.setLinkMMS(strPath);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      } else if (type == 5) {
        msg.setTypeMMS(1);
      } else {
        msg.setTypeMMS(2);
      }
      // Online photos and voice keep their data in the file at linkMMS.
      if (type != 8 && message.getLinkMMS() != null) {
        try {
          msg.setDataMMS(BlurUtils.readBytes(new FileInputStream(message.getLinkMMS())));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      sendMessage(msg, number, context);
    }
  }

  /**
   * Works like resend, but copies the body for every type and maps typeMMS 0 to text, 1 to image
   * and anything else to typeMMS 2. Deletion of the stored row is requested before sending.
   */
  public void retry(long id, final Context context) {
    final Message message = MessageStore.getMessageById(id);
    Message msg = new Message();
    final String number = MessageStore.getNumberByThread(message.getThreadId());
    int type = message.getTypeMMS();
    msg.setBody(message.getBody());
    msg.setType(message.getType());
    msg.setDate(message.getDate());
    msg.setThreadId(message.getThreadId());
    MessageStore.deleteMessageAsync(id);
    MessageStore.deleteMessageAsync(id);
    if (type == 0) {
      // The dialog does not block. The text below is resent whether or not the user confirms, and
      // confirming also removes id through MessageReader.
      AppUtils.showConfirmDialog(context, new AppUtils.ConfirmListener() {
        @Override
        public void onConfirm() {
          MessageReader.deleteMessage(id, context);
        }

        @Override
        public void onCancel() {
        }
      });
    }
    if (type == 0) {
      msg.setTypeMMS(0);
      getInstance().insertAndSend(msg, number, context);
    } else {
      if (type == 1) {
        msg.setTypeMMS(1);
      } else {
        msg.setTypeMMS(2);
      }
      sendMessage(msg, number, context);
    }
  }

  /**
   * Sends through Transaction, loading its shared settings on first use. With both SIMs ready
   * on API 22+, the preferred SIM index picks the subscription; the index must be within the
   * active subscription list. Type 1 is sent as a decoded image, other types as a raw attachment.
   * All errors are logged and swallowed.
   */
  public void sendMessage(Message message, String phoneNumber, Context context) {
    try {
      // Settings are loaded once and then shared with insertAndSend and every later Transaction.
      if (Transaction.settings == null) {
        Transaction.settings = Utils.getDefaultSendSettings(context);
      }

      SimInfo info = SimInfo.getInstance(context);
      if (info.isSim1Ready() && info.isSim2Ready() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        int preferSim = AppPrefs.getInstance(context).getInt(AppConstants.keySelectSim, 0);
        List<SubscriptionInfo> subInfoList = SubscriptionCache.getInstance().getSubscriptions();
        // preferSim is a zero-based index into the active subscription list, so 0 picks the first
        // entry.
        int subId = subInfoList.get(preferSim).getSubscriptionId();
        Transaction.settings.setSubscriptionId(subId);
      }

      Transaction manager = new Transaction(context, Transaction.settings);
      com.klinker.android.send_message.Message data = new com.klinker.android.send_message.Message(message.getBody(), phoneNumber);
      if (message.getTypeMMS() == 1) {
        data.addImage(BlurUtils.decodeBitmap(message.getDataMMS()));
      } else {
        // Any typeMMS other than 1 is attached as raw bytes with the audio/3gpp type.
        data.addMedia(message.getDataMMS(), "audio/3gpp");
      }

      // The outbox is copied into the store only after the message has been handed to Transaction.
      manager.sendNewMessage(data, message.getThreadId());
      updateOutbox(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the text into the system SMS provider as an outbox row (type 4, already read) and
   * stores it in MessageStore under the provider's _id. It then plays the send sound and sends
   * through SmsManager on a background thread. The sent and delivered PendingIntents carry that id
   * so that their receivers can find the row.
   */
  public void insertAndSend(Message message, final String to, Context context) {
    try {
      if (Transaction.settings == null) {
        Transaction.settings = Utils.getDefaultSendSettings(context);
      }

      List<SubscriptionInfo> subInfoList = SubscriptionCache.getInstance().getSubscriptions();

      long threadId = message.getThreadId();

      ContentValues content = new ContentValues();
      content.put("address", to);
      // With stripUnicode on, unsupported characters are replaced both in the stored row and in
      // the text actually sent, so the two match.
      if (Transaction.settings.getStripUnicode()) {
        content.put("body", TextEncoder.replaceUnsupportedChars(message.getBody()));
      } else {
        content.put("body", message.getBody());
      }
      content.put("date", "" + message.getDate());
      content.put("read", 1);
      content.put("type", 4);

      // subId stays -1 unless both SIMs are ready on API 22+, and -1 later selects
      // SmsManager.getDefault().
      int subId = -1;
      SimInfo info = SimInfo.getInstance(context);
      if (info.isSim1Ready() && info.isSim2Ready() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        try {
          int preferSim = AppPrefs.getInstance(context).getInt(AppConstants.keySelectSim, 0);
          subId = subInfoList.get(preferSim).getSubscriptionId();
          content.put("sub_id", subId);
          // The message keeps a one-based SIM slot, so preferSim 0 is stored as 1.
          message.setSubId(preferSim + 1);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Any address longer than one character is always resolved again through getOrCreateThreadId, so the
      // stored thread id is kept only for very short addresses when it is non-zero.
      if (threadId == 0 || to.length() > 1) {
        threadId = Utils.getOrCreateThreadId(context, to);
      }
      content.put("thread_id", threadId);
      Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"), content);
      Cursor query = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
      // id stays 0 when the inserted row cannot be read back.
      int id = 0;
      if (query != null && query.moveToFirst()) {
        id = query.getInt(0);
        query.close();
      }

      message.setId(id);
      markRead(message, context);

      NotificationHelper.playSound(context, RawRes.swoosh_imessage);

      Intent sent = sentIntent;
      if (sent == null) {
        sent = new Intent(SENT);
        sent.putExtra("message_uri", uri.toString());
        IntentRegistrar.targetReceiver(context, sent, SENT);
      }
      sent.putExtra("KEY_SMS_ID", id);

      Intent delivered = deliveredIntent;
      if (delivered == null) {
        delivered = new Intent(DELIVERED);
        delivered.putExtra("message_uri", uri.toString());
        IntentRegistrar.targetReceiver(context, delivered, DELIVERED);
      }
      delivered.putExtra("KEY_SMS_ID", id);

      // The request code is the row id, so messages with different ids get separate PendingIntents
      // instead of sharing one. FLAG_IMMUTABLE keeps the extras exactly as built.
      PendingIntent sentPI = PendingIntent.getBroadcast(context, id, sent, PendingIntent.FLAG_IMMUTABLE);
      PendingIntent deliveredPI = PendingIntent.getBroadcast(context, id, delivered, PendingIntent.FLAG_IMMUTABLE);

      String body = message.getBody();
      if (Transaction.settings.getStripUnicode()) {
        body = TextEncoder.replaceUnsupportedChars(body);
      }

      try {
        SmsManager smgr = subId != -1 ? SubscriptionSmsManager.getSmsManagerForSubscription(subId)
            : SmsManager.getDefault();

        final ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        final ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();

        if (Transaction.settings.getSplit()) {
          // calculateLength returns the part count, the code units used, the code units left in
          // the last part and the encoding. Adding the units left to the length and dividing by
          // the part count gives the capacity of one part. A 200-character GSM-7 body needs 2
          // parts of 153 with 106 left, so length is (200 + 106) / 2 = 153.
          int[] splitData = SmsMessage.calculateLength(body, false);

          int length = (body.length() + splitData[2]) / splitData[0];
          boolean counter = false;

          if (Transaction.settings.getSplitCounter()) {
            // The counter prefix is used only when the body is longer than one part; in the
            // example above 200 > 153, so length drops to 147.
            counter = body.length() > length;

            if (counter) {
              // leave room for the "(n/m) " prefix
              length -= 6;
            }
          }

          String[] texts = splitMessage(body, length, counter);

          // sentIntents and deliveredIntents keep growing across chunks, so later chunks pass lists
          // longer than their own part count; each send thread gets its own copy of them.
          for (String text : texts) {
            // divideMessage may split a chunk further, and each resulting part needs one sent
            // intent and one delivered intent.
            ArrayList<String> parts = smgr.divideMessage(text);
            for (int i = 0; i < parts.size(); i++) {
              sentIntents.add(sentPI);
              deliveredIntents.add(deliveredPI);
            }
            sendInThread(smgr, to, parts, new ArrayList<>(sentIntents), new ArrayList<>(deliveredIntents), 0, uri, context);
          }
        } else {
          // Without splitting, SmsManager divides the whole body, but only one sent intent and one
          // delivered intent are passed, whatever the part count.
          ArrayList<String> parts = smgr.divideMessage(body);
          sentIntents.add(sentPI);
          deliveredIntents.add(deliveredPI);

          sendInThread(smgr, to, parts, sentIntents, deliveredIntents, 0, uri, context);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
