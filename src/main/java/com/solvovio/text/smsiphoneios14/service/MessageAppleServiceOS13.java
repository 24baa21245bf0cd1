/*
 * Runs a foreground service that, when started with a thread id, floats a reply bubble for that
 * conversation over other apps and hides it after ten seconds. onStartCommand passes the id to
 * showBubble, which checks the overlay permission and the bubble preference, and showBubbleView
 * builds the CustomLayoutReply window. The bubble view, the window manager and one handler with
 * one hide runnable are shared state. A new bubble replaces the old one and restarts the timer,
 * and closing the bubble or destroying the service cancels the timer and removes the view.
 */
package com.solvovio.text.smsiphoneios14.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.solvovio.text.smsiphoneios14.widget.layout.CustomLayoutReply;

import app.core.MessageStore;
import app.prefs.AppPrefs;
import app.resources.DrawableResources;

import contact.Conversation;

import notification.NotificationHelper;

public class MessageAppleServiceOS13 extends Service {

    private WindowManager windowManager;
    private CustomLayoutReply layoutReply;

    /**
     * The no-argument Handler posts to the looper of the thread that builds the service, which for
     * a service is the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = this::hideBubble;

    public MessageAppleServiceOS13() {}

    /**
     * Before Android M nothing is shown. From M on, the app needs the draw-over-other-apps
     * permission and the bubble preference must be on.
     */
    private void showBubble(long threadId) {
        Conversation conversation = MessageStore.getThreadById(threadId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                final boolean isBubbleEnable = AppPrefs.getInstance(this).getBoolean("STATE_ENABLE_BUBBLE", false);
                if (isBubbleEnable) {
                    showBubbleView(conversation);
                }
            }
        }
    }

    private void removeBubbleView() {
        if (layoutReply != null) {
            // layoutReply is cleared only when removal succeeds. If removeView throws, the field
            // keeps the old view.
            try {
                windowManager.removeView(layoutReply);
                layoutReply = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showBubbleView(Conversation conversation) {

        KeyguardManager myKM = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        boolean phoneLocked = false;
        if(myKM != null) {
            phoneLocked = myKM.inKeyguardRestrictedInputMode();
        }
        boolean isRunning = AppPrefs.getInstance(this).getBoolean("KEY_MESSAGE_RUNNING", false);
        boolean isBubbleEnabled = AppPrefs.getInstance(this).getBoolean("STATE_ENABLE_BUBBLE", false);

        // No bubble appears while the keyguard is up or while KEY_MESSAGE_RUNNING is set. Any
        // earlier bubble and its pending hide are cleared first, so the new one replaces it.
        if (!isRunning && isBubbleEnabled && !phoneLocked) {
            removeBubbleView();
            handler.removeCallbacks(runnable);
            layoutReply = new CustomLayoutReply(this, conversation, new CustomLayoutReply.Callback() {
                @Override
                public void onDismiss() {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // The notification id is the thread id narrowed to int, so thread 42
                        // cancels notification 42.
                        notificationManager.cancel((int)conversation.getThreadId());
                    }
                }

                @Override
                public void onClose() {
                    removeBubbleView();
                    handler.removeCallbacks(runnable);
                }
            });
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            // The bubble never takes key focus, and touches outside it reach the app underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            params.gravity = Gravity.TOP;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(layoutReply, params);
            // Hide after 10000 ms, which is ten seconds.
            handler.postDelayed(runnable, 10000);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later the service runs in the foreground under notification id 2, on
        // the channel that createChannel returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, NotificationHelper.createChannel(this))
                    .setSmallIcon(DrawableResources.ic_noti).build();
            startForeground(2, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            long threadId = intent.getLongExtra("KEY_THREAD_ID", 0);
            // Zero is the default for a missing extra, so it means no thread. START_STICKY can
            // restart the service with a null intent, and the null check covers that case.
            if (threadId != 0) {
                showBubble(threadId);
            }
        }
        return START_STICKY;
    }

    private void hideBubble() {
        removeBubbleView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        removeBubbleView();
        super.onDestroy();
    }
}
