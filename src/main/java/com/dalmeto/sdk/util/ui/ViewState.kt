package com.dalmeto.sdk.util.ui

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A view whose look follows some properties: [onStateChanged] runs whenever one is set.
 */
interface ViewState {
    fun onStateChanged()
}

/**
 * A property of a [ViewState] that calls onStateChanged on every assignment.
 */
fun <T> ViewState.rememberState(initial: T): ReadWriteProperty<ViewState, T> = rememberState { initial }

/**
 * Same, with the first value computed on first read.
 */
fun <T> ViewState.rememberState(initial: () -> T): ReadWriteProperty<ViewState, T> =
    object : ReadWriteProperty<ViewState, T> {
        private var value: Lazy<T> = lazy(initial)

        override fun getValue(thisRef: ViewState, property: KProperty<*>): T = value.value

        override fun setValue(thisRef: ViewState, property: KProperty<*>, value: T) {
            this.value = lazyOf(value)
            thisRef.onStateChanged()
        }
    }
