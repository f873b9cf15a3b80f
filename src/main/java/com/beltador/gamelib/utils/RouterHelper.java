/*
 * Runs a route through an ordered chain of interceptors held in a shared deque. intercept and
 * interceptBeforeRoute walk the chain from the head and stop at the first interceptor that returns
 * true, while setInterception passes a result to every interceptor. The chain starts with the
 * built-in interceptors, then the compat ones, and can be extended at either end at runtime.
 */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.router.interceptor.CheckKeyInterceptor;
import com.beltador.gamelib.router.interceptor.CheckLoginInterceptor;
import com.beltador.gamelib.router.interceptor.DependsInitInterceptor;
import com.beltador.gamelib.router.interceptor.NoneInterceptor;
import com.beltador.gamelib.router.interceptor.RouterInterceptor;
import com.beltador.gamelib.router.interceptor.SDKRouterTlogInterceptor;
import com.dalmeto.sdk.core.XInterfaceManager;

import java.util.concurrent.ConcurrentLinkedDeque;

@SuppressWarnings("all")
public class RouterHelper {

    public static final ConcurrentLinkedDeque<RouterInterceptor> deque = new ConcurrentLinkedDeque<>();

    static {
        deque.add(new DependsInitInterceptor());
        deque.add(new CheckLoginInterceptor());
        deque.add(new CheckKeyInterceptor());
        deque.add(new SDKRouterTlogInterceptor());
        // The compat interceptors named in the assets under com/dalmeto/interfaces come after these.
        for (com.beltador.compat.router.RouterInterceptor compat : XInterfaceManager.getInstances(com.beltador.compat.router.RouterInterceptor.class)) {
            // Adapts a compat interceptor to this chain: intercept maps to interceptOnResult and
            // interceptBeforeRoute to interceptOnEnter.
            deque.add(new NoneInterceptor() {
                @Override
                public boolean intercept(String route, String content) {
                    return compat.interceptOnResult(route, content);
                }

                @Override
                public boolean interceptBeforeRoute(String route, String content) {
                    return compat.interceptOnEnter(route, content);
                }
            });
        }
    }

    /**
     * Not synchronized; the concurrent deque lets an add run during a walk, which then may or may
     * not see the new interceptor.
     */
    public static void addInterceptor(RouterInterceptor interceptor) {
        deque.addLast(interceptor);
    }

    public static void addInterceptorFirst(RouterInterceptor interceptor) {
        deque.addFirst(interceptor);
    }

    /**
     * 拦截
     *
     * @return 是否拦截
     */
    public static synchronized boolean intercept(String action, String path) {
        // Order matters: once one interceptor returns true, the ones after it are never asked.
        for (RouterInterceptor interceptor : deque) {
            if (interceptor.intercept(action, path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 在路由之前拦截
     *
     * @return 是否拦截
     */
    public static synchronized boolean interceptBeforeRoute(String action, String path) {
        for (RouterInterceptor interceptor : deque) {
            boolean result = interceptor.interceptBeforeRoute(action, path);
            if (result) {
                return true;
            }
        }

        return false;
    }

    public static void removeInterceptor(RouterInterceptor interceptor) {
        // Removes only the first equal entry, so an interceptor added twice is still present once.
        deque.remove(interceptor);
    }

    /**
     * 设置事件拦截
     *
     * @param tag    拦截标识
     * @param result 动作执行结果
     * @param data   结果信息
     */
    public static synchronized void setInterception(String tag, String result, String data) {
        // No short-circuit here, so each interceptor sees the result whether or not it matches the
        // tag.
        for (RouterInterceptor interceptor : deque) {
            interceptor.setInterception(tag, result, data);
        }
    }
}
