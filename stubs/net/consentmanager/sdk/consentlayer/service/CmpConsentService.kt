// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
// Keeps the consent string and the last check in the app's preferences.
package net.consentmanager.sdk.consentlayer.service

import android.content.Context
import net.consentmanager.sdk.consentlayer.model.CmpConsent
import java.util.Date

class CmpConsentService(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("cmp_consent", Context.MODE_PRIVATE)

    fun saveCheckApiNeedOpenLayer(needToOpenConsentLayer: Boolean?) {
        prefs.edit()
            .putBoolean("need_open_layer", needToOpenConsentLayer == true)
            .putLong("last_check", System.currentTimeMillis())
            .apply()
    }

    fun lastCheckApiUpdate(): Date? =
        if (prefs.contains("last_check")) Date(prefs.getLong("last_check", 0)) else null

    fun getCmpConsent(): CmpConsent =
        CmpConsent(if (prefs.contains("gdpr_applies")) prefs.getBoolean("gdpr_applies", false) else null)

    fun getCmpString(): String = prefs.getString("cmp_string", "") ?: ""
}
