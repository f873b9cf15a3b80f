/*
 * Age gating switches for one rule; minAge defaults to 0 when unset.
 */
package com.dalmeto.usaage.pigeon

internal data class AgeRule(
    var intercept_status: List<Int> = listOf(),
    var enable_age_min: Int = 0,
    var enable_unauthorized: Int = 0,
    var enable_store_api_error: Int = 0,
    var minAge: Int = 0,
) {
}
