/*
 * Keeps lines in insertion order and maps adapter positions onto them. add, addAll and clear
 * change only the list and send no change notifications, so the caller must notify the adapter,
 * including after toggling isDesc.
 */
package com.beltador.log.widget

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltador.log.LogLine

/**
 * One TextView per line, coloured by its level. isDesc shows the newest line first.
 */
class LogcatAdapter : RecyclerView.Adapter<LogcatAdapter.Holder>() {
    private val lines = mutableListOf<LogLine>()
    var isDesc = false

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun add(line: LogLine) {
        lines.add(line)
    }

    fun addAll(list: List<LogLine>) {
        lines.addAll(list)
    }

    fun clear() {
        lines.clear()
    }

    /**
     * With isDesc set and 5 lines, position 0 reads index 4 and position 4 reads index 0.
     */
    fun getItem(position: Int): LogLine = lines[if (isDesc) lines.size - 1 - position else position]

    override fun getItemCount(): Int = lines.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text.textSize = 11f
        // These values are raw pixels, not dp.
        text.setPadding(8, 4, 8, 4)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val line = getItem(position)
        holder.text.text = line.origin
        // The colour comes from the level string, while the text shown is the whole original line.
        holder.text.setTextColor(LogLevel.of(line.level).color)
    }
}
