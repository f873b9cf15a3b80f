/*
 * Forwards every RetrofitFactory call to base, so subclasses override only what they change.
 */
package com.dalmeto.sdk.pigeon.factories

import com.dalmeto.sdk.pigeon.RetrofitFactory

open class RetrofitFactoryWrapper(private val base: RetrofitFactory): RetrofitFactory by base
