package com.beltador.gamelib.router.interceptor;

/**
 * Intercepts nothing and ignores registrations; subclasses override the steps they need.
 */
public class NoneInterceptor implements RouterInterceptor {

    @Override
    public boolean intercept(String route, String content) {
        return false;
    }

    @Override
    public boolean interceptBeforeRoute(String route, String content) {
        return false;
    }

    @Override
    public void setInterception(String route, String extra, String method) {
    }
}
