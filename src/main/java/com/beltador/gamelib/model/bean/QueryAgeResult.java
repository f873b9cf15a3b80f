package com.beltador.gamelib.model.bean;

/**
 * Reply of the third-party real-name query; only the status fields are read.
 */
public class QueryAgeResult extends BaseSvrResult {
}
