/*
 * Shows a foreground notification with the game's download progress while the app is in the
 * background. The game calls the static entry points with a callback name and JSON data, or
 * registers an IDownload that is polled once a second. Each progress value becomes an intent with
 * a STATE action code, and onStartCommand turns that intent into a progress update, a completion
 * or a stop of the notification. Shared static state links the pieces: isCalled decides whether a
 * started service may stay alive at all. The handler and the foreground/background listener let a
 * return to foreground stop the notification.
 */
package com.beltador.gamelib.utils.download;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.Results;

public class DownloadService extends Service
{
    private static final String TAG = DownloadService.class.getSimpleName();

    public static final class Action
    {
        /**
         * Codes carried in the STATE extra. An intent without the extra reads as 0, which matches
         * no case in onStartCommand, so it only logs and returns START_NOT_STICKY.
         */
        private static final int START = 0x01;
        private static final int UPDATE_PROGRESS = 0x02;
        private static final int FINISH = 0x03;
        private static final int STOP = 0x04;

        private Action()
        {
        }
    }

    /**
     * Null doubles as the "not registered" flag, so each progress cycle registers the listener at
     * most once, until a finish or clearForeBackgroundListener resets it.
     */
    private static volatile PcActivityManager.OnForeBackground foreBackgroundListener;
    /**
     * Created on the looper of the first notifyProgress caller and set back to null when the
     * listener is cleared, so the next notifyProgress creates a fresh one.
     */
    private static Handler handler;
    private static final String STATE = "STATE";
    private static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    private static final String NOTIFICATION_CONTENT = "NOTIFICATION_CONTENT";
    private static final String NOTIFICATION_PROGRESS = "NOTIFICATION_PROGRESS";

    /**
     * Set by registerDownloadCallback and read by the polling runnable; while it is non-null, a
     * return to foreground keeps the listener registered.
     */
    private static IDownload iDownloadCallback;
    private static final int DOWNLOAD_CALLBACK_INTERVAL = 1000;
    /**
     * Read in onCreate and onStartCommand: until notifyTest or registerDownloadCallback sets it,
     * any started service stops itself at once. Nothing here sets it back to false.
     */
    private static volatile boolean isCalled;

