package com.beltador.log.buildin

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A queue that keeps at most maxSize elements: adding beyond that drops the oldest ones.
 */
class MaxQueue<E>(private var maxSize: Int) : ConcurrentLinkedQueue<E>() {

    override fun add(element: E): Boolean {
        val added = super.add(element)
        trim()
        return added
    }

    fun setMaxSize(size: Int) {
        maxSize = size
        trim()
    }

    private fun trim() {
        while (size > maxSize && poll() != null) {
        }
    }
}
