/*
 * Reads each file directly under one asset directory and hands every line to a receiver, together
 * with its index within that file and its asset path. Any exception is logged and ends the whole
 * emit.
 */
package com.dalmeto.sdk.core.internal

import android.content.Context
import android.content.res.AssetManager

import com.dalmeto.sdk.core.LineTextEmitter
import com.dalmeto.sdk.core.LineTextReceiver

import java.io.InputStream

internal class AndroidAssetsTextEmitter(context: Context, private val dir: String) : LineTextEmitter {
    private val assets: AssetManager = context.assets
    override fun emit(receiver: LineTextReceiver) {
        try {
            // A null or empty listing means no line is delivered at all.
            val list = assets.list(dir)

            list?.forEach {
                val source = "$dir/$it"

                val open: InputStream = assets.open(source)
                // The index restarts at 0 for each file, so source is needed to tell lines apart.
                open.reader().readLines().forEachIndexed { index, s ->
                    receiver.onReceived(index, s, source)
                }
            }
        } catch (e: Exception) {
            // Lines already delivered before the failure stay delivered, and later files are
            // skipped.
            Clog.d(e.stackTraceToString())
        }
    }
}
