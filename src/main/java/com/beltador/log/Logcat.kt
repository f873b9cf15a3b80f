/*
 * Streams the device log to listeners by running a configurable logcat command on a background
 * thread. Each output line is parsed by the global config's parser, handed to every registered
 * callback, kept in a bounded buffer and passed raw to the optional writer. Listen builds a
 * registration: if the reader is already running it replays recent buffered lines to the new
 * callback, then adds the callback and calls start. The volatile processRunning flag ensures only
 * one reader process runs at a time; stop clears it, and start can launch a new reader after the
 * old one ends.
 */
package com.beltador.log

import com.beltador.log.buildin.MaxQueue
import com.beltador.log.buildin.SwitchThreadCallback
import com.beltador.log.buildin.TimeParser
import java.io.BufferedReader
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

object Logcat {
    class Config @JvmOverloads constructor(
        var command: Array<String> = arrayOf("logcat", "-v", "time"),
        var parser: LogParser = TimeParser(),
        var writer: LogWriter? = null
    )

    class Listen {
        internal var callback: SwitchThreadCallback? = null
        /**
         * Number of buffered lines replayed to this callback on registration.
         */
        internal var latest = 0

        @JvmOverloads
        fun callback(callback: LogCallback, main: Boolean = false): Listen {
            // An existing SwitchThreadCallback is reused, but its mainThread flag is overwritten.
            this.callback = if (callback is SwitchThreadCallback) {
                callback.mainThread = main
                callback
            } else {
                SwitchThreadCallback(callback, main)
            }
            return this
        }

        @JvmOverloads
        fun latest(count: Int = maxBuffer): Listen {
            latest = count
            return this
        }

        fun start() {
            startInternal(this)
        }
    }

    @Volatile
    private var processRunning = false
    private var maxBuffer = 100

    private val config = Config()
    /**
     * Starts with a capacity of 100; the maxBufferSize setter resizes it.
     */
    private val buffer = MaxQueue<LogLine>(maxBuffer)
    private val callbacks = ConcurrentLinkedQueue<SwitchThreadCallback>()

    @JvmStatic
    val globalConfig: Config
        get() = config

    @JvmStatic
    var maxBufferSize: Int
        get() = maxBuffer
        set(bufferSize) {
            maxBuffer = bufferSize
            buffer.setMaxSize(bufferSize)
        }

    /** spell error, use [start] instead */
    @Deprecated("spell error", ReplaceWith("start"))
    @JvmStatic
    fun star() = start()

    private fun startInternal(listen: Listen) {
        if (processRunning) {
            val size = buffer.size
            // Example: with 100 buffered lines and latest 10, fromIndex is 90 and indexes 90 to 99
            // are replayed; latest 0 replays nothing, and a latest above the buffer size gives a
            // negative index that replays everything.
            val fromIndex = size - listen.latest
            listen.callback?.run {
                buffer.forEachIndexed { index, logLine ->
                    if (index >= fromIndex) {
                        onReceiveLog(logLine)
                    }
                }
            }
        }
        listen.callback?.run { callbacks.add(this) }
        start()
    }

    @JvmStatic
    fun start() {
        // Each call spawns a thread; the thread returns at once if a reader is already running.
        Thread { startInternal() }.start()
    }

    private fun startInternal() {
        // The check and the claim sit in one synchronized block so concurrent starts cannot launch
        // two processes.
        synchronized(this) {
            if (processRunning) {
                return
            }
            // Claimed before the process starts; the finally block clears it if the start fails.
            processRunning = true
        }
        var br: BufferedReader? = null
        var process: Process? = null
        try {
            process = ProcessBuilder(*config.command).start()
            br = process.inputStream.bufferedReader()
            // stop takes effect only after readLine returns, because readLine blocks while logcat
            // is quiet.
            while (processRunning) {
                val line = br.readLine() ?: break
                val logLine = config.parser.parse(line)
                val iterator = callbacks.iterator()
                while (iterator.hasNext()) {
                    val callback = iterator.next()
                    if (callback == null) {
                        iterator.remove()
                        continue
                    }
                    callback.onReceiveLog(logLine)
                }
                buffer.add(logLine)
                config.writer?.write(line)
            }
        } catch (e: IOException) {
            // ignore
        } finally {
            // Clearing the flag here lets a later start launch a fresh process after an error or
            // end of stream.
            processRunning = false
            try {
                br?.close()
            } catch (e: IOException) {
                // ignore
            }
            process?.destroy()
        }
    }

    @JvmStatic
    fun removeCallback(callback: LogCallback) {
        val iterator = callbacks.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == callback) {
                iterator.remove()
            }
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    @JvmStatic
    fun clear(): Int {
        // logcat -c clears the device log; waitFor blocks until it exits, and the local buffer is
        // emptied only on exit code 0.
        val process = ProcessBuilder("logcat", "-c").start()
        val result = process.waitFor()
        if (result == 0) {
            buffer.clear()
        }
        return result
    }

    @JvmStatic
    fun stop() {
        // Only clears the flag; the reader thread exits once its next line or end of stream
        // arrives.
        processRunning = false
    }
}
