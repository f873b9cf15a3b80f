/*
 * Marks an event field with a provider class that supplies the field's value when the field itself
 * is null. inquire creates one provider per class by reflection and keeps it in a static map. If
 * no provider can be used, it falls back to the type's default value.
 */
package com.beltador.gamelib.utils.tlog;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.ReflectUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TlogFieldValue {
    Class<? extends FieldValueProvider<?>> value();

    abstract class FieldValueProvider<T> {
        public static final Map<Class<? extends FieldValueProvider<?>>, FieldValueProvider<?>> cache = new HashMap<>();

        public abstract T provide();

        /**
         * Without the annotation, or if the provider cannot be built, the result is
         * ReflectUtil.defaultValue for the field type. A built provider's result is returned as it
         * is, even when null.
         */
        public static Object inquire(Field field) {
            TlogFieldValue annotation = field.getAnnotation(TlogFieldValue.class);
            if (annotation != null) {
                Class<? extends FieldValueProvider<?>> clazz = annotation.value();
                FieldValueProvider<?> provider = cache.get(clazz);
                if (provider == null) {
                    try {
                        provider = clazz.newInstance();
                        cache.put(clazz, provider);
                        PGLog.d("new instance of: " + clazz);
                    } catch (Throwable e) {
                        PGLog.w(e);
                    }
                }

                if (provider != null) {
                    return provider.provide();
                }
            }

            return ReflectUtil.defaultValue(field.getType());
        }

        /**
         * Rejects empty ids, ids made only of zeros and dashes, and "unknown" or "null" in any
         * letter case. For example, "0000-00" and "NULL" give false, while "a1-b2" gives true.
         */
        public static boolean isEffectiveId(String id) {
            if (TextUtils.isEmpty(id)) return false;
            id = id.toLowerCase();
            return !id.matches("[0-]+") && !id.equals("unknown") && !id.equals("null");
        }

        /**
         * Maps null, and values whose string form is empty, to the text "null".
         */
        public static String formattedId(Object id) {
            return id == null ? "null" :
                    TextUtils.isEmpty(id.toString()) ? "null" : id.toString();
        }
    }
}
