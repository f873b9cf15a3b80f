/*
 * Region entry of the age policy config, with an optional age rule.
 */
package com.dalmeto.usaage.pigeon

/**
 * 所有字段都允许为 null
 */
internal class EntryExtra() {
    companion object {

        /**
         * This mutates and returns the entry's own rule when one is present. Example: age_rating
         * 18 sets minAge to 18. A null entry gives a new AgeRule with minAge 0.
         */
        fun getRule(entry: EntryExtra?) = (entry?.google_play_rule ?: AgeRule()).apply {
            minAge = entry?.age_rating ?: minAge
        }
    }

    var region_id: String? = null
    var country_codes: List<String>? = null
    var status: Int? = null
    var age_rating: Int? = null
    var google_play_rule: AgeRule? = null
}
