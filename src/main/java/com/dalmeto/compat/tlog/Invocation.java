package com.dalmeto.compat.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds an interface method to a static method named api on a class given by name (target) or,
 * when set, by clazz. An empty api means the method's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Invocation {
    String api() default "";

    String target() default "";

    Class<?> clazz() default Object.class;
}
