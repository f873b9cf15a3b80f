/*
 * Server result holding the list of game config entries for the age policy.
 */
package com.dalmeto.usaage.pigeon

import com.beltador.gamelib.model.bean.BaseSvrResult

internal class AgePolicyResult : BaseSvrResult() {
    var gameConfigEntries: List<AgePolicyEntry>? = null


    /**
     * Returns null when the list is null or no entry matches.
     */
    fun findEntryOrNull(condition: AgePolicyEntry.() -> Boolean): AgePolicyEntry? {
        return gameConfigEntries?.firstOrNull { condition(it) }
    }
}
