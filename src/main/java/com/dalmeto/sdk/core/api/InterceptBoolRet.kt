package com.dalmeto.sdk.core.api

/**
 * On a method called through a collection proxy: the first target that returns [value] ends the
 * dispatch, and [msg] is appended to the log line.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class InterceptBoolRet(val value: Boolean, val msg: String = "")
