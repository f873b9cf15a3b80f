/*
 * Forwards every HttpClientFactory call to base, so subclasses override only what they change.
 */
package com.dalmeto.sdk.pigeon.factories

import com.dalmeto.sdk.pigeon.HttpClientFactory

open class HttpClientFactoryWrapper(private val base: HttpClientFactory): HttpClientFactory by base
