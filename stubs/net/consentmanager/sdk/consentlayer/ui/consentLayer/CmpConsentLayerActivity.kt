// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.consentlayer.ui.consentLayer

import android.app.Activity

class CmpConsentLayerActivity : Activity()
