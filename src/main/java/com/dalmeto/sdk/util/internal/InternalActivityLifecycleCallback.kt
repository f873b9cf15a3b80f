/*
 * Keeps a running count of started activities to tell when the app moves between foreground and
 * background, and remembers the most recently resumed activity. onActivityStarted and
 * onActivityStopped change the shared counter and notify registered stage listeners only when it
 * moves to or from zero. onActivityResumed and onActivityDestroyed maintain weak references so
 * that held activities can still be garbage collected. Nothing happens until the object is
 * registered with the application, which InternalInitializer does.
 */
package com.dalmeto.sdk.util.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dalmeto.sdk.util.interfaces.OnStageChangedListener
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * tracks foreground state by adding one per started activity and taking one per stopped activity;
 * zero means background
 */
internal object InternalActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * counts activities between start and stop; e.g. A started (1), B started (2), A stopped (1)
     * keeps the app in front.
     */
    private val activatedCount = AtomicInteger()
    /**
     * every resume appends a new entry, so one activity can appear several times until it is
     * destroyed.
     */
    internal val references = mutableListOf<WeakReference<out Activity>>()
    private val stageChangedListeners = mutableListOf<OnStageChangedListener>()

    /**
     * weak so the last resumed activity is not kept alive; topActivity turns null once it is
     * collected.
     */
    private var topReference: WeakReference<Activity> = WeakReference(null)

    internal val topActivity: Activity?
        get() = topReference.get()

    internal val backStage: Boolean
        get() = activatedCount.get() == 0

    internal val frontStage: Boolean
        get() = activatedCount.get() > 0

    fun registerOnStageChangedListener(listener: OnStageChangedListener) {
        stageChangedListeners.add(listener)
    }

    fun unregisterOnStageChangedListener(listener: OnStageChangedListener) {
        stageChangedListeners.remove(listener)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        references.add(WeakReference(activity))
        topReference = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // getAndIncrement returns the old value, so only the move from 0 to 1 notifies listeners.
        if (activatedCount.getAndIncrement() == 0) {
            stageChangedListeners.forEach { it.onStageChanged(true) }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // compares referents, so every entry for this activity is dropped while entries already
        // cleared stay.
        references.removeAll { it.get() == activity }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        // the count is read again after decrementing, so listeners fire whenever it lands on zero.
        activatedCount.getAndDecrement()
        if (backStage) {
            stageChangedListeners.forEach { it.onStageChanged(false) }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
}
