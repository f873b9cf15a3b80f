/*
 * Builds a dynamic proxy of ActivityLifecycleListener. Each interface call is forwarded by
 * reflection to every listener registered with DALREMEX, with the listener collection fetched
 * again on each call. Unlike ActivityLifecycleDelegate, errors are not wrapped in
 * RuntimeException. The InvocationTargetException from Method.invoke propagates unchanged,
 * carrying the listener's exception as its cause.
 */
package com.beltador.gamelib.sdk;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.ActivityLifecycleListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

class ActivityLifecycleInvocationHandler implements InvocationHandler {
    private static final Class<ActivityLifecycleListener> INTERFACE =
            ActivityLifecycleListener.class;
    private static final ClassLoader CLASS_LOADER =
            INTERFACE.getClassLoader();

    public ActivityLifecycleInvocationHandler() {
    }

    private static Collection<ActivityLifecycleListener> listeners() {
        return DALREMEX.getInstance().getActivityLifeCycleListener();
    }

    /**
     * The handler has no state, so every proxy returned behaves the same; Sdk.proxyListener hands
     * these to GameActivity.
     */
    public static ActivityLifecycleListener proxyInstance() {
        return (ActivityLifecycleListener) Proxy.newProxyInstance(CLASS_LOADER,
                new Class[]{INTERFACE}, new ActivityLifecycleInvocationHandler());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object methods are answered by the proxy itself, not forwarded to the listeners.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                // Equality is by identity: a proxy equals only itself.
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            // The remaining Object method that reaches a proxy here is toString, answered with the
            // interface name and identity hash.
            return INTERFACE.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        try {
            // The method is looked up again on the interface by name and parameter types, so the
            // Method invoked is the one declared there.
            Method proxyMethod = INTERFACE.getMethod(method.getName(), method.getParameterTypes());

            for (ActivityLifecycleListener listener : listeners()) {
                // A listener that throws stops the loop, and the listeners after it get no call
                // for this event.
                proxyMethod.invoke(listener, args);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

        // Interface methods forwarded to the listeners always return null.
        return null;
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
