package com.dalmeto.oaid

import android.content.Context

/**
 * Calls into one version of the OAID SDK.
 */
interface Integration {

    /**
     * Older SDKs need their JLibrary entry point loaded when the application is created.
     */
    fun onApplicationCreate(context: Context) {
        Class.forName("com.bun.miitmdid.core.JLibrary")
            .getDeclaredMethod("InitEntry", Context::class.java)
            .invoke(null, context)
    }

    /**
     * @return the SDK's code, see [ErrorCode]
     */
    fun onInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener): Int

    fun interface Factory {
        fun create(version: String): Integration
    }
}
