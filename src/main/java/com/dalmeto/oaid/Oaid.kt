/*
 * Global entry point holding settings for identifier retrieval. On init, integrationFactory builds
 * an integration for the lazily resolved version. That integration's onInitSdk gets the caller's
 * listener wrapped in PermissionCompatIdentifierListener, and its return code is mapped through
 * ErrorCode. version, needCert and hasEnv are lazy, so each is computed once on first access and
 * keeps that value afterwards. Every Throwable from these steps is rethrown as OaidException.
 */
package com.dalmeto.oaid

import android.content.Context
import com.dalmeto.oaid.impl.DefaultIntegrationFactory
import com.dalmeto.oaid.impl.DefaultVersionStrategy
import com.dalmeto.oaid.internal.PermissionCompatIdentifierListener
import kotlin.jvm.Throws

object Oaid {

    /** debug模式输出日志 */
    @JvmStatic
    var debuggable = false

    /**
     * @see [Oaid.TYPE_OAID]
     * @see [Oaid.TYPE_VAID]
     * @see [Oaid.TYPE_AAID]
     * @see [Oaid.TYPE_ALL]
     */
    @JvmStatic
    var type = TYPE_OAID

    /** 日志 */
    @JvmStatic
    var logger: ILogger
        get() = OaidLog.logger
        set(value) {
            OaidLog.logger = value
        }

    @JvmStatic
    var integrationFactory: Integration.Factory = DefaultIntegrationFactory()

    /** 证书读取 */
    @JvmStatic
    var certReader: CertReader? = null

    /**
     * Resolved once by VersionInitializer on first read; hasEnv and every init call reuse this
     * value.
     */
    @JvmStatic
    val version by lazy(VersionInitializer)

    /** 匹配版本, 适配策略 */
    @JvmStatic
    var versionMatchStrategy: VersionStrategy = DefaultVersionStrategy()

    /** 需要[CertReader] */
    @JvmStatic
    val needCert by lazy(NeedCertInitializer)

    /** oaid相关文件是否存在 */
    @JvmStatic
    val hasEnv by lazy { version.isNotEmpty() }

    const val TYPE_OAID = 1
    const val TYPE_VAID = 2
    const val TYPE_AAID = 4
    const val TYPE_ALL = 0

    /**
     * 请认真校对oaid接入文档, 确定需要调用该方法
     */
    @Deprecated(message = "请认真校对oaid接入文档, 确定需要调用该方法")
    @JvmStatic
    fun onCreate(context: Context) = try {
        // Any failure here, including one from resolving version, reaches the caller as
        // OaidException.
        integrationFactory.create(version).onApplicationCreate(context)
    } catch (e: Throwable) {
        throw OaidException(e)
    }

    @JvmStatic
    @Throws(OaidException::class)
    fun init(context: Context, listener: IdentifierListener): Int {
        return try {
            val integration = integrationFactory.create(version).also {
                OaidLog.i("oaid version: $version, integration=$it")
            }
            val errCode = integration.onInitSdk(
                context,
                debuggable,
                PermissionCompatIdentifierListener(context, listener)
            )
            val code = ErrorCode.of(errCode)
            // On a success code nothing is reported here and the result is left to the
            // integration's listener. Any other code, including unrecognized ones that map to
            // ERROR_UNKNOWN, makes the listener receive IdSupplier.Default right away.
            when (code) {
                ErrorCode.INIT_OK_SYNC,
                ErrorCode.INIT_OK_ASYNC -> {}
                else -> {
                    listener.onSupport(IdSupplier.Default.isSupported(), IdSupplier.Default)
                }
            }
            OaidLog.i("init return: $code")
            // Returns the raw integer rather than the mapped enum, so callers still see codes that
            // ErrorCode does not list.
            return errCode
        } catch (e: Throwable) {
            // Exceptions thrown by the listener's onSupport are caught here too and wrapped.
            throw OaidException(e)
        }
    }

    @JvmStatic
    @Throws(OaidException::class)
    fun initMsa(context: Context, listener: IdentifierListener) = init(context, listener)

    @JvmStatic
    @Throws(OaidException::class)
    fun initDevice(context: Context, listener: IdentifierListener) = 0
}
