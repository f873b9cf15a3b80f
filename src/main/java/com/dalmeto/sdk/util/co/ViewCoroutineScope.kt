/*
 * Coroutine scope on the main dispatcher that ends itself when its view detaches: it cancels its
 * job, clears the cached tag and unregisters, so each attach cycle needs a new scope.
 */
package com.dalmeto.sdk.util.co

import android.view.View
import com.dalmeto.sdk.util.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

internal class ViewCoroutineScope : CoroutineScope, View.OnAttachStateChangeListener {

    /**
     * SupervisorJob: one failing child does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override fun onViewAttachedToWindow(view: View) {}

    override fun onViewDetachedFromWindow(view: View) {
        coroutineContext.cancel()
        view.setTag(R.id.pppc_util_view_scope, null)
        view.removeOnAttachStateChangeListener(this)
    }
}
