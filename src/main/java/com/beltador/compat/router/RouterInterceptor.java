package com.beltador.compat.router;

/**
 * A route handler outside RouterGen. Returning true from either method means the call or the
 * result was taken and goes no further.
 */
public interface RouterInterceptor {
    /**
     * Called before the route runs, with the route and its JSON body.
     */
    boolean interceptOnEnter(String route, String routeContent);

    /**
     * Called with each result before it reaches the game.
     */
    boolean interceptOnResult(String route, String routeContent);
}
