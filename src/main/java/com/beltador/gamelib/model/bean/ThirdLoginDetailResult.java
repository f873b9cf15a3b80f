package com.beltador.gamelib.model.bean;

/**
 * Reply of the third-party login detail query; only the status fields are read.
 */
public class ThirdLoginDetailResult extends BaseSvrResult {
}
