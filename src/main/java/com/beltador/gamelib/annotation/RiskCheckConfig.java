package com.beltador.gamelib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Risk check settings of a Retrofit method or interface, read by the captcha interceptors; a
 * method's annotation wins over its interface's. jiYan false (the default) skips the captcha
 * check, so the risk calls themselves are never challenged.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RiskCheckConfig {

    boolean jiYan() default false;
}
