/*
 * Wraps a LogCallback in a weak reference, so holding this wrapper does not keep the target alive,
 * and optionally reposts each line to the main looper. Once the target is collected, lines are
 * dropped.
 */
package com.beltador.log.buildin

import android.os.Handler
import android.os.Looper
import com.beltador.log.LogCallback
import com.beltador.log.LogLine
import java.lang.ref.WeakReference

class SwitchThreadCallback(
    cb: LogCallback,
    var mainThread: Boolean = false,
) : LogCallback {
    companion object {
        private val MAIN = Handler(Looper.getMainLooper())
    }

    private val ref: WeakReference<LogCallback> = WeakReference(cb)

    override fun onReceiveLog(line: LogLine) {
        ref.get()?.let {
            if (mainThread) {
                MAIN.post { it.onReceiveLog(line) }
            } else {
                it.onReceiveLog(line)
            }
        }
    }

    /**
     * hashCode and equals delegate to the wrapped target, so a wrapper compares equal to the
     * callback it holds.
     */
    override fun hashCode(): Int {
        return ref.get()?.hashCode() ?: super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return ref.get()?.equals(other) ?: (other == null)
    }

}
