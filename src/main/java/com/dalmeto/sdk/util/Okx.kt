/*
 * OkHttp helpers that read request and response bodies into an okio Buffer or a UTF-8 string.
 */
package com.dalmeto.sdk.util

import java.io.IOException

import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

@Throws(IOException::class)
fun RequestBody.buffer(): Buffer = Buffer().also { writeTo(it) }

@Throws(IOException::class)
fun RequestBody.readUtf8(): String = buffer().readUtf8()

/**
 * Returns a clone of the source's buffer, so the body can still be read afterwards.
 */
fun ResponseBody.buffer(): Buffer = source().run {
	request(Long.MAX_VALUE) // Buffer the entire body.
	this.buffer.clone()
}

fun ResponseBody.readUtf8(): String = buffer().readUtf8()


/**
 * Counts 3xx redirects as success too.
 */
fun Response.ok(): Boolean = code in 200..399
