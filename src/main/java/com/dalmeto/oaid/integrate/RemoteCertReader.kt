/*
 * Serves a certificate that is refreshed in the background. checkAndUpdateCert compares the MD5 of
 * the stored temp certificate with a remote result, saves a differing certificate to the temp
 * file, and keeps the pending job; read then blocks on that job.
 */
package com.dalmeto.oaid.integrate

import android.content.Context
import com.dalmeto.oaid.CertReader
import com.dalmeto.oaid.OaidLog
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * 线上实现
 */
object RemoteCertReader : CertReader {

    @Volatile
    private var deffer: Deferred<String?>? = null

    @JvmStatic
    fun checkAndUpdateCert(context: Context, checkResult: suspend (File, String?) -> RemoteCert) {
        // A new check cancels any pending one, so read awaits only the latest.
        deffer?.cancel()
        val handler = CoroutineExceptionHandler { _, exp ->
            OaidLog.d("save cert error!", exp)
        }
        val deffer = CoroutineScope(Dispatchers.IO + handler).async {
            val checkSum = try {
                TempCertReader.read(context).md5()
            } catch (e: Exception) {
                OaidLog.d(e.message)
                null
            }
            val tmp = TempCertReader.tmp(context)
            val result = checkResult(tmp, checkSum)
            OaidLog.d("local checksum=$checkSum, remote checksum=${result.checksum}")
            // Saves only when the checksums differ and the certificate is not blank; for example,
            // a null local checksum with a remote certificate triggers a save.
            if (result.checksum != checkSum && !result.certificate.isNullOrBlank()) {
                TempCertReader.tmp(context).writeText(result.certificate!!)
                OaidLog.i("save cert success")
                result.certificate
            } else {
                TempCertReader.read(context)
            }
        }
        deffer.invokeOnCompletion {
            OaidLog.i("fetch certificate/oaid/get finished")
        }
        this.deffer = deffer
    }

    interface RemoteCert {
        val certificate: String?
        val checksum: String?
    }

    override fun read(context: Context): String  = runBlocking {
        // With no pending job, or a job that yielded null, the temp file is read directly.
        deffer?.await() ?: TempCertReader.read(context)
    }
}
