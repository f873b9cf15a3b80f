/*
 * Handles every call on the proxy that WindowCallbackHook installs. A Window.Callback call goes to
 * the matching interceptor on the hook, if one is set, and then to the saved callback unless the
 * interceptor returned a value. WindowCallbackWrapper accessors return the saved callback or the
 * hook itself. Any other call gets a zero or null default.
 */
package com.beltador.gamelib.callback;

import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class WindowCallbackInvocationHandler implements InvocationHandler {

    private final WindowCallbackHook intercept;

    public WindowCallbackInvocationHandler(WindowCallbackHook intercept) {
        this.intercept = intercept;
    }

    /**
     * Gives zero, false or null for a return type. Void is primitive, so void methods get 0, which
     * the proxy discards.
     */
    public static Object defaultValue(Class<?> type) {
        if (type == null) {
            return null;
        } else if (type == int.class) {
            return 0;
        } else if (type == boolean.class) {
            return false;
        } else if (type == float.class) {
            return 0f;
        } else if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return (double) 0;
        } else if (type.isPrimitive()) {
            return 0;
        } else {
            return null;
        }
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects)  {
        try{
            // equals, hashCode and toString are declared by Object, so they skip both branches and
            // return false, 0 and null.
            if (method.getDeclaringClass() == Window.Callback.class) {
                try {
                    // the hook keeps one field per callback method, named after that method
                    Field delegateCallbackField = WindowCallbackHook.class.getDeclaredField(method.getName());
                    Object interceptCallback = delegateCallbackField.get(intercept);
                    if (interceptCallback != null) {
                        try {
                            // getDeclaredMethod only finds a method with these parameter types
                            // declared on the interceptor's own class. An inherited implementation
                            // raises NoSuchMethodException, and the call goes to the saved
                            // callback instead.
                            Method delegateMethod = interceptCallback.getClass().getDeclaredMethod(method.getName(), method.getParameterTypes());
                            Object newVar = delegateMethod.invoke(interceptCallback, objects);
                            // A boolean result, as from dispatchKeyEvent, comes back boxed and
                            // non-null, so it replaces the saved callback's answer. A void
                            // interceptor yields null, so the saved callback also runs after it.
                            if (newVar != null) {
                                return newVar;
                            }
                        } catch (NoSuchMethodException e) {
                            // do nothing
                        }
                    }
                } catch (NoSuchFieldException e) {
                    // fall through to the original callback
                }
                return method.invoke(intercept.callback, objects);
            } else if (method.getDeclaringClass() == WindowCallbackWrapper.class) {
                if (method.getReturnType() == Window.Callback.class) {
                    return intercept.callback;
                } else if (method.getReturnType() == WindowCallbackHook.class) {
                    return intercept;
                }
            }
            return defaultValue(method.getReturnType());
        } catch (Throwable t) {
            // Exceptions from an interceptor or the saved callback arrive wrapped in
            // InvocationTargetException. Since that is checked and undeclared, the proxy hands it
            // to the caller as UndeclaredThrowableException.
            throw rethrowUnchecked(t);
        }
    }



    /**
     * The unchecked cast lets any Throwable be thrown without a throws clause, because T is
     * inferred as an unchecked type at the call site.
     */
    private static <T extends Throwable> T rethrowUnchecked(Throwable t) throws T {
        throw (T)t;
    }


}
