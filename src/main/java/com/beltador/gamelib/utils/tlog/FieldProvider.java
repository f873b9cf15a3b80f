/*
 * Field annotation naming a Provider class that supplies a fallback value when a report field is
 * null at log time. inquire reads the annotation, creates a new provider on every call and returns
 * its get(). A missing annotation, or any failure to create or run the provider, gives null.
 */
package com.beltador.gamelib.utils.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 获取默认值
 * <p>
 * 只能用在T-LOG上报字段中， {@link FieldOrder}相同的字段上
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldProvider {

    Class<? extends Provider<?>> value();

    /**
     * Subclasses need an accessible no-arg constructor because inquire uses newInstance.
     */
    abstract class Provider<T> {

        public static Object inquire(Field field) {
            final FieldProvider annotation = field.getAnnotation(FieldProvider.class);
            if (annotation != null) {
                final Class<? extends Provider<?>> value = annotation.value();
                try {
                    return value.newInstance().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public abstract T get();
     }
}
