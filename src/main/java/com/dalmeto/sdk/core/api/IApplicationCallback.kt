/*
 * Application lifecycle hooks, each given the Application; onAttachBaseContext also receives the
 * base context.
 */
package com.dalmeto.sdk.core.api

import android.app.Application
import android.content.Context

interface IApplicationCallback {
    fun onAttachBaseContext(app: Application, base: Context)

    fun onCreate(app: Application)

    fun onTerminate(app: Application)
}
