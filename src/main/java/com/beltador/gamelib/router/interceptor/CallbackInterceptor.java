/*
 * Registers a one-shot listener for a single route: the constructor adds the instance to
 * RouterHelper, and the first intercept call with a matching route unregisters it and hands the
 * route and content to the callback.
 */
package com.beltador.gamelib.router.interceptor;

import com.beltador.gamelib.utils.RouterHelper;

public class CallbackInterceptor extends NoneInterceptor {

    public final RouterCallback callback;
    public final String route;

    public CallbackInterceptor(String route, RouterCallback callback) {
        this.route = route;
        this.callback = callback;
        RouterHelper.addInterceptor(this);
    }

    /**
     * Construction alone registers the listener, so the new object need not be kept.
     */
    public static void asCallback(String route, RouterCallback callback) {
        new CallbackInterceptor(route, callback);
    }

    @Override
    public boolean intercept(String route, String content) {
        boolean equals = this.route.equals(route);
        if (!equals) return false;
        // Removal comes before the callback, so this listener fires at most once for its route.
        RouterHelper.removeInterceptor(this);
        callback.onRouterResult(route, content);
        return true;
    }
}
