package com.dalmeto.sdk.util.i18n

import android.content.Context

/**
 * This context with the app's locale applied (see [I18n.getAppLocale]).
 */
fun Context.localize(): Context = I18n.createLocaleContext(this)
