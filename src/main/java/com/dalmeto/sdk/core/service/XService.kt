package com.dalmeto.sdk.core.service

/**
 * Marker of the service interfaces that XServiceManager looks up.
 */
interface XService
