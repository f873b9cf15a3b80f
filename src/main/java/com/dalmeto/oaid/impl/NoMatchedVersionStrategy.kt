package com.dalmeto.oaid.impl

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.VersionStrategy

/**
 * Used when no SDK, or an unknown version of it, is found: init answers [ErrorCode.ERROR_UNKNOWN_SDK].
 */
class NoMatchedVersionStrategy : VersionStrategy {
    override fun matches(version: String) = false

    override val integration: Integration = object : Integration {
        override fun onApplicationCreate(context: Context) {}

        override fun onInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener): Int =
            ErrorCode.ERROR_UNKNOWN_SDK.code
    }
}
