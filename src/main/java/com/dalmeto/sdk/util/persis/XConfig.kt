package com.dalmeto.sdk.util.persis

import com.dalmeto.sdk.util.application
import com.dalmeto.sdk.util.tryGet
import java.util.Properties

/**
 * The developer config shipped in the asset u8_developer_config.properties (keys and values
 * trimmed). Read once; a missing asset gives an empty config.
 */
object XConfig {
    private const val FILE = "u8_developer_config.properties"

    private val config: Map<String, String> by lazy {
        val properties = Properties()
        tryGet { application.assets.open(FILE).reader(Charsets.UTF_8).use { properties.load(it) } }
        properties.entries.associate { it.key.toString().trim() to it.value.toString().trim() }
    }

    @JvmStatic
    operator fun get(key: String): String? = config[key]

    /**
     * True when the config names an oversea channel (U8_SDK_OVERSEA_CHANNEL=true).
     */
    @JvmStatic
    val oversea: Boolean
        get() = get("U8_SDK_OVERSEA_CHANNEL").toBoolean()
}
