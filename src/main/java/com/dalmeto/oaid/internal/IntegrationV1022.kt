/*
 * Starts the SDK's identifier lookup by reflection on MdidSdkHelper.InitSdk, wrapping the caller's
 * IdentifierListener in a dynamic proxy of the SDK's IIdentifierListener interface. onInitSdk goes
 * only through HelperInitSdk, and its result is the SDK's integer return code. A null-unboxing
 * failure thrown inside the SDK becomes ERROR_UNBOXING instead of propagating, while any other
 * exception is rethrown to the caller.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog

/**
 * OAID v1.0.x
 * */
internal object IntegrationV1022 : Integration {
    override fun onInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener): Int {
        return HelperInitSdk(context, debug, identifierListener)
    }

    private fun HelperInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener?): Int {
        val mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        val iIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")
        val initSdk = mdidSdkHelper.getDeclaredMethod( /* name: */
            "InitSdk",  /* ...parameterTypes: */
            Context::class.java, java.lang.Boolean.TYPE, iIdentifierListener
        )
        // Making the method accessible lets reflection call it even if it is not public.
        if (!initSdk.isAccessible) {
            initSdk.isAccessible = true
        }

        return try {
            val callback = identifierListener.proxyListener(iIdentifierListener)
            // InitSdk is static, so the receiver is null; the returned object is cast to Int, and
            // a failed cast is caught below like any other exception.
            initSdk.invoke(null, context, debug, callback) as Int
        } catch (e: Exception) {
            // Reflection wraps the SDK's exception in an InvocationTargetException, so the
            // innermost cause is inspected to recognise the unboxing NullPointerException by its
            // message.
            val throwable = e.source()
            if (throwable.message?.contains("int java.lang.Integer.intValue()") == true) {
                /* java.lang.NullPointerException: Attempt to invoke virtual method 'int java.lang.Integer.intValue()' on a null object reference
                 * SDK内部对null拆箱时抛出的异常 */
                OaidLog.w(tr = e.source())
                ErrorCode.ERROR_UNBOXING.code
            } else {
                throw e
            }
        }
    }

    /* 通过com.netease.nis.sdkwrapper.Utils.rL初始化SDK */
    @Suppress("unused")
    private fun UtilsInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener?): Int {
        val releaseTime = mapOf(
            "1.0.25" to 1606976968500L,
            "1.0.22" to 1594371206304L,
            "1.0.23" to 1598952044250L
        )
        val iIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")
        val callback = identifierListener.proxyListener(iIdentifierListener)
        val cls = Class.forName("com.netease.nis.sdkwrapper.Utils")
        val rL = cls.getDeclaredMethod(
            "rL", Array<Any>::class.java
        )
        if (!rL.isAccessible) {
            rL.isAccessible = true
        }
        val param = arrayOf<Any?>(
            null, context, debug, callback, 28, releaseTime[Oaid.version]
        )
        return (rL.invoke(null, param) as? Int) ?: 0
    }
}
