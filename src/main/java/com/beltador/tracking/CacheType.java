package com.beltador.tracking;

/**
 * Cache type names used by the router: ROUTER_EVENT is the "SDKRouterEvent" type of TlogEvent.
 */
public class CacheType {
    public static final TlogEvent ROUTER_EVENT = TlogEvent.sdkRouterEvent;
}
