package com.dalmeto.oaid

/**
 * Wraps any failure of the OAID SDK calls.
 */
class OaidException(cause: Throwable) : Exception(cause)
