/*
 * Shows a reminder when launched, choosing its kind from the string extra "it": one of eight drink
 * hours, sleep, wakeup, sit, or a user-defined text. onCreate takes one of three routes. With the
 * lock screen up, it wakes the display, plays the default notification sound and shows a
 * RemindDialog. With action "maindialog", it shows the same dialog silently. With no action, it
 * posts a status-bar notification and closes. The locked and notification routes then call
 * nextremind, which can cancel the alarm named by the int extra "code" and broadcast that kind's
 * stored schedule. The receiver, keyguard lock and sound player are set up in onCreate and
 * released in onDestroy or the player's completion listener.
 */
package com.syderia.app.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.RemindDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindActivity extends Activity implements View.OnClickListener {

    /**
     * Owned jointly by onDestroy and the completion listener set in onCreate. Whichever of the two
     * runs last releases it, so a sound that outlives the screen is not cut off.
     */
    private MediaPlayer reminMediaPlayer;
    private TextView canc;
    private TextView ok;
    /**
     * Reassigned by every notification branch and only read straight after it is built there, so
     * it holds whichever notification this launch posted.
     */
    private Notification notification;
    /**
     * Stays null until nextremind loads it, and is reloaded on each call, so it reflects the
     * settings stored at the moment the reminder fires.
     */
    private UserSettings userSettings;
    private Vibrator vibrator;
    /**
     * Created unconditionally in onCreate because onDestroy calls reenableKeyguard on it for every
     * route, not only the locked one.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;

    /**
     * Lets any other component close this screen, for example after the reminder is handled
     * elsewhere. The broadcast must carry action "finish" and the boolean extra "finish" set to
     * true. A false or absent extra leaves the screen open.
     */
    private BroadcastReceiver dialogReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate admits only this action, so in practice the
            // boolean extra is what decides.
            if (intent.getAction().equals("finish")) {
                if (intent.getBooleanExtra("finish", false)) {
                    finish();
                }
            }
        }
    };

    /**
     * The lock state is tested first, and only when the device is unlocked does the intent's
     * action matter. A dialog therefore always wins over a notification while the lock screen is
     * up, whatever action the launcher set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Kept so the lock screen can be turned off below if the device is locked when the
        // reminder fires, and back on when this screen is destroyed.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        // Used only by the unlocked, action-less route, where every reminder kind becomes a
        // notification.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        IntentFilter intentFilter = new IntentFilter("finish");
        // Registered before any dialog is shown so a "finish" broadcast can close the screen on
        // every route. onDestroy unregisters it, so the pair must stay balanced.
        registerReceiver(dialogReceiver, intentFilter);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Created on every launch, including the "maindialog" path, where it is never started. It is
        // null on a phone without a notification sound, and the reminder then shows silently.
        reminMediaPlayer = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (reminMediaPlayer != null) {
            // The default notification sound plays once per reminder. A sound still playing when
            // the screen is destroyed is released once it completes.
            reminMediaPlayer.setLooping(false);
            reminMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isDestroyed()) {
                        mp.release();
                    }
                }
            });
        }
        // True while the lock screen is showing. This is the route where the user cannot see a
        // notification without unlocking, so a full dialog is shown instead.
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            // Undone by reenableKeyguard in onDestroy. Without that call the lock screen would
            // stay off after the reminder closes.
            mKeyguardLock.disableKeyguard();
            // The "it" extra must be present on every route. getStringExtra returns null for a
            // missing key, and calling equals on it throws. The drink hours map to their own
            // string and icon: 8, 10, 14, 20 and 22 use icon_250ml, 12 and 18 use icon_500ml, and
            // 16 uses icon_750ml.
            if (getIntent().getStringExtra("it").equals("it8")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                // Turning the screen on and drawing above the lock screen are what make the dialog
                // visible on a locked, dark device. The same pair of flags is added in every
                // branch of this route.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                // The four-argument RemindDialog form adds an icon. The sleep, wakeup, sit and
                // defined branches use the three-argument form without one.
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_8), R.drawable.icon_250ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("it10")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_10), R.drawable.icon_250ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("it12")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_12), R.drawable.icon_500ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("it14")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_14), R.drawable.icon_250ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("it16")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_16), R.drawable.icon_750ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("it18")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_18), R.drawable.icon_500ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("it20")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_20), R.drawable.icon_250ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("it22")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                        getString(R.string.drink_remind_22), R.drawable.icon_250ml);
                drinkdialog.show();
            } else if (getIntent().getStringExtra("it").equals("sleep")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog sleepdialog = new RemindDialog(RemindActivity.this, "睡眠提醒", "亲，睡觉时间到啦");
                sleepdialog.show();
            } else if (getIntent().getStringExtra("it").equals("wakeup")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog wakeupdialog = new RemindDialog(RemindActivity.this, "睡眠提醒", "亲，起床时间到啦");
                wakeupdialog.show();
            } else if (getIntent().getStringExtra("it").equals("sit")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog sitdialog = new RemindDialog(RemindActivity.this, "久坐提醒", getString(R.string.sit_remind_notification));
                sitdialog.show();
            } else if (getIntent().getStringExtra("it").equals("defined")) {
                if (reminMediaPlayer != null) reminMediaPlayer.start();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                RemindDialog definedialog = new RemindDialog(RemindActivity.this, "提醒", getIntent().getStringExtra("text"));
                definedialog.show();
            } else {
                finish();
            }
            // Runs for every value on the locked route, so a reminder seen on the lock screen is
            // followed up the same way as one posted as a notification.
            nextremind();
            initview();
        } else {
            // Only "maindialog" is acted on here. A null action falls to the notification route,
            // and any other action skips both blocks.
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals("maindialog")) {
                    // On this route the values drop the "it" prefix, so "8" here matches "it8"
                    // above. There is no sound, no window flags and no nextremind call, so the
                    // alarm named by "code" is left as it was.
                    if (getIntent().getStringExtra("it").equals("8")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_8), R.drawable.icon_250ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("10")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_10), R.drawable.icon_250ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("12")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_12), R.drawable.icon_500ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("14")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_14), R.drawable.icon_250ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("16")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_16), R.drawable.icon_750ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("18")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_18), R.drawable.icon_500ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("20")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_20), R.drawable.icon_250ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("22")) {
                        RemindDialog drinkdialog = new RemindDialog(RemindActivity.this, "饮水提醒",
                                getString(R.string.drink_remind_22), R.drawable.icon_250ml);
                        drinkdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("sleep")) {
                        RemindDialog sleepdialog = new RemindDialog(RemindActivity.this, "睡眠提醒", "亲，睡觉时间到啦");
                        sleepdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("wakeup")) {
                        RemindDialog wakeupdialog = new RemindDialog(RemindActivity.this, "睡眠提醒", "亲，起床时间到啦");
                        wakeupdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("sit")) {
                        RemindDialog sitdialog = new RemindDialog(RemindActivity.this, "久坐提醒", getString(R.string.sit_remind_notification));
                        sitdialog.show();
                    } else if (getIntent().getStringExtra("it").equals("defined")) {
                        RemindDialog definedialog = new RemindDialog(RemindActivity.this, "提醒", getIntent().getStringExtra("text"));
                        definedialog.show();
                    } else {
                        finish();
                    }
                    // Runs even after the else branch's finish(), as on the locked route.
                    initview();
                }
            } else {
                // The notification route. It plays the sound, posts a notification, follows up
                // with nextremind and closes, so the activity never shows a dialog of its own.
                if (getIntent().getStringExtra("it").equals("it8")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    // The same text serves as ticker and content text, so the status bar and the
                    // expanded notification read alike.
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_8)).
                            setSmallIcon(R.drawable.ic_launcher);
                    // Tapping the notification opens InHealthLeadActivity with "i" set to the kind
                    // without its prefix: the hour "8" here, or "sleep", "wakeup", "sit" or
                    // "defined" in later branches.
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "8");
                    // setFlags replaces all launch flags. SINGLE_TOP means an InHealthLeadActivity
                    // already on top receives the intent through onNewIntent instead of being
                    // started again.
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Every branch uses request code 0 with the same target, and extras do not
                    // count when PendingIntents are matched. With FLAG_UPDATE_CURRENT, each new
                    // reminder rewrites the extras of the one shared PendingIntent, so an older
                    // notification still showing opens with the newest extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_8)).build();
                    // A plain assignment, so it replaces any flags build() had set, leaving only
                    // auto-cancel: the notification disappears once tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // All eight drink hours post under id 0, so a later drink reminder replaces an
                    // earlier one that is still showing, for example the 10 o'clock one replacing
                    // the 8 o'clock one.
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("it10")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_10)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "10");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_10)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("it12")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_12)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "12");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_12)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("it14")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_14)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "14");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_14)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("it16")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_16)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "16");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_16)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("it18")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_18)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "18");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_18)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("it20")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_20)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "20");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_20)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("it22")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.drink_remind_22)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "22");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.drink_reminder))
                            .setContentText(getString(R.string.drink_remind_22)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, notification);
                } else if (getIntent().getStringExtra("it").equals("sleep")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker("亲，睡觉时间到啦").
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "sleep");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.sleep_reminder))
                            .setContentText("亲，睡觉时间到啦").build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // Title comes from the sleep_reminder resource, while the text is the literal
                    // used by the sleep dialog.
                    mNotificationManager.notify(1, notification);
                } else if (getIntent().getStringExtra("it").equals("wakeup")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker("亲，起床时间到啦").
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "wakeup");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.sleep_reminder))
                            .setContentText("亲，起床时间到啦").build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(1, notification);
                } else if (getIntent().getStringExtra("it").equals("sit")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getString(R.string.sit_remind_notification)).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "sit");
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.sit_reminder))
                            .setContentText(getString(R.string.sit_remind_notification)).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(2, notification);
                } else if (getIntent().getStringExtra("it").equals("defined")) {
                    if (reminMediaPlayer != null) reminMediaPlayer.start();
                    Notification.Builder builder = new Notification.Builder(RemindActivity.this).
                            setTicker(getIntent().getStringExtra("text")).
                            setSmallIcon(R.drawable.ic_launcher);
                    Intent it = new Intent(RemindActivity.this, InHealthLeadActivity.class);
                    it.putExtra("i", "defined");
                    it.putExtra("text", getIntent().getStringExtra("text"));
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(RemindActivity.this,
                            0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder.setContentIntent(pendingIntent)
                            .setContentTitle("提醒")
                            .setContentText(getIntent().getStringExtra("text")).build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(3, notification);
                }
                // Also reached when "it" matched no branch: nothing is posted, but nextremind
                // still runs and the screen closes.
                nextremind();
                finish();
            }
        }
    }

    /**
     * Gives back what onCreate took: the "finish" receiver, the lock screen and the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dialogReceiver);
        // Called on every route, including those where disableKeyguard never ran.
        mKeyguardLock.reenableKeyguard();
        // A still-playing player is left to the completion listener, which sees isDestroyed() true
        // and releases it when the sound ends.
        if (reminMediaPlayer != null && !reminMediaPlayer.isPlaying()) {
            reminMediaPlayer.release();
        }
    }

    /**
     * Cancels the alarm that launched this reminder and broadcasts the settings of the matching
     * kind with "open" set to true. It acts only when Utils.isKitKat() holds and the int extra
     * "code" is non-zero. A launch without "code" reads 0 and does nothing.
     */
    private void nextremind() {
        if (Utils.isKitKat()) {
            if (getIntent().getIntExtra("code", 0) != 0) {
                // Loaded fresh here rather than in onCreate, so the schedule sent reflects the
                // latest stored settings.
                userSettings = UserSettings.loaduserSettings();
                Intent ito = new Intent();
                // Starts empty and is replaced only when a stored entry matches, which the defined
                // branch relies on.
                JSONObject jo = new JSONObject();
                // Uses the same "code" value as the request code of the alarm's PendingIntent, so
                // only that one alarm is removed.
                cancelRemind(RemindActivity.this, getIntent().getIntExtra("code", 0));
                if (getIntent().getStringExtra("it").equals("defined")) {
                    try {
                        // Null slots in definedRemind are skipped. Every entry is checked, so if
                        // two share the launch's "name" extra, the later one wins.
                        for (int i = 0; i < userSettings.definedRemind.length(); i++) {
                            if (!userSettings.definedRemind.isNull(i)) {
                                if (userSettings.definedRemind.getJSONObject(i).getString("name").equals(getIntent().getStringExtra("name"))) {
                                    jo = userSettings.definedRemind.getJSONObject(i);
                                }
                            }
                        }
                        // The action and "open" are set before the first getter. If no entry
                        // matched, jo is still empty, jo.getInt("id") throws, and the broadcast is
                        // still sent carrying only the action and "open".
                        ito.setAction("definedremind");
                        ito.putExtra("open", true);
                        // Every field is read with a strict getter, so one missing key stops the
                        // copy at that point and leaves the later extras unset.
                        ito.putExtra("id", jo.getInt("id"));
                        ito.putExtra("name", jo.getString("name"));
                        ito.putExtra("time", jo.getString("time"));
                        ito.putExtra("monday", jo.getBoolean("monday"));
                        ito.putExtra("tuesday", jo.getBoolean("tuesday"));
                        ito.putExtra("wednesday", jo.getBoolean("wednesday"));
                        ito.putExtra("thursday", jo.getBoolean("thursday"));
                        ito.putExtra("friday", jo.getBoolean("friday"));
                        ito.putExtra("saturday", jo.getBoolean("saturday"));
                        ito.putExtra("sunday", jo.getBoolean("sunday"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (getIntent().getStringExtra("it").equals("sleep") || getIntent().getStringExtra("it").equals("wakeup")) {
                    ito.setAction("sleepremind");
                    ito.putExtra("open", true);
                    ito.putExtra("sleeptime", userSettings.sleep_remind_time);
                    ito.putExtra("wakeuptime", userSettings.wakeup_remind_time);
                } else if (getIntent().getStringExtra("it").equals("sit")) {
                    try {
                        // Only the first entry of sitRemind is read. A single sit schedule is
                        // assumed.
                        jo = userSettings.sitRemind.getJSONObject(0);
                        ito.setAction("sitremind");
                        ito.putExtra("open", true);
                        ito.putExtra("time", jo.getString("time"));
                        ito.putExtra("monday", jo.getBoolean("monday"));
                        ito.putExtra("tuesday", jo.getBoolean("tuesday"));
                        ito.putExtra("wednesday", jo.getBoolean("wednesday"));
                        ito.putExtra("thursday", jo.getBoolean("thursday"));
                        ito.putExtra("friday", jo.getBoolean("friday"));
                        ito.putExtra("saturday", jo.getBoolean("saturday"));
                        ito.putExtra("sunday", jo.getBoolean("sunday"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ito.setAction("drinkremind");
                    ito.putExtra("open", true);
                }
                // Sent as an implicit broadcast with no target class. It reaches whichever
                // receivers registered for the chosen action.
                sendBroadcast(ito);
            }
        }
    }

    /**
     * Looks the two buttons up in the current content view. The results are stored in canc and ok.
     */
    private void initview() {
        canc = (TextView) findViewById(R.id.bt_cancel);
        ok = (TextView) findViewById(R.id.bt_ok);
    }

    /**
     * Both buttons close the screen. Closing runs onDestroy, which restores the lock screen and
     * releases or hands off the player.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel: {
                finish();
                break;
            }
            case R.id.bt_ok: {
                finish();
                break;
            }
        }
    }

    /**
     * Builds a PendingIntent equal to the one the alarm was set with. It targets this activity
     * with a bare intent, and alarmId is the request code. Extras are ignored when matching, so no
     * extras are needed to find it.
     */
    private void cancelRemind(Context context, int alarmId) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent it = new Intent(context, RemindActivity.class);
        // Flag 0 returns the existing PendingIntent if one matches, or makes a new one.
        // AlarmManager.cancel then removes any alarm set with an equal PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, alarmId, it, 0);
        am.cancel(pi);
    }

    /**
     * Sends a two-byte payload through ColorRequest.sendNotify and cancels it three seconds later.
     */
    private void sendToWatch() {
        byte[] payload = new byte[2];
        // Only the first byte is set. The second keeps Java's default of zero.
        payload[0] = 0x01;
        ColorRequest.sendNotify(payload);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms after posting, unless the thread's Looper has quit by then.
                ColorRequest.cancelNotify();
            }
        }, 3000);
    }
}
