package com.dalmeto.oaid.integrate

import android.content.Context
import com.dalmeto.oaid.CertReader
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Cached oaid value
 * @return null if no value has been cached
 */
fun Oaid.getCacheId(): String? = cachedId

/**
 * MSA SDK has been added or not.
 * @return true if the MSA SDK version is not blank
 */
fun Oaid.isMsaSdkIntegrated(): Boolean =
    version.isNotBlank()

@Suppress("MemberVisibilityCanBePrivate")
@JvmField
@Volatile
internal var cachedId: String? = null

/**
 * Returns false for null, "unknown", "null" (in any case) or a string of only zeros and dashes.
 */
fun oaidValidate(oaid: String?): Boolean {
    return oaid?.lowercase(Locale.CHINA)?.let { lowerCase ->
        !lowerCase.matches("[0-]+".toRegex())
                && "unknown" != lowerCase
                && "null" != lowerCase
    } ?: false
}

/**
 * 获取设备标识信息
 * @param readers: [TempCertReader,AssertReader,RemoteCertReader] by default
 * @param onReceive:  [oaid] callback
 */
fun Oaid.init(
    context: Context,
    readers: Array<CertReader> = defaultReaders(),
    onReceive: (String) -> Unit = {}
) {

    // A cached id is delivered at once on the caller's thread, with no SDK call.
    cachedId?.let {
        onReceive(it)
        return
    }

    val exp = CoroutineExceptionHandler { _, throwable ->
        OaidLog.d("Oaid init error: ${throwable.message}", throwable)
    }

    // Errors are only logged, so onReceive may never be called.
    CoroutineScope(Dispatchers.IO + exp).launch {
        val listener = Listener(onReceive)
        if (!needCert) {
            val ret = init(context, listener)
            OaidLog.d("Oaid init msa return: ${ErrorCode.of(ret)}")
        } else {
            // try each reader until the certificate is accepted
            for (reader in readers) {
                // The reader is set under the Oaid lock before each attempt.
                synchronized(Oaid) {
                    certReader = reader
                }
                val errorCode = ErrorCode.of(init(context, listener))
                OaidLog.d("Oaid init msa return: $errorCode")
                // Only a certificate failure moves on to the next reader. Any other result stops
                // the loop, whether it succeeded or not.
                if (errorCode != ErrorCode.ERROR_CERT_FAIL) {
                    break
                }
            }
        }
    }
}
