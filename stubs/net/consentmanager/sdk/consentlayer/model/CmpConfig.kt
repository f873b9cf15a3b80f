// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.consentlayer.model

object CmpConfig {
    var id: String = ""
    var domain: String = ""
    var appName: String = ""
    var language: String = ""
    var packageName: String = ""
    var timeout: Int = 5000
    var isDebugMode: Boolean = false
        private set

    fun enableDebugMode() {
        isDebugMode = true
    }

    override fun toString(): String =
        "CmpConfig(id=$id, domain=$domain, appName=$appName, language=$language, packageName=$packageName, timeout=$timeout)"
}
