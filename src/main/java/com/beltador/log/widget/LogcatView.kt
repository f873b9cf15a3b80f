/*
 * A vertical view that listens to logcat while attached, keeps every non-empty line from the
 * current process, and shows the subset that passes a level and regex filter. filterLog is where
 * filtering happens: the spinner, regex editor and the submit toggle all call it, and it syncs
 * those controls to its arguments, tells filterCache about real changes, then rebuilds the adapter
 * from the full logs list. onReceiveLog stores each accepted line and adds it to the adapter only
 * if the current filter matches. Attaching starts listening and lets the cache restore state;
 * detaching resets the regex and removes the callback.
 */
package com.beltador.log.widget

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltador.log.LogCallback
import com.beltador.log.LogLine
import com.beltador.log.Logcat
import com.beltador.log.R
import com.beltador.log.widget.impl.DefaultCache
import com.beltador.log.widget.impl.OriginMatcher

class LogcatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LogCallback {
    var filterLevel: LogLevel = LogLevel.VERBOSE
    var filterRegex: Regex = Regex("")
    var filterMatcher: FilterMatcher = OriginMatcher()
    var filterCache: FilterCache? = DefaultCache()
    /**
     * Holds every accepted line regardless of filter, so a later filter change can show lines
     * hidden before.
     */
    private val logs: MutableList<LogLine> = mutableListOf()
    private val logcatAdapter = LogcatAdapter()

    val spinner: Spinner
    val regexEditor: EditText
    val logRecyclerView: RecyclerViewCompat

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.dalremex_view_logcat, this)
        spinner = findViewById<Spinner>(R.id.level_spinner)
        spinner.adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            spinner.resources.getStringArray(R.array.dalremex_log_levels)
        )
        // The level's ordinal is used directly as the spinner position, relying on LogLevel's
        // declaration order.
        spinner.setSelection(filterLevel.ordinal)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                filterLog(LogLevel.of(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        regexEditor = findViewById<EditText>(R.id.log_filter)
        regexEditor.setText(filterRegex.pattern)
        regexEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The Regex constructor throws on an invalid pattern; the message is shown on the
                // field and the previous filter stays in force.
                try {
                    filterLog(filterLevel, Regex(s.toString()))
                } catch (e: Exception) {
                    regexEditor.error = e.message
                }
            }
        })
        logRecyclerView = findViewById<RecyclerViewCompat>(R.id.log_list)
        logRecyclerView.layoutManager = LinearLayoutManager(context)
        logRecyclerView.adapter = logcatAdapter
        logRecyclerView.addItemDecoration(LogItemDecorator(Color.BLACK))
        val submit = findViewById<TextView>(R.id.submit_data_tv)
        submit.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // The text color is the toggle's state: grey means off, so a tap highlights it and
                // filters on a fixed pattern, and the next tap restores grey and an empty regex.
                if (submit.currentTextColor == Color.parseColor("#e1e1e1")) {
                    submit.setTextColor(Color.parseColor("#FF375f"))
                    filterLog(filterLevel, Regex("sendtlog"))
                } else {
                    submit.setTextColor(Color.parseColor("#e1e1e1"))
                    filterLog(filterLevel, Regex(""))
                }
            }
        })
        findViewById<TextView>(R.id.time_sort_tv).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // Flips the adapter's isDesc flag, redraws every row and jumps back to the first
                // position.
                logcatAdapter.isDesc = !logcatAdapter.isDesc
                logcatAdapter.notifyDataSetChanged()
                logRecyclerView.scrollToPosition(0)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers this view as a log callback while attached; onDetachedFromWindow removes it
        // again.
        Logcat.Listen().latest().callback(this, true).start()
        filterCache?.onAttachToWindow(this)
    }

    fun filterLog(level: LogLevel, regex: Regex = filterRegex) {
        // These checks matter because setSelection and setText fire the controls' listeners, which
        // call filterLog again; once the controls match, the nested call does not keep resetting
        // them.
        if (level.ordinal != spinner.selectedItemPosition) {
            spinner.setSelection(level.ordinal)
        }
        if (regex.pattern != regexEditor.text.toString()) {
            regexEditor.setText(regex.pattern)
        }
        if (filterLevel != level || filterRegex != regex) {
            // The cache is told before the fields change, so it receives the new level and regex
            // while filterLevel and filterRegex still hold the old ones.
            filterCache?.onFilterChanged(level, regex)
            filterLevel = level
            filterRegex = regex
        }
        // The adapter is emptied and refilled from logs, not narrowed, so loosening the filter
        // brings lines back.
        logcatAdapter.clear()
        val list = mutableListOf<LogLine>()
        for (log in logs) {
            if (filterMatcher.match(log, level, regex)) {
                list.add(log)
            }
        }
        logcatAdapter.addAll(list)
        logcatAdapter.notifyDataSetChanged()
    }

    /**
     * Stored lines are dropped too, so no later filter change can show them again.
     */
    fun clear() {
        logs.clear()
        logcatAdapter.clear()
        logcatAdapter.notifyDataSetChanged()
    }

    override fun onReceiveLog(line: LogLine) {
        val pid = line.pid
        val myPid = Process.myPid()
        // Lines with no pid or from another process are ignored, as are those with null or empty
        // text.
        if (pid != null && pid == myPid) {
            val logText = line.logText
            if (!logText.isNullOrEmpty()) {
                logs.add(line)

                if (filterMatcher.match(line, filterLevel, filterRegex)) {
                    logcatAdapter.add(line)
                    logcatAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Emptying the editor fires afterTextChanged, which calls filterLog with an empty regex,
        // so the filter is reset and the cache notified on detach.
        regexEditor.setText("")
        Logcat.removeCallback(this)
    }

    /**
     * Decides whether a line is shown for a level and regex; filterLog and onReceiveLog both use
     * it.
     */
    interface FilterMatcher {
        fun match(logLine: LogLine, level: LogLevel, regex: Regex): Boolean
    }

    /**
     * Called when the view attaches and whenever filterLog sees the level or regex actually
     * change.
     */
    interface FilterCache {
        fun onAttachToWindow(view: LogcatView)
        fun onFilterChanged(level: LogLevel, regex: Regex)
    }
}
