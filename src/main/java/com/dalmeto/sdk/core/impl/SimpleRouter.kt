package com.dalmeto.sdk.core.impl

import com.dalmeto.sdk.core.api.IRouter

/**
 * Base for routers: subclasses implement accept and override the hooks they need.
 */
abstract class SimpleRouter : IRouter
