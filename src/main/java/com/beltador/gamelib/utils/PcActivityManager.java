/*
 * Tracks activity lifecycle for the whole app once init registers a single callback object. It
 * keeps weak references to created activities, the last resumed activity and a count of started
 * activities. When the count goes from 0 to 1, listeners get onForeBackground(false), and each
 * stop that leaves the count at 0 sends them true. All state is static; before init nothing is
 * tracked, the count stays 0 and isInBackground reports true.
 */
package com.beltador.gamelib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PcActivityManager {

    /**
     * Counts activities that are started and not yet stopped.
     */
    private static final AtomicInteger activeCount = new AtomicInteger();
    private static boolean background;
    private static WeakReference<Activity> topRef = null;

    private static Application.ActivityLifecycleCallbacks callbacks;

    private static final List<OnForeBackground> FORE_BACKGROUNDS = new ArrayList<>();

    /**
     * Weak references keep destroyed activities collectable; removal on destroy relies on
     * HashWeakReference matching a fresh wrapper around the same activity.
     */
    private static final LinkedHashSet<HashWeakReference<Activity>> activities = new LinkedHashSet<>();

    /**
     * Returns the live set itself, so callers see later additions and removals.
     */
    public static Collection<? extends WeakReference<? extends Activity>> getActivityReferences() {
        return activities;
    }

    public static Activity getTopActivity() {
        if (topRef == null) return null;
        return topRef.get();
    }

    public static synchronized void init(Application application) {
        // Synchronised and guarded, so repeated calls register the callbacks only once; a null
        // application is ignored.
        if (callbacks == null && application != null) {
            callbacks = new PcActivityLifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static boolean isInBackground() {
        return activeCount.get() == 0;
    }

    public static boolean isInForeground() {
        return activeCount.get() > 0;
    }

    public static void register(OnForeBackground foreBackground) {
        FORE_BACKGROUNDS.add(foreBackground);
    }

    public static boolean remove(OnForeBackground callback) {
        return FORE_BACKGROUNDS.remove(callback);
    }

    public static class HashWeakReference<T> extends WeakReference<T> {

        public HashWeakReference(T referent) {
            super(referent);
        }

        public HashWeakReference(T referent, ReferenceQueue<? super T> q) {
            super(referent, q);
        }

        /**
         * Wrappers are equal when their referents are equal, and two cleared wrappers are equal to
         * each other. Against a non-wrapper, the referent is compared to the object directly, and
         * a cleared wrapper equals anything.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof HashWeakReference) {
                T ref1 = get();
                Object ref2 = ((HashWeakReference) other).get();
                return ref1 == null ? ref2 == null : ref1.equals(ref2);
            } else {
                return get() == null || get().equals(other);
            }
        }

        @Override
        public int hashCode() {
            // The hash follows the referent and becomes 0 once the referent is cleared.
            T value = get();
            if (value == null) {
                return 0;
            } else {
                return value.hashCode();
            }
        }
    }

    public static class PcActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private PcActivityLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(new HashWeakReference<>(activity));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(new HashWeakReference<>(activity));
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set on each resume and not cleared elsewhere, so getTopActivity returns the last
            // resumed activity while it is still reachable, or null once it has been collected.
            topRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: going from 0 to 1 notifies foreground; a second activity starting (1 to 2)
            // notifies nothing.
            if (activeCount.incrementAndGet() == 1) {
                for (OnForeBackground callback : FORE_BACKGROUNDS) {
                    callback.onForeBackground(false);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activeCount.getAndDecrement();
            // Checked after the decrement, so going from 1 to 0 notifies background with true.
            if (isInBackground()) {
                for (OnForeBackground callback : FORE_BACKGROUNDS) {
                    callback.onForeBackground(true);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    public interface OnForeBackground {

        void onForeBackground(boolean isBackground);
    }

}
