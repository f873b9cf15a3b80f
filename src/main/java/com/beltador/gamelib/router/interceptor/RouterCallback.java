package com.beltador.gamelib.router.interceptor;

/**
 * Receives the result of one route instead of the game (see PCRouter.router with a callback).
 */
public interface RouterCallback {

    void onRouterResult(String route, String content);
}
