/*
 * Contract for building the OkHttpClient a given PigeonClient uses.
 */
package com.dalmeto.sdk.pigeon

import okhttp3.OkHttpClient

interface HttpClientFactory {
    fun create(client: PigeonClient): OkHttpClient
}
