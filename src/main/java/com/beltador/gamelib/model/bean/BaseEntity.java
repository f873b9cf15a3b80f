package com.beltador.gamelib.model.bean;

/**
 * Minimal reply holding ret and an int result, serialized as it is.
 */
public class BaseEntity {

    public int ret;
    public int result;
}
