// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.common.utils

class CmpUrlBuilder {
    companion object {
        fun build(params: CmpUrlParams): String =
            "https://" + params.domain + "/delivery/appjson.php?id=" + params.id +
                "&l=" + params.language + "&usecase=" + params.useCase.name.lowercase() +
                "#cmpimport=" + (params.consent ?: "")
    }
}
