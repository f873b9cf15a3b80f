/*
 * Lets PigeonClient delegate creating a Retrofit for a base url, passing itself along.
 */
package com.dalmeto.sdk.pigeon

import retrofit2.Retrofit

interface RetrofitFactory {

    fun create(url: String, client: PigeonClient): Retrofit

}
