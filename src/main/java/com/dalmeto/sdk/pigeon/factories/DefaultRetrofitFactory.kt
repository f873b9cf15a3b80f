/*
 * Builds a Retrofit for a base URL on the PigeonClient's OkHttp client, decoding with the shared
 * gson, which reads numbers as the narrowest fitting type, and adapting ResponseBody returns.
 */
package com.dalmeto.sdk.pigeon.factories

import com.dalmeto.sdk.pigeon.PigeonClient
import com.dalmeto.sdk.pigeon.RetrofitFactory

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class DefaultRetrofitFactory: RetrofitFactory {
  override fun create(url: String, client: PigeonClient) =
    Retrofit.Builder()
      .baseUrl(url)
      .client(client.httpClient())
      .addConverterFactory(GsonConverterFactory.create(gson))
      .addCallAdapterFactory(ResponseAdapterFactory.create())
      .build()
}
