/*
 * Inherits all behaviour from OnCreateV1010, giving the config a separate class name to refer to.
 */
package com.beltador.gamelib.utils.miitmdid.impl;

public class OnCreateV1013 extends OnCreateV1010 {
}
