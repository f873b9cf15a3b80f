/*
 * Holds downloads that failed in two lists, one for tasks that may run on any connection and one
 * for tasks that need Wi-Fi, and hands each list back to FileDownloaderWrapper once the matching
 * network check passes. Every add, removal and resume runs as a Runnable on the main-looper
 * Handler, so the plain ArrayLists are only changed on that one thread. Resumes are debounced:
 * each OnUiThread call cancels the pending runnable and reposts it, so a burst of calls ends in a
 * single resume. Wi-Fi failures are kept only after setCanAddFailedTaskOfRequiredWifi(true), and
 * the first one shows a pause notification that the Wi-Fi resume cancels.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FailedTasksManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read inside the delayed runnable, so its value when that runnable runs, 2 seconds after the
     * failure is reported, decides whether the task is kept.
     */
    private static boolean canAddFailedTaskOfRequiredWifi = false;
    private static final List<Downloader.Download> failedDownloadListOfRequiredWifi = new ArrayList<>(128);
    /**
     * One shared instance, so removeCallbacks can find and cancel a resume that is still pending.
     */
    private static final Runnable resumeFailedTasksOfRequiredWifiRunnable = new Runnable() {
        @Override
        public void run() {
            resumeFailedTasksOfRequiredWifi();
        }
    };
    private static final List<Downloader.Download> failedDownloadListOfNoLimit = new ArrayList<>(128);
    private static final Runnable resumeFailedTasksOfNoLimitRunnable = new Runnable() {
        @Override
        public void run() {
            resumeFailedTasksOfNoLimit();
        }
    };

    /**
     * Linear scan that matches by id, not by object identity, so two Download objects with the
     * same id count as one entry.
     */
    private static boolean contains(List<Downloader.Download> list, String downloadId) {
        if(list!=null && list.size()>0){
            for (Downloader.Download d : list) {
                if (d.getId().equals(downloadId)){
                    return true;
                }
            }
        }
        return false;
    }

    public static void receiveFailedTaskOfNoLimit(final Downloader.Download download) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (contains(failedDownloadListOfNoLimit, download.getId())) {
                    PGLog.d("[receiveFailedTaskOfNoLimit] already contains " + download.getId());
                    return;
                }
                PGLog.d("[receiveFailedTaskOfNoLimit] add " + download.getId());
                failedDownloadListOfNoLimit.add(download);
            }
        });
    }

    public static void receiveFailedTaskOfRequiredWifi(final Downloader.Download download) {
        // The empty-list check comes before the duplicate check. An empty list cannot already hold
        // the id, so the notification fires only when the list goes from empty to non-empty.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!canAddFailedTaskOfRequiredWifi) {
                    PGLog.d("[receiveFailedTaskOfRequiredWifi] can not add task.");
                    return;
                }
                if (failedDownloadListOfRequiredWifi.size() < 1) {
                    PGLog.d("[receiveFailedTaskOfRequiredWifi] download pause notification");
                    DownloadNotificationUtils.notifyPauseBecauseNetwork();
                }
                if (contains(failedDownloadListOfRequiredWifi, download.getId())) {
                    PGLog.d("[receiveFailedTaskOfRequiredWifi] already contains " + download.getId());
                    return;
                }
                PGLog.d("[receiveFailedTaskOfRequiredWifi] add " + download.getId());
                failedDownloadListOfRequiredWifi.add(download);
            }
        }, 2000);
    }

    /**
     * Collapses the array into a set of ids. A null or empty array posts nothing.
     */
    public static void removeTasks(final Downloader.Download[] downloads) {
        if (downloads != null && downloads.length > 0) {
            Set<String> idSet = new HashSet<>(downloads.length);
            for (Downloader.Download d : downloads) {
                idSet.add(d.getId());
            }
            removeTasks(idSet);
        }
    }

    private static void resumeFailedTasksOfNoLimit() {
        PGLog.d("resumeFailedTasksOfNoLimit");
        // When offline, the list is left as it is, so a later resume call can still pick these
        // tasks up.
        if (!NetworkUtil.isConnected(DALREMEX.getInstance().getApplication())) {
            PGLog.d("[resumeFailedTasksOfNoLimit] failed, because network is not connected.");
            return;
        }
        List<Downloader.Download> list = failedDownloadListOfNoLimit;
        int failedCount = list.size();
        PGLog.d("[resumeFailedTasksOfNoLimit] the count of tasks is " + failedCount);
        if (failedCount > 0) {
            // The tasks are copied to an array before clear(). The list is emptied right after
            // subscribing, without waiting for the result on Schedulers.single, so a task that
            // fails again is held only if it is passed to a receive method again.
            FileDownloaderWrapper.getInstance()
                    .download(list.toArray(new Downloader.Download[0]))
                    .subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.single())
                    .subscribe();
            list.clear();
        }
    }

    public static void resumeFailedTasksOfNoLimitOnUiThread() {
        PGLog.d("resumeFailedTasksOfNoLimitOnUiThread");
        mainHandler.removeCallbacks(resumeFailedTasksOfNoLimitRunnable);
        // Debounce: calls at 0 s and 1 s leave a single run at 4 s, because the second call
        // removes the first pending post.
        mainHandler.postDelayed(resumeFailedTasksOfNoLimitRunnable, 3000);
    }

    private static void resumeFailedTasksOfRequiredWifi() {
        PGLog.d("resumeFailedTasksOfRequiredWifi");
        Application context = DALREMEX.getInstance().getApplication();
        if (!NetworkUtil.isWifiConnected(context)) {
            PGLog.d("[resumeFailedTasksOfRequiredWifi] failed, because wifi is not connected.");
            return;
        }
        // Cancels the pause notification as soon as Wi-Fi is back, even when no tasks are queued.
        DownloadNotificationUtils.cancel(context);
        List<Downloader.Download> list = failedDownloadListOfRequiredWifi;
        int failedCount = list.size();
        PGLog.d("[resumeFailedTasksOfRequiredWifi] the count of tasks is " + failedCount);
        if (failedCount > 0) {
            FileDownloaderWrapper.getInstance()
                    .download(list.toArray(new Downloader.Download[0]))
                    .subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.single())
                    .subscribe();
            list.clear();
        }
    }

    public static void resumeFailedTasksOfRequiredWifiOnUiThread() {
        PGLog.d("resumeFailedTasksOfRequiredWifiOnUiThread");
        mainHandler.removeCallbacks(resumeFailedTasksOfRequiredWifiRunnable);
        mainHandler.postDelayed(resumeFailedTasksOfRequiredWifiRunnable, 3000);
    }

    public static void setCanAddFailedTaskOfRequiredWifi(boolean can) {
        canAddFailedTaskOfRequiredWifi = can;
    }

    /**
     * String form of removeTasks. Duplicate ids collapse in the set, and a null or empty array
     * does nothing.
     */
    public static void removeTasks(final String[] downloadIds) {
        if (downloadIds != null && downloadIds.length > 0) {
            Set<String> set = new HashSet<>(downloadIds.length);
            set.addAll(Arrays.asList(downloadIds));
            removeTasks(set);
        }
    }

    /**
     * Removes the given ids from both lists on the main thread, which is the same thread that adds
     * to them.
     */
    private static void removeTasks(final Set<String> downloadIds) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadIds == null || downloadIds.size() <= 0) {
                    return;
                }
                // iterator.remove() deletes entries during the walk. Calling the list's own remove
                // inside the loop would throw ConcurrentModificationException.
                for (Iterator<Downloader.Download> iterator = failedDownloadListOfRequiredWifi.iterator(); iterator.hasNext(); ) {
                    Downloader.Download download = iterator.next();
                    if (downloadIds.contains(download.getId())) {
                        PGLog.d("[removeTasks] remove from failedDownloadListOfRequiredWifi: " + download.getId());
                        iterator.remove();
                    }
                }
                for (Iterator<Downloader.Download> iterator = failedDownloadListOfNoLimit.iterator(); iterator.hasNext(); ) {
                    Downloader.Download download = iterator.next();
                    if (downloadIds.contains(download.getId())) {
                        PGLog.d("[removeTasks] remove from failedDownloadListOfNoLimit: " + download.getId());
                        iterator.remove();
                    }
                }
            }
        });
    }
}
