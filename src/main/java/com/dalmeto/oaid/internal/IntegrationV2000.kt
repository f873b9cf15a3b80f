/*
 * Integrates SDK 2.x by reflection: the same InitCert step as earlier versions, run until it once
 * succeeds and gated by certInitSuccess, followed by InitSdk. It first looks for the six-argument
 * InitSdk that takes separate flags for OAID, VAID and AAID, derived from the bits of Oaid.type,
 * and falls back to the three-argument form when that signature does not exist. The SDK's integer
 * result is returned as is.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog

object IntegrationV2000 : Integration {
    private var certInitSuccess: Boolean = false

    override fun onInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener): Int {
        val mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        if (!certInitSuccess) {
            /* public static boolean InitCert(Context context, String cert) */
            val initCert = mdidSdkHelper.getDeclaredMethod(
                "InitCert",  /* ...parameterTypes: */
                Context::class.java, String::class.java
            )

            val certReader = Oaid.certReader ?: return ErrorCode.ERROR_CERT_READER.code
            OaidLog.i("certReader:$certReader")
            // A throw from InitCert or from reading the certificate returns ERROR_CERT_FAIL
            // without setting the flag, so the next call tries again.
            certInitSuccess = try {
                initCert.invoke(null, context, certReader.read(context)) as Boolean
            } catch (e: Throwable) {
                OaidLog.d(tr = e)
                return ErrorCode.ERROR_CERT_FAIL.code
            }
        }
        if (!certInitSuccess) {
            OaidLog.d("InitCert return false")
            return ErrorCode.ERROR_CERT_FAIL.code
        }

        val iIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")
        val callback = identifierListener.proxyListener(iIdentifierListener)

        /* 2.0.x版本的InitSdk签名 */
        try {
            val initSdk = mdidSdkHelper.getDeclaredMethod(
                "InitSdk",  /* ...parameterTypes: */
                Context::class.java, java.lang.Boolean.TYPE, /* isIsCN */
                java.lang.Boolean.TYPE, /* getOaid */
                java.lang.Boolean.TYPE, /* getVaid */
                java.lang.Boolean.TYPE, /* getAaid */
                iIdentifierListener
            )
            /* OAID=0x01, VAID=0x02, AAID=0x04 */
            val oaid = Oaid.type and Oaid.TYPE_OAID != 0
            // Each flag tests its own bit of Oaid.type; with the values noted above, a type of
            // 0x05 gives OAID true, VAID false and AAID true.
            val vaid = Oaid.type and Oaid.TYPE_VAID != 0
            val aaid = Oaid.type and Oaid.TYPE_AAID != 0
            OaidLog.i("OAID=$oaid, VAID=$vaid, AAID=$aaid")
            return initSdk.invoke(
                null, context, debug, oaid, vaid, aaid, callback
            ) as Int
        } catch (e: NoSuchMethodException) {
            /* 没有该签名时回退到三个参数的InitSdk */
            OaidLog.d(e.message)

            // Only NoSuchMethodException is caught, so errors thrown while invoking the
            // six-argument form propagate instead of falling back to this one.
            val initSdk = mdidSdkHelper.getDeclaredMethod(
                "InitSdk",  /* ...parameterTypes: */
                Context::class.java, java.lang.Boolean.TYPE, /* isIsCN */
                iIdentifierListener
            )

            return initSdk.invoke(null, context, debug, callback) as Int
        }
    }
}
