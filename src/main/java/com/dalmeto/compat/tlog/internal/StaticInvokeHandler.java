/*
 * Routes each call on a proxy interface to a static API described by the library's InvokeStatic
 * annotation, which is read reflectively because that annotation type lives in the optional
 * library. The handler takes the annotation's api and target values, finds the matching public
 * method on the target class, and lets a TLogInvoke.Invoke perform the call.
 */
package com.dalmeto.compat.tlog.internal;

import com.dalmeto.compat.tlog.TLogInvoke;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class StaticInvokeHandler implements InvocationHandler {

    public static final Class<? extends Annotation> annotationClass;

    static {
        // Both classes must be present; otherwise class initialization fails, and every later use
        // of this handler class throws.
        Class<? extends Annotation> clazz = null;
        try {
            //noinspection unchecked
            clazz = (Class<? extends Annotation>) Class.forName("com.dalmeto.tlog.InvokeStatic");
            Class.forName("com.dalmeto.tlog.TLogInvocation");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        annotationClass = clazz;
    }

    public final TLogInvoke.Invoke invoker;

    public StaticInvokeHandler(TLogInvoke.Invoke invoker) {
        this.invoker = invoker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Annotation annotation = method.getAnnotation(annotationClass);
        // Methods without the annotation return null without reaching the invoker.
        if (annotation == null)
            return null;
        try {
            String api = (String) annotationClass.getMethod("api").invoke(annotation);
            if (api == null)
                api = method.getName();
            Class<?> target = (Class<?>) annotationClass.getMethod("target").invoke(annotation);
            assert target != null;
            Method apiMethod = null;
            try {
                // Looked up with the proxy method's parameter types; when nothing matches, null is
                // passed to the invoker.
                apiMethod = target.getMethod(api, method.getParameterTypes());
            } catch (NoSuchMethodException ignore) {
            }
            return invoker.invoke(method, apiMethod, args);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the given throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
