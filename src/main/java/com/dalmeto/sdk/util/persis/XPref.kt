package com.dalmeto.sdk.util.persis

import java.util.UUID

/**
 * SDK values kept in [findPersistence].
 */
object XPref {
    private const val LANGUAGE_TYPE = "my_local_language"
    private const val DEVICE_ID = "pppc_device_id"

    /**
     * The language chosen by the player (I18n.Localization type); 0 follows the system.
     */
    @JvmStatic
    var languageType: Int
        get() = findPersistence().getInt(LANGUAGE_TYPE, 0)
        set(value) = findPersistence().putInt(LANGUAGE_TYPE, value)

    /**
     * A random id made on first read and kept afterwards.
     */
    @JvmStatic
    val deviceId: String
        @Synchronized get() = findPersistence().getString(DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { findPersistence().putString(DEVICE_ID, it) }
}
