/*
 * Retrofit endpoint that fetches the age policy config.
 */
package com.dalmeto.usaage.pigeon

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface GoogleConfigApi {

    /**
     * Form-encoded POST; the default codes value is a JSON array holding one config code.
     */
    @FormUrlEncoded
    @POST("v1/gameconfig/entries")
    suspend fun getPolicyPigeon(
        /**
         * codes[0], 传 "America_Age_Policy_Parameter"
         */
        @Field("codes")
        code: String = "[\"America_Age_Policy_Parameter\"]",
    ): AgePolicyResult
}
