package com.dalmeto.sdk.base.utils;

/**
 * The JSON field readers of com.beltador.gamelib.utils.ParseTypeUtils under this package's name.
 */
public class ParseTypeUtils extends com.beltador.gamelib.utils.ParseTypeUtils {
}
