package com.dalmeto.usaage.pigeon

/**
 * One game config entry of the server's answer; extra holds the region's age policy.
 */
internal class AgePolicyEntry {
    var extra: EntryExtra? = null
}
