/*
 * Calls one method, with the same arguments, on each target of a collection in iteration order.
 * actualInvoke stops early only when the method carries InterceptBoolRet and a target returns the
 * matching boolean. toString lists the targets.
 */
package com.dalmeto.sdk.core.proxy;

import com.dalmeto.sdk.core.api.InterceptBoolRet;
import com.dalmeto.sdk.core.internal.Clog;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Dispatches each call to all targets in turn.
 */
public class InterfacesHandler extends ObjectHandler {
    private final Collection<?> targets;

    public InterfacesHandler(Collection<?> targets) {
        this.targets = targets;
    }

    @Override
    public Object actualInvoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object object = null;
        if (null != targets) {
            InterceptBoolRet annotation = method.getAnnotation(InterceptBoolRet.class);
            for (Object target : targets) {
                object = method.invoke(target, args);
                // A result matches only if it is a Boolean equal to
                // Boolean.valueOf(annotation.value()). For example, with value true, a target
                // returning Boolean.TRUE is returned at once and later targets are skipped.
                if (null == annotation || !Boolean.valueOf(annotation.value()).equals(object)) {
                    Clog.INSTANCE.d("invoke " + target + ":" + method.getName());
                } else {
                    Clog.INSTANCE.d("invoke " + target + ":" + method.getName() + annotation.msg());
                    return object;
                }
            }
        }
        // With no intercept match, or with null targets, the result is null and each target's
        // return value is dropped.
        return null;
    }

    @Override
    public String toString(Object proxy) {
        int index = 0;
        // With targets A and B this builds InterfacesHandler[A, B]. A null or empty collection
        // gives InterfacesHandler[].
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append("[");
        if (null != targets) {
            for (Object target : targets) {
                if (0 < index) builder.append(", ");
                builder.append(target);
                index++;
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
