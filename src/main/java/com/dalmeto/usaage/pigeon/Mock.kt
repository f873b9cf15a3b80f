package com.dalmeto.usaage.pigeon

import java.util.Date

/**
 * Fake age signals from the check params ("mock"): either a result or, with exception set, a
 * failure with that message. result_delay delays the fake result in ms.
 */
internal class Mock {
    var userStatus: Int? = null
    var ageLower: Int? = null
    var ageUpper: Int? = null
    var mostRecentApprovalDate: Date? = null
    var installId: String? = null
    var exception: String? = null
    var result_delay: Long? = null
}
