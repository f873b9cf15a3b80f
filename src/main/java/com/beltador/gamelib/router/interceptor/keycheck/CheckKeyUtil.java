/*
 * Static helpers for key-check routing. They compare values by their string form, walk a path
 * expression through a fastjson tree, normalize a route into a URI with a default scheme, and read
 * nested fields by reflection. They also test values for emptiness, report an unconfigured key
 * back to Unity as an error, and merge two key-check configs. No state is kept; results and misses
 * are logged through PGLog.
 */
package com.beltador.gamelib.router.interceptor.keycheck;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckKeyConfig;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckRouterEntity;
import com.beltador.gamelib.utils.Results;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CheckKeyUtil {
    /**
     * Both sides go through String.valueOf, so null equals "null" and the Integer 1 equals the
     * String "1".
     */
    public static boolean contentEquals(Object left, Object right) {
        boolean equals = String.valueOf(left).equals(String.valueOf(right));
        PGLog.d(left + (equals ? " == " : " != ") + right);
        return equals;
    }

    /**
     * String.matches must cover the whole input, so "abc" fails against "b" but passes against
     * ".*b.*". A null regex becomes the pattern "null", and an invalid pattern throws
     * PatternSyntaxException.
     */
    public static boolean contentMatches(Object input, Object regex) {
        boolean matches = String.valueOf(input).matches(String.valueOf(regex));
        PGLog.d(input + (matches ? " matches " : " no matches ") + regex);
        return matches;
    }

    // 根据路径表达式获取 JSON 节点值
    public static Object evaluateJsonValue(JSON json, String expression) {
        // 按 "[", "]", "." 拆分路径，例如 "data.image[0].id" -> ["data", ".", "image", "[", "0", "]", ".", "id"]
        String[] array = expression.replaceAll("[\\[\\].]", " $0 ").trim().split("\\s+");
        // values holds the keys and indices in path order, and sign holds the separators. A "]" is
        // dropped because its "[" already marks an index step, so each sign consumes exactly one
        // following value.
        Deque<String> values = new LinkedList<>();
        Deque<String> sign = new LinkedList<>();
        for (String s : array) {
            switch (s) {
                case "[":
                case ".":
                    sign.addLast(s);
                    break;
                case "]":
                    break;
                default:
                    values.addLast(s);
                    break;
            }
        }
        // The first segment is looked up on json itself; if json is a JSONArray, this segment must
        // be a number.
        String key = values.removeFirst();
        // If json is neither a JSONObject nor a JSONArray, root stays null and the method returns
        // null.
        Object root = null;
        if (json instanceof JSONObject) {
            root = ((JSONObject) json).get(key);
        } else if (json instanceof JSONArray) {
            // This parseInt runs outside the try, so a non-numeric first key on an array throws
            // NumberFormatException out of the method.
            root = ((JSONArray) json).get(Integer.parseInt(key));
        }
        // path rebuilds the part of the expression walked so far, and is used only in the log
        // messages.
        StringBuilder path = new StringBuilder(key);
        Exception exception = null;
        // Trace of "data.image[0].id": root = json.get("data"), then "." takes "image", "[" takes
        // "0" and calls get(0), and "." takes "id". The walk stops early once a step yields null.
        for (String s : sign) {
            if (root == null) {
                break;
            }
            try {
                key = values.removeFirst();
                if ("[".equals(s)) {
                    path.append("[").append(key).append("]");
                    root = ((JSONArray) root).get(Integer.parseInt(key));
                } else if (".".equals(s)) {
                    path.append(".").append(key);
                    root = ((JSONObject) root).get(key);
                }
            } catch (Exception e) {
                // A step whose node has the wrong type (ClassCastException), a bad index or a
                // non-numeric index is recorded. Because of that record, the method returns null
                // even if later steps are still applied to the last good node.
                exception = e;
            }
        }
        // A missing node is logged here, and the method returns that null root.
        if (root == null) {
            PGLog.d(path + " not found");
        }
        if (exception != null) {
            PGLog.d(path + " " + exception.getMessage());
            return null;
        }
        return root;
    }

    /**
     * An existing scheme is kept, otherwise "papersdk" is used. The path is cleared and the
     * original path re-appended, with a "/" segment added first unless the route string starts
     * with "/".
     */
    public static String getCompletionRoute(String route) {
        Uri uri = Uri.parse(route);
        return uri.buildUpon()
                .scheme(notNull(uri.getScheme(), "papersdk"))
                .path("")
                .appendEncodedPath(route.startsWith("/") ? "" : "/")
                .appendEncodedPath(uri.getPath())
                .build().toString();
    }

    // 获取字段的值
    public static Object getField(Object obj, String[] names, int index) {
        // Index 0 returns obj unchanged, so a walk starts at index 1 and names[0] is never read.
        // Example: names {"root","a","b"} with index 1 returns obj.a.b.
        if (index == 0 || names.length <= index) return obj;
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones.
            Field declaredField = obj.getClass().getDeclaredField(names[index]);
            declaredField.setAccessible(true);// 设置可访问私有变量
            obj = declaredField.get(obj);
        } catch (Exception e) {
            // On a failed read, obj stays the same and the walk goes on with the next name. A null
            // obj fails here too and stays null.
            e.printStackTrace();
        }
        return getField(obj, names, index + 1);
    }

    /**
     * Only null, a zero-length CharSequence, an empty Collection or Map, and a zero-length array
     * count as empty. Everything else, including 0 and false, is not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }

        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }

        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }

        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }

        Class<?> clazz = obj.getClass();
        if (clazz.isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * True for any Number subclass (Integer, BigDecimal and so on) or Boolean; Character and
     * String give false.
     */
    public static boolean isWrapperType(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof Number) {
            return true;
        }

        return obj instanceof Boolean;
    }

    /**
     * Returns true, after sending an error callback on route, when configurable is null or lacks
     * key. Returns false, with only a log line, when the key is present.
     */
    public static boolean keyNotConfigured(Configurable configurable, String key, String route) {
        String message;
        if (configurable == null) {
            message = key + " not configured";
            PGLog.d("check configuration key:" + key + " no configurable found");
        } else if (!configurable.isConfigured(key)) {
            message = key + " not configured in " + configurable.location();
            PGLog.d("check configuration key:" + key + " not in " + configurable.location());
        } else {
            PGLog.d("check configuration key:" + key + " in " + configurable.location() + " passed");
            return false;
        }

        // The same code, -15, is sent whether no configurable exists or the key is missing; only
        // the message text differs.
        int error = -15;
        DALREMEX.getInstance().sendCB2Unity(route, Results.defaultError(error, message));
        return true;
    }

    /**
     * config must not be null, because its fields are read directly. Entries from config overwrite
     * same-named keys in define and configurations of default1.
     */
    public static void mergeConfig(CheckKeyConfig default1, CheckKeyConfig config) {
        if (default1 == null) {
            default1 = new CheckKeyConfig();
        }
        if (default1.define == null) {
            default1.define = new HashMap<>();
        }
        if (default1.configurations == null) {
            default1.configurations = new HashMap<>();
        }
        if (default1.api == null) {
            default1.api = new HashMap<>();
        }

        if (!isEmpty(config.define)) {
            default1.define.putAll(config.define);
        }
        if (!isEmpty(config.configurations)) {
            default1.configurations.putAll(config.configurations);
        }
        if (!isEmpty(config.api)) {
            for (Map.Entry<String, List<CheckRouterEntity>> next : config.api.entrySet()) {
                String key = next.getKey();
                List<CheckRouterEntity> entryList = next.getValue();
                List<CheckRouterEntity> localList = default1.api.get(key);
                if (isEmpty(localList)) {
                    // The list object from config is stored as is, so both configs then share it.
                    default1.api.put(key, entryList);
                } else {
                    // Prepending puts config's routes first: a default list [A] merged with [B, C]
                    // becomes [B, C, A]. localList must therefore accept additions.
                    localList.addAll(0, entryList);
                }
            }
        }
    }

    /**
     * Returns obj unless it is null, in which case the fallback is returned.
     */
    public static <T> T notNull(T obj, T object) {
        return obj == null ? object : obj;
    }
}
