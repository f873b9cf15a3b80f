/*
 * Runtime field annotation carrying a float sort key plus flags and a format string, read through
 * reflection.
 */
package com.beltador.tracking;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldOrder {
    boolean custom() default false;

    boolean ignored() default false;

    String format() default "%s";

    float value();
}