    /**
     * Registers the listener once, and only while progress is showing. When the app returns to
     * foreground, it posts a STOP to the service.
     */
    private static void initForeBackgroundListener()
    {
        if(foreBackgroundListener == null)
        {
            foreBackgroundListener = new PcActivityManager.OnForeBackground()
            {
                @Override
                public void onForeBackground(boolean isBackground)
                {
                    // The handler is null after clearForeBackgroundListener, so a late foreground
                    // event posts nothing.
                    if(!isBackground && handler != null)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Each return to foreground removes the notification through a
                                // STOP intent. While a game callback is still set the listener
                                // stays, so a later return to foreground stops the notification
                                // again.
                                stopService(DALREMEX.getInstance().getApplication());
                                if(iDownloadCallback == null)
                                {
                                    clearForeBackgroundListener();
                                }
                            }
                        });
                    }
                }
            };
            PcActivityManager.register(foreBackgroundListener);
        }
    }

    public static void notifyTest(String callback, String data)
    {
        // Expects data such as {"progress":42}. The value takes the same range handling as
        // notifyProgress.
        JSONObject json = JSON.parseObject(data);
        int progress = ParseTypeUtils.getInt(json, "progress");
        // Set before the progress is posted so the started service passes the isCalled check
        // instead of stopping itself.
        isCalled = true;
        notifyProgress(progress);
        DALREMEX.getInstance().sendCB2Unity(callback, Results.success());
    }

    public static void clearNotification(String callback, String data)
    {
        stopService(DALREMEX.getInstance().getApplication());
        DALREMEX.getInstance().sendCB2Unity(callback, Results.success());
    }

    public static void notify(String callback, String data)
    {
        JSONObject json = JSON.parseObject(data);
        String title = ParseTypeUtils.getString(json, "title", true);
        String body = ParseTypeUtils.getString(json, "body", true);
        String downloadingTitle = ParseTypeUtils.getString(json, "downloadingTitle", true);
        String downloadingBody = ParseTypeUtils.getString(json, "downloadingBody", true);
        DownloadNotificationUtils.init(downloadingTitle, downloadingBody, title, body);
        DALREMEX.getInstance().sendCB2Unity(callback, Results.success());
    }

    public static void notifyProgressWhenBackground(int progress)
    {
        // Polled progress is shown only while the app is in the background; in the foreground the
        // value is dropped.
        if(PcActivityManager.isInBackground())
        {
            notifyProgress(progress);
        }
    }

    public static void notifyProgress(int progress)
    {
        if(handler == null)
        {
            handler = new Handler(Looper.myLooper());
        }
        // Only 0 to 99 updates the notification. For example, 42 posts UPDATE_PROGRESS and
        // registers the listener, 100 posts FINISH, and -1 or 150 do nothing.
        if(progress < 0 || progress >= 100)
        {
            // 100 is the only out-of-range value that acts: it shows completion and removes the
            // listener together with the handler.
            if(progress == 100)
            {
                showFinish(DALREMEX.getInstance().getApplication());
                clearForeBackgroundListener();
            }
            return;
        }
        updateProgress(DALREMEX.getInstance().getApplication(), progress);
        // Registering after the update ties the listener's life to a visible progress
        // notification.
        initForeBackgroundListener();
    }

    private static void clearForeBackgroundListener()
    {
        if(foreBackgroundListener != null)
        {
            PcActivityManager.remove(foreBackgroundListener);
            foreBackgroundListener = null;
            handler = null;
        }
    }

    public static void start(Context context)
    {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(STATE, Action.START);
        try
        {
            // Every intent helper starts the service this way and logs a failed start instead of
            // throwing, so the game's flow goes on.
            context.startForegroundService(intent);
        }
        catch(Exception e)
        {
            PGLog.e(TAG + " cannot start download service", e);
        }
    }

    public static void registerDownloadCallback(IDownload callback)
    {
        PGLog.d(TAG + " registerDownloadCallback");
        // Set before the callback is stored, so the service started by a later poll is allowed to
        // stay.
        isCalled = true;
        iDownloadCallback = callback;
        if(callback != null)
        {
            // Removing first keeps a single polling chain when a callback is registered again. The
            // first poll runs one interval, 1000 ms, later.
            MainThreadUtil.remove(runnable);
            MainThreadUtil.postDelayed(runnable, DOWNLOAD_CALLBACK_INTERVAL);
        }
    }

    private static final Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            PGLog.d(TAG + "  callback from game");
            if(iDownloadCallback != null)
            {
                int progress = iDownloadCallback.getProgress();
                PGLog.d(TAG + "  progress from game: " + progress);
                // For example, 42 shows progress if the app is in the background and polls again
                // in 1000 ms. 100 shows completion only if the app is in the background, and
                // polling stops either way.
                notifyProgressWhenBackground(progress);
                if(progress < 100)
                {
                    // Polling goes on for any value below 100, negatives included, and stops at
                    // 100 or above or once the callback is null.
                    MainThreadUtil.postDelayed(runnable, DOWNLOAD_CALLBACK_INTERVAL);
                }
            }
        }
    };

    public static void unregisterDownloadCallback()
    {
        PGLog.d(TAG + " unregisterDownloadCallback");
        // Removing the runnable first stops a poll that is already scheduled.
        MainThreadUtil.remove(runnable);
        iDownloadCallback = null;
    }

    public static void updateProgress(Context context, int progress)
    {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(NOTIFICATION_PROGRESS, progress);
        intent.putExtra(STATE, Action.UPDATE_PROGRESS);
        try
        {
            context.startForegroundService(intent);
        }
        catch(Exception e)
        {
            PGLog.e(TAG + " download service update progress failed", e);
        }
    }

    public static void showFinish(Context context)
    {
        PGLog.d(" show finish");
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(STATE, Action.FINISH);
        try
        {
            context.startForegroundService(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            PGLog.e(TAG + " showFinish failed", e);
        }
    }

    private static void stopService(Context context)
    {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(STATE, Action.STOP);
        try
        {
            context.startForegroundService(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            PGLog.e(TAG + " stop failed", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        PGLog.d(TAG + " onCreate startForeground");
        DownloadNotificationUtils.createNotificationChannel(this);
        // A service launched with startForegroundService must call startForeground shortly after
        // it starts, so this runs even when the service is about to stop itself.
        startForeground(DownloadNotificationUtils.getNotificationId(), DownloadNotificationUtils.createProgressNotification(this));
        if(!isCalled)
        {
            PGLog.d(TAG + " onCreate stopSelf");
            // With no game caller yet, the notification is removed and the service ends right
            // after creation.
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent == null)
        {
            return START_NOT_STICKY;
        }
        int state = intent.getIntExtra(STATE, 0);
        PGLog.d(TAG + " state=" + state);
        if(!isCalled)
        {
            // The same foreground requirement is met for this start command before the service
            // stops.
            startForeground(DownloadNotificationUtils.getNotificationId(), DownloadNotificationUtils.createProgressNotification(this));
            PGLog.d(TAG + " onStartCommand stopSelf");
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        switch(state)
        {
            case Action.START:
            {
                Notification notification = DownloadNotificationUtils.createProgressNotification(this);
                startForeground(DownloadNotificationUtils.getNotificationId(), notification);
                PGLog.d(TAG + " start");
                break;
            }

            case Action.UPDATE_PROGRESS:
            {
                int progress = intent.getIntExtra(NOTIFICATION_PROGRESS, 0);
                // Negative values are clamped, so -5 is shown as 0.
                progress = progress < 0 ? 0 : progress;
                Notification notification = DownloadNotificationUtils.createProgressNotification(this, progress);
                startForeground(DownloadNotificationUtils.getNotificationId(), notification);
                DownloadNotificationUtils.notifyProgress(this, progress);
                PGLog.d(TAG + " show notification, progress: " + progress);
                break;
            }

            case Action.FINISH:
            {
                // Shows 100, removes the foreground notification with stopForeground(true) and
                // ends the service. Only after that does it post the completed notification
                // through DownloadNotificationUtils.
                Notification notification = DownloadNotificationUtils.createProgressNotification(this, 100);
                startForeground(DownloadNotificationUtils.getNotificationId(), notification);
                stopForeground(true);
                stopSelf();
                DownloadNotificationUtils.notifyCompleted(this);
                PGLog.d(TAG + " show notification completely");
                break;
            }

            case Action.STOP:
            {
                // STOP still calls startForeground first so this start command meets the
                // foreground requirement before the notification is removed.
                Notification notification = DownloadNotificationUtils.createProgressNotification(this);
                startForeground(DownloadNotificationUtils.getNotificationId(), notification);
                stopForeground(true);
                stopSelf();
                PGLog.d(TAG + " stop");
                break;
            }
        }
        return START_NOT_STICKY;
    }
}
