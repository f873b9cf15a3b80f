package com.beltador.gamelib.model.bean;

/**
 * The "chargeinfo" object of a charge query; no fields of it are read yet.
 */
public class ChargeInfo {
}
