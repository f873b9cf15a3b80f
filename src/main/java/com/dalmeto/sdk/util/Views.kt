/*
 * Kotlin extensions that shorten Android view code. They cover lambda-based click, focus and text
 * listeners, lazy view lookup by id, reading a TextView's length limit, and boolean visibility
 * properties.
 */
@file:JvmName("Views")

package com.dalmeto.sdk.util

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

const val wrap_content = ViewGroup.LayoutParams.WRAP_CONTENT
const val match_parent = ViewGroup.LayoutParams.MATCH_PARENT

infix fun View.onClick(block: () -> Unit) = setOnClickListener { block() }
fun View.onFocusChanged(block: (Boolean) -> Unit) = setOnFocusChangeListener { _, hasFocus -> block(hasFocus) }

/**
 * The lookup waits until first access and is then kept. The !! throws if no view has that id, so
 * read it only after the layout exists.
 */
inline fun <reified T: View> Dialog.find(id: Int): Lazy<T> = lazy { this.findViewById<T>(id)!! }
inline fun <reified T: View> Activity.find(id: Int): Lazy<T> = lazy { this.findViewById<T>(id)!! }
inline fun <reified T: View> View.find(id: Int): Lazy<T> = lazy { this.findViewById<T>(id)!! }
inline fun <reified T: View> Window.find(id: Int): Lazy<T> = lazy { this.findViewById<T>(id)!! }

fun TextView.onTextChanged(block: (Editable?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // Only afterTextChanged forwards to block.
        override fun afterTextChanged(s: Editable?) = block(s)
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/**
 * Uses the first LengthFilter's max, or Int.MAX_VALUE when there is none.
 */
val TextView.maxLength get() = filters.firstOrNull { it is InputFilter.LengthFilter }
        ?.let { it as? InputFilter.LengthFilter }
        ?.max
        ?: Int.MAX_VALUE

/**
 * Setting false uses GONE, so the view also gives up its layout space.
 */
var View.visible get() = visibility == View.VISIBLE
                  set(value) { visibility = if(value) View.VISIBLE else View.GONE }

/**
 * Setting false on invisible or gone always makes the view VISIBLE.
 */
var View.invisible get() = visibility == View.INVISIBLE
                    set(value) { visibility = if(value) View.INVISIBLE else View.VISIBLE }

var View.gone get() = visibility == View.GONE
            set(value) { visibility = if(value) View.GONE else View.VISIBLE }
