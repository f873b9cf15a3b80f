/*
 * Supplies the OAID value for a tlog field and sets up the OAID library that produces it. The
 * companion's init must run first: it installs the companion as the library's logger, refreshes a
 * remote certificate through CertApi when the library asks for one, then starts the library with a
 * callback. That callback caches each effective id, dispatches it to TLogIdManager, and stores it
 * in preferences if none is stored yet. provide only reads the cached value, so it stays null
 * until that callback has delivered an effective id.
 */
package com.beltador.gamelib.utils.tlog.provider

import com.alibaba.fastjson.JSONObject
import com.beltador.eki_library.log.PGLog
import com.beltador.eki_library.model.networkTool.RetrofitClient
import com.beltador.gamelib.PCPrefer
import com.beltador.gamelib.DALREMEX
import com.beltador.gamelib.utils.AppUtil
import com.beltador.gamelib.utils.tlog.TlogFieldValue
import com.beltador.gamelib.utils.tlog.api.TLogIdManager
import com.dalmeto.oaid.ILogger
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.integrate.RemoteCertReader
import com.dalmeto.oaid.integrate.init
import com.dalmeto.oaid.integrate.isMsaSdkIntegrated
import com.dalmeto.sdk.log.Log
import com.beltador.tracking.SystemInfo
import retrofit2.http.GET
import retrofit2.http.Query

internal class OaidProvider : TlogFieldValue.FieldValueProvider<String>() {

    /**
     * The companion is also the ILogger given to Oaid; its println forwards library output under
     * the shared log tag with an "-OAID" suffix.
     */
    companion object OaidLogger : ILogger {
        /**
         * Volatile so that an id written in the init callback is visible to any thread that later
         * calls getOaid.
         */
        @Volatile
        private var cachedOaid: String? = null

        override fun println(priority: Int, text: String?, tr: Throwable?) {
            Log.println(priority, "${Log.TAG}-OAID", text, tr)
        }

        @JvmStatic
        fun init() {
            Oaid.logger = this
            val ctx = SystemInfo.getContext()
            // The certificate is refreshed only when the library reports it needs one; the lambda
            // ignores its first argument and requests a certificate matching the local checksum.
            if (Oaid.needCert) {
                RemoteCertReader.checkAndUpdateCert(ctx) { _, md5sum ->
                    val cert = CertApi.fetchCert(md5sum)
                    cert
                }
            }
            Oaid.init(ctx) {
                // Ids that are not effective are dropped here: they are neither cached nor
                // dispatched.
                if (TlogFieldValue.FieldValueProvider.isEffectiveId(it)) {
                    cachedOaid = it
                    TLogIdManager.getInstance().dispatch("oaid", it)
                    // Persist only the first valid OAID
                    if (!TlogFieldValue.FieldValueProvider.isEffectiveId(PCPrefer.getString(PCPrefer.TLOG_OAID, null))) {
                        PGLog.d("oaid save: $it")
                        PCPrefer.setString(PCPrefer.TLOG_OAID, it)
                    }
                }
            }
        }

        @JvmStatic
        fun getOaid(): String? {
            return cachedOaid
        }

        @JvmStatic
        fun hasEnv(): Boolean {
            return Oaid.isMsaSdkIntegrated()
        }
    }

    interface CertApi {
        @GET("/v1/certificate/oaid/get")
        suspend fun requestOaidCert(
            @Query("clientid") clientId: Int,
            @Query("package") pkg: String,
            @Query("checksum") md5sum: String?,
            @Query("oaidversion") version: String?,
        ): JSONObject

        companion object {
            /**
             * Sends the app id, package name, local checksum and library version, then copies the
             * "certificate" and "checksum" fields; with fastjson a missing field reads as null,
             * and network or parse exceptions reach the caller.
             */
            suspend fun fetchCert(md5sum: String?): Certificate {
                val api = RetrofitClient.create(CertApi::class.java)
                val appId = DALREMEX.getInstance().appId
                val packageName = AppUtil.getPackageName()
                val version = Oaid.version
                val certJson = api.requestOaidCert(appId, packageName, md5sum, version)
                val certificate = certJson.getString("certificate")
                val checksum = certJson.getString("checksum")
                return Certificate(certificate, checksum)
            }
        }
    }

    data class Certificate(
        override val certificate: String?,
        override val checksum: String?,
    ) : RemoteCertReader.RemoteCert

    override fun provide(): String? {
        return OaidLogger.getOaid()
    }
}
