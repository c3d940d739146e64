/*
 * Queues downloadable items sent to this Android service in start intents and downloads them one
 * at a time while a foreground notification shows progress and offers a cancel button. An
 * ACTION_DOWNLOAD intent adds the item under a lock and calls processQueue. processQueue starts
 * the queue head only when no download subscription is active: DownloadEventSource runs on the IO
 * scheduler and delivers its events to DownloadListener on the main thread. An ACTION_CANCEL
 * intent raises the cancelled flag. The static id and title fields are shared state that any class
 * can read.
 */
package com.zh.chordslooper.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zh.chordslooper.R;
import com.zh.chordslooper.model.IDownloadable;
import com.zh.chordslooper.ui.ChordsLooperActivity;

import app.download.AnalyticsLogger;
import app.chords.core.event.DownloadEventSource;
import app.chords.core.event.DownloadListener;

import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadService extends Service {

  public static final String ACTION_DOWNLOAD = "com.zh.chordslooper.service" +
      ".action.DOWNLOAD";
  public static final String ACTION_CANCEL = "com.zh.chordslooper.service" +
      ".action.CANCEL";

  public static int downloadCount = 0;

  /**
   * Compared against incoming items to reject a repeat of the running download, and against cancel
   * requests to decide whether they apply.
   */
  public static String currentItemId = "";
  public static String currentItemTitle = "";
  public static String pendingItemId = "";

  /**
   * Holds the items waiting to start. It is appended inside synchronized(this) in onStartCommand,
   * and its head is taken by processQueue.
   */
  public Queue<IDownloadable> queue;

  /**
   * processQueue treats a null or disposed value as meaning that no download is running.
   */
  public Disposable disposable;

  public NotificationManager notificationManager;
  public NotificationCompat.Builder notificationBuilder;
  /**
   * The pattern "@@@" keeps three significant digits, so 12.345 formats as "12.3" and 0.5 as
   * "0.500".
   */
  public DecimalFormat decimalFormat;

  /**
   * Set by onStartCommand when a cancel request matches the current item or names no item.
   */
  public boolean cancelled = false;

  public File filesDir;

  @Override
  public void onCreate() {
    super.onCreate();
    queue = new LinkedList<>();
    notificationManager = (NotificationManager) getSystemService(
        Context.NOTIFICATION_SERVICE);
    decimalFormat = new DecimalFormat("@@@");

    filesDir = getFilesDir();
  }

  /**
   * Starts at most one item per call, so it must be called again once the active download ends for
   * the next item to begin.
   */
  public final void processQueue() {
    // start the next queued item only when no download is in progress
    if ((disposable == null || disposable.isDisposed()) && queue.peek() != null) {
      final IDownloadable item = queue.poll();

      // Progress 0 makes the bar indeterminate until the listener reports real progress.
      showNotification(item.getDownloadTitle(), 0, "");

      // run the download source on the worker scheduler and deliver its events to the listener
      DownloadEventSource eventSource = new DownloadEventSource(this, item);
      DownloadListener listener = new DownloadListener(this, item);
      Observable.create(eventSource).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(listener);

      // Analytics errors are swallowed so that they cannot affect a download that has already been
      // subscribed.
      try {
        HashMap<String, String> map = new HashMap<>();
        map.put("itemId", item.getDownloadId());
        AnalyticsLogger.logEvent("Download Started", map);
      } catch (Exception ignored) {}
    }
  }

  public final void removeNotification() {
    try {
      // Passing true removes the notification as well as leaving the foreground state.
      stopForeground(true);
    } catch (Exception ex) {
      Log.d("DownloadService", "exception removing notification for download, " +
          "e=" + ex);
    }
  }

  /**
   * Builds a new notification on every call and posts it under id 1110, which replaces the
   * previous one instead of adding another.
   */
  public final void showNotification(final String title, final int progress,
                               final String action) {
    try {
      // Create the NotificationChannel, but only on API 26+
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The channel is created on the first call, and later calls find it already registered.
        if (notificationManager.getNotificationChannel("7797") == null) {
          NotificationChannel channel = new NotificationChannel(
              "7797",
              "Download Progress",
              NotificationManager.IMPORTANCE_LOW);
          channel.setDescription("Show download progress and cancel " +
              "current download");
          channel.setShowBadge(false);
          channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
          notificationManager.createNotificationChannel(channel);
        }
      }

      Intent intent = new Intent(this, ChordsLooperActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
          intent, 0);
      notificationBuilder = new NotificationCompat.Builder(this, "7797")
          .setContentTitle(title)
          .setContentText(action)
          .setSmallIcon(R.drawable.ic_notif)
          .setColor(getColor(R.color.red))
          .setContentIntent(pendingIntent)
          .setPriority(Notification.PRIORITY_LOW);

      // The cancel intent carries no "itemId" extra, so onStartCommand reads a null id and cancels
      // whatever is running.
      Intent downloadService = new Intent(getApplicationContext(),
          DownloadService.class);
      downloadService.setAction(ACTION_CANCEL);
      PendingIntent pDownloadService = PendingIntent.getService(
          getApplicationContext(), 0, downloadService, 0);

      notificationBuilder.addAction(R.drawable.ic_close_notif, "Cancel", pDownloadService);
      // The maximum is 100, so progress is expected as a percentage from 0 to 100.
      // At 0 the bar is indeterminate until the first real progress arrives.
      notificationBuilder.setProgress(100, progress, progress == 0);

      startForeground(1110, notificationBuilder.build());

    } catch (Exception ex) {
      Log.d("DownloadService", "exception creating notification for download, e="
          + ex);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    removeNotification();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String newIntentAction = intent.getAction();

      Log.d("DownloadService", "onStartCommand action=" + newIntentAction);

      // When the service is started again, it promotes itself back to the foreground with the last
      // notification it built.
      if (notificationBuilder != null) {
        startForeground(1110, notificationBuilder.build());
      }

      switch (newIntentAction) {
        case ACTION_DOWNLOAD:
          IDownloadable newItem = intent.getParcelableExtra("item");

          // Locking makes the duplicate check and the append one step, so the same item cannot be
          // queued twice.
          synchronized (this) {
            if (queue.contains(newItem) || currentItemId == null ||
                currentItemId.equals(newItem.getDownloadId())){
              Log.d("DownloadService", "already contained in the queue");
            }else {
              queue.add(newItem);

              processQueue();
            }
          }
          break;
        case ACTION_CANCEL:
          String cancelItemId = intent.getStringExtra("itemId");
          // A null id means "cancel the current download", which is what the notification's Cancel
          // button sends.
          if (cancelItemId == null || cancelItemId.equals(currentItemId)) {
            cancelled = true;
          }
          break;
      }
    }
    // If the system kills the service, it is not restarted, and items still in the in-memory queue
    // are lost.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported, so the service can only be used through start intents.
    return null;
  }

  public static class DownloadException extends Exception {}
}
