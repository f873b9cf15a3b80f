package com.beltador.gamelib.model.bean;

/**
 * Reply of the third-party takeover check; only the status fields are read.
 */
public class CheckTPResult extends BaseSvrResult {
}
