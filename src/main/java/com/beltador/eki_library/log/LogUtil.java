package com.beltador.eki_library.log;

import com.beltador.eki_library.log.priority.LogPriorityStrategyChain;

import java.lang.reflect.Field;

/**
 * Caches the lowest level that gets printed; the cache is rebuilt from the priority strategy
 * chain.
 */
public class LogUtil {

    private static LogPriorityStrategy mLogPriorityStrategy;

    private volatile static int level = -1;

    public static LogPriorityStrategy getLogPriorityStrategy() {
        return mLogPriorityStrategy;
    }

    public static void setLogPriorityStrategy(LogPriorityStrategy logPriorityStrategy) {
        mLogPriorityStrategy = logPriorityStrategy;
        resetLogLevel();
    }

    public static int getLogLevel() {
        if (level == -1) {
            level = logLevel();
        }
        return level;
    }

    public static boolean shouldPrintLog(int priority) {
        return getLogLevel() <= priority;
    }

    static void resetLogLevel() {
        level = logLevel();
    }

    /**
     * Takes the first non-empty answer along the strategy chain; none gives ERROR.
     */
    public static int logLevel() {
        String result = null;
        LogPriorityStrategy strategy = mLogPriorityStrategy;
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

    /**
     * Matches the start of a level name of Log, ignoring case ("d", "Debug", "W").
     */
    private static int parseLogPriority(String priority) {
        if (isEmpty(priority)) {
            return Log.ERROR;
        }
        for (Field field : Log.class.getFields()) {
            if (field.getName().toLowerCase().startsWith(priority.toLowerCase())) {
                try {
                    return (int) field.get(null);
                } catch (IllegalAccessException ignore) {
                }
                break;
            }
        }
        return Log.ERROR;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
