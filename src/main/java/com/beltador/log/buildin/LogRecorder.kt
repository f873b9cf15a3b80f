/*
 * Appends log strings as lines to a per-day file in the app's private "logcat" directory, keeping
 * one buffered writer open between calls until close drops it. getOut finds today's file and
 * returns the cached writer if there is one; otherwise it opens an appending writer and deletes
 * other eight-digit-named log files untouched for over 24 hours. write flushes after each line, so
 * text reaches the file at once.
 */
package com.beltador.log.buildin

import android.content.Context
import com.beltador.log.LogWriter
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class LogRecorder(private val context: Context) : LogWriter {

    private var internalWriter: BufferedWriter? = null

    private fun getOut(): Writer? {
        val dir = context.getDir("logcat", Context.MODE_PRIVATE)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The name is the yyyyMMdd date plus ".log", the same eight-digit shape the cleanup loop
        // matches.
        val file = File(dir, "${SimpleDateFormat("yyyyMMdd").format(Date())}.log")
        if (!file.exists()) {
            file.createNewFile()
        }
        // The cached writer is returned before cleanup, so stale files are pruned only when a
        // writer is first opened.
        var writer = internalWriter
        if (writer != null) {
            return writer
        }
        // The second FileWriter argument opens in append mode, so earlier lines from the same day
        // are kept.
        val bw = BufferedWriter(FileWriter(file, true)).apply { internalWriter = this }
        writer = bw
        // Remove other dated log files last modified more than 24 hours ago
        for (f in dir.listFiles() ?: emptyArray()) {
            if (!f.isDirectory && System.currentTimeMillis() - f.lastModified() > TimeUnit.HOURS.toMillis(24) && "\\d{8}.log".toRegex()
                    .matches(f.name) && f.name != file.name)
                f.delete()
        }
        return writer
    }

    override fun write(log: String) {
        getOut()?.apply {
            write(log)
            write("\n")
            flush()
        }
    }

    override fun close() {
        // The field is cleared before closing, so the next write opens a fresh writer even if
        // close throws.
        val writer = this.internalWriter
        this.internalWriter = null
        try {
            writer?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
