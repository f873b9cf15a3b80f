/*
 * Tries four known SDK locations in order and takes the first non-null value; the result is its
 * trimmed text.
 */
package com.dalmeto.oaid

import com.dalmeto.oaid.internal.getInstanceField
import com.dalmeto.oaid.internal.getStaticField

/**
 * Reads the version of the integrated OAID SDK, "" when none is found.
 */
object VersionInitializer : () -> String {
    override fun invoke(): String {
        // The last three locations are read with getInstanceField rather than as static fields.
        val version = getStaticField("com.bun.miitmdid.core.MdidSdkHelper", "SDK_VERSION")
            ?: getInstanceField("com.bun.miitmdid.content.SystemParamters", "sdk_version")
            ?: getInstanceField("com.bun.lib.sysParamters", "sdk_version")
            ?: getInstanceField("com.bun.miitmdid.utils.sysParamters", "sdk_version")
        return version?.toString()?.trim() ?: ""
    }
}
