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

import d.i.b.h_2;
import d.i.b.j_2;

import f.a.i_2;
import f.a.m.b;
import f.a.p.e.d.d_2;
import f.a.p.e.d.e_2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

public class DownloadService extends Service {

  public static final String ACTION_DOWNLOAD = "com.zh.chordslooper.service" +
      ".action.DOWNLOAD";
  public static final String ACTION_CANCEL = "com.zh.chordslooper.service" +
      ".action.CANCEL";

  public static int downloadCount = 0;

  public static String currentItemId = "";
  public static String pendingItemId = "";

  public Queue<IDownloadable> queue;

  public b disposable;

  public NotificationManager notificationManager;
  public j_2 notificationBuilder;
  public DecimalFormat decimalFormat;

  public boolean cancelled = false;

  public File filesDir;

  @Override
  public void onCreate() {
    super.onCreate();
    queue = new LinkedList<>();
    notificationManager = (NotificationManager) getSystemService(
        Context.NOTIFICATION_SERVICE);
    // Three significant digits, e.g. 12.345 formats as "12.3".
    decimalFormat = new DecimalFormat("@@@");

    filesDir = getFilesDir();
  }

  public final void processQueue() {
    // start the next queued item only when no download is in progress
    if ((disposable == null || disposable.i()) && queue.peek() != null) {
      final IDownloadable item = queue.poll();

      showNotification(item.getDownloadTitle(), 0, "");

      // run the download source on the worker scheduler and deliver its events to the listener
      DownloadEventSource eventSource = new DownloadEventSource(this, item);
      f.a.p.e.d.b source = new f.a.p.e.d.b<>(eventSource);
      i_2 workScheduler = f.a.r.a.a_4;
      Objects.requireNonNull(workScheduler, "scheduler is null");
      i_2 observeScheduler = f.a.l.a.a.a();
      DownloadListener listener = new DownloadListener(this, item);
      try {
        d_2 observeOnObserver = new d_2<>(listener, observeScheduler);
        try {
          e_2 subscribeTask = new e_2<>(observeOnObserver, source);
          observeOnObserver.c(subscribeTask);
          b scheduled = workScheduler.b(subscribeTask);
          f.a.p.a.e_2 taskDisposable = subscribeTask.d;
          Objects.requireNonNull(taskDisposable);
          f.a.p.a.b.c(taskDisposable, scheduled);
        } catch (NullPointerException ex) {
          throw ex;
        } catch (Throwable ex) {
          e.c.a.c.a.U(ex);
          NullPointerException wrapped = new NullPointerException("subscribeActual failed");
          wrapped.initCause(ex);
          throw wrapped;
        }
      } catch (NullPointerException ex) {
        throw ex;
      } catch (Throwable ex) {
        e.c.a.c.a.U(ex);
        NullPointerException wrapped = new NullPointerException("subscribeActual failed");
        wrapped.initCause(ex);
        throw wrapped;
      }

      // Analytics failures are swallowed so they never stop a download that has already been
      // started.
      try {
        HashMap<String, String> map = new HashMap<>();
        map.put("itemId", item.getDownloadId());
        AnalyticsLogger.logEvent("Download Started", map);
      } catch (Exception ignored) {}
    }
  }

  public final void removeNotification() {
    try {
      // Passing true also removes the notification.
      stopForeground(true);
    } catch (Exception ex) {
      Log.d("DownloadService", "exception removing notification for download, " +
          "e=" + ex);
    }
  }

  public final void showNotification(final String title, final int progress,
                               final String action) {
    try {
      // Create the NotificationChannel, but only on API 26+
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (notificationManager.getNotificationChannel("7797") == null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
      }

      Intent intent = new Intent(this, ChordsLooperActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
          intent, 0);
      // The channel id must match the one created above, or the notification has no channel on API
      // 26+.
      notificationBuilder = new j_2(this, "7797");
      notificationBuilder.d = j_2.b(title);
      notificationBuilder.e = j_2.b(action);
      notificationBuilder.r.icon = R.drawable.ic_notif;
      notificationBuilder.o = getColor(R.color.red);
      notificationBuilder.f = pendingIntent;
      notificationBuilder.g = Notification.PRIORITY_LOW;

      Intent downloadService = new Intent(getApplicationContext(),
          DownloadService.class);
      downloadService.setAction(ACTION_CANCEL);
      // This intent carries no "itemId" extra, so tapping Cancel always cancels the current
      // download.
      PendingIntent pDownloadService = PendingIntent.getService(
          getApplicationContext(), 0, downloadService, 0);

      notificationBuilder.b.add(new h_2
          (R.drawable.ic_close_notif,
              "Cancel", pDownloadService));
      // The maximum is 100, so progress is expected as a percentage from 0 to 100.
      notificationBuilder.j = 100;
      notificationBuilder.k = progress;
      // At 0 the bar is indeterminate until the first real progress arrives.
      notificationBuilder.l = progress == 0;

      // Always the same id as in onStartCommand, so each call replaces the notification instead of
      // adding another.
      startForeground(1110, notificationBuilder.a());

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

      if (notificationBuilder != null) {
        // Reposts the last built notification under the same id, keeping the service in the
        // foreground with its latest title and progress.
        startForeground(1110, notificationBuilder.a());
      }

      switch (newIntentAction) {
        case ACTION_DOWNLOAD:
          IDownloadable newItem = intent.getParcelableExtra("item");

          synchronized (this) {
            // A request is ignored when the item is already queued or is the one downloading. A
            // null currentItemId also makes every new request be ignored.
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
          // A cancel without an itemId, like the one from the notification button, targets
          // whatever is current. This only sets the flag; nothing here stops the running task.
          if (cancelItemId == null || cancelItemId.equals(currentItemId)) {
            cancelled = true;
          }
          break;
      }
    }
    // The queue lives only in memory, and the service is not restarted after its process is
    // killed.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public static class DownloadException extends Exception {}
}
