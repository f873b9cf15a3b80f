package com.beltador.eki_library.log;

/**
 * A place log lines go to. Nodes may be chained.
 */
public interface LogNode {

    void println(int priority, String tag, String msg, Throwable tr);
}
