package com.beltador.gamelib.router.interceptor;

/**
 * A step of the router pipeline (see RouterHelper). Returning true from intercept or
 * interceptBeforeRoute consumes the route or its result, so later interceptors do not see it.
 */
public interface RouterInterceptor {

    /**
     * Offered every result before it reaches the game.
     */
    boolean intercept(String route, String content);

    /**
     * Offered every route before it is dispatched; nothing is intercepted by default.
     */
    default boolean interceptBeforeRoute(String route, String content) {
        return false;
    }

    /**
     * Registers an interception for a route (see RouterHelper.setInterception).
     */
    void setInterception(String route, String extra, String method);
}
