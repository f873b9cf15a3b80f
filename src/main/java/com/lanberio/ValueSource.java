/*
 * Runtime field annotation that names a ValueProvider class to supply the field's value. inquire()
 * reads the annotation, creates one provider per class through its no-arg constructor, caches it,
 * and returns provide(). A field with no annotation, or whose provider cannot be created, gets
 * ReflectUtil's default for its type. The class also holds two helpers for checking and formatting
 * id strings.
 */
package com.lanberio;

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

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueSource {
    /**
     * The class needs a no-arg constructor that newInstance() can call.
     */
    Class<? extends ValueProvider<?>> value();

    abstract class ValueProvider<T> {
        /**
         * Holds one shared instance per provider class for the life of the process.
         */
        public static final Map<Class<? extends ValueProvider<?>>, ValueProvider<?>> providerCache = new HashMap<>();

        /**
         * After lowercasing, empty ids, ids made only of '0' and '-', "unknown" and "null" are
         * rejected. For example, "0000-0000" and "NULL" give false, while "a1b2" gives true.
         */
        public static boolean isEffectiveId(String id) {
            if (TextUtils.isEmpty(id)) return false;
            id = id.toLowerCase();
            return !id.matches("[0-]+") && !id.equals("unknown") && !id.equals("null");
        }

        /**
         * Never returns an empty string: null and "" both become "null", and 42 becomes "42".
         */
        public static String formattedId(Object id) {
            if (id == null) return "null";
            String str = id.toString();
            return TextUtils.isEmpty(str) ? "null" : str;
        }

        public static Object inquire(Field field) {
            ValueSource source = field.getAnnotation(ValueSource.class);
            if (source != null) {
                Class<? extends ValueProvider<?>> providerCls = source.value();
                ValueProvider<?> provider = providerCache.get(providerCls);
                // When creation fails, only a warning is logged and nothing is cached, so the next
                // inquire() tries again.
                if (provider == null)
                    try {
                        provider = providerCls.newInstance();
                        providerCache.put(providerCls, provider);
                        PGLog.d("new instance of: " + providerCls);
                    } catch (Throwable e) {
                        PGLog.w(e);
                    }
                // Whatever provide() returns, including null, is used without falling back to the
                // type default.
                if (provider != null) return provider.provide();
            }
            return ReflectUtil.defaultValue(field.getType());
        }

        public abstract T provide();
    }
}
