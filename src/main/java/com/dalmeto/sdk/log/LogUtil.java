/*
 * Holds the process-wide log priority strategy and a cached minimum level derived from it.
 * shouldPrintLog compares callers' priorities against that cache, so costly messages can be
 * skipped before they are built. The level is resolved by walking the strategy chain until one
 * strategy answers, then matching that answer against the public fields of Log.
 */
package com.dalmeto.sdk.log;

import android.app.Application;

import com.beltador.eki_library.log.LogPriorityStrategy;
import com.beltador.eki_library.log.priority.LogPriorityStrategyChain;

import java.lang.reflect.Field;

public class LogUtil {
    public final static String PROP = "log.tag.dalremex";

    private static LogPriorityStrategy mLogPriorityStrategy;

    public static LogPriorityStrategy getLogPriorityStrategy() {
        return mLogPriorityStrategy;
    }

    public static void setLogPriorityStrategy(LogPriorityStrategy logPriorityStrategy) {
        LogUtil.mLogPriorityStrategy = logPriorityStrategy;
    }

    // 缓存 能够打印log的最小给 level, 用来遏制部分多的log方法(大都类似sql查询)的性能消耗(层层传递后strcat的判断也消耗性能)
    private volatile static int level = Log.ERROR;

    public static int getLogLevel() {
        // The cache starts at Log.ERROR and is re-resolved here only when it holds -1 or 0;
        // otherwise it changes only through resetLogLevel.
        if (level == -1 || level == 0) {
            level = logLevel();
        }

        return level;
    }

    public static boolean shouldPrintLog(int priority) {
        // A priority prints when it is at least the cached level; for example, with level 5,
        // priority 6 prints and priority 4 does not.
        return getLogLevel() <= priority;
    }

    /**
     * 刷新内存：log level
     * invoke on 更改log回调时
     */
    static void resetLogLevel() {
        level = logLevel();
    }

    private static int logLevel() {
        String result = null;
        LogPriorityStrategy strategy = getLogPriorityStrategy();
        // Stops at the first non-empty answer. getNext is followed only on
        // LogPriorityStrategyChain nodes, so a plain strategy ends the walk even if it answered
        // nothing.
        while (isEmpty(result) && strategy != null) {
            result = strategy.getPriority();
            if (strategy instanceof LogPriorityStrategyChain) {
                strategy = ((LogPriorityStrategyChain) strategy).getNext();
            } else {
                break;
            }
        }

        return parseLogPriority(result);
    }

    private static int parseLogPriority(String priority) {
        if (isEmpty(priority)) {
            return Log.ERROR;
        }

        for (Field field : Log.class.getFields()) {
            String key = field.getName();
            // Prefix match ignoring case: the answer "e" selects the first public Log field whose
            // name begins with "e". Empty, unmatched or unreadable answers fall back to Log.ERROR.
            if (key.toLowerCase().startsWith(priority.toLowerCase())) {
                try {
                    return (int) field.get(null);
                } catch (IllegalAccessException ignore) {
                }
                break;
            }
        }

        return Log.ERROR; // 其他未知 log errorLevel
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static Application getCurrentApplication() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            return (Application) activityThreadClass.getDeclaredMethod("currentApplication")
                    .invoke(activityThreadClass);
        } catch (Throwable t) {
            return null;
        }
    }

}
