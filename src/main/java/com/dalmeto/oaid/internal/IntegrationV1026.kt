/*
 * Initialises the SDK in two steps over reflection: first MdidSdkHelper.InitCert with the text
 * from Oaid.certReader, then InitSdk with the listener proxied to the SDK's IIdentifierListener. A
 * successful certificate step is remembered in certInitSuccess for the object's lifetime, so later
 * calls skip InitCert; a missing reader, a thrown error or a false result ends the call with an
 * error code before InitSdk.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog

/**
 * OAID v1.0.26
 * */
internal object IntegrationV1026 : Integration {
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
            // Any throwable from InitCert or the reader returns ERROR_CERT_FAIL and leaves the
            // flag false, so the next call retries.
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
        val initSdk = mdidSdkHelper.getDeclaredMethod(
            "InitSdk",  /* ...parameterTypes: */
            Context::class.java, java.lang.Boolean.TYPE, iIdentifierListener
        )

        val callback = identifierListener.proxyListener(iIdentifierListener)
        return initSdk.invoke(null, context, debug, callback) as Int
    }
}
