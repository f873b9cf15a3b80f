/*
 * Declares the two Retrofit calls, a GET with query parameters and a form-encoded POST; each takes
 * a full URL and returns the body as a map.
 */
package com.dalmeto.sdk.pigeon.internal

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

// url为域名和路径,其中路径可以带参数
internal interface Api {
	@GET
	suspend fun get(
			@Url url: String,
			@QueryMap map: Map<String, String>
	): Map<String, *>

	@POST
	@FormUrlEncoded
	suspend fun post(
			@Url url: String,
			@FieldMap map: Map<String, String>
	): Map<String, *>
}
