package com.beltador.eki_library.log;

/**
 * Gives the lowest level name to print ("d", "info", ...), or null when it has no answer.
 */
public interface LogPriorityStrategy {

    String getPriority();
}
