package com.beltador.gamelib.model.bean.result;

/**
 * One probe of a network check group. subtype names the probe (0 signal ... 8 game gate check);
 * opStatus and errorMsg are local state shown by the check list and are not read from JSON.
 */
public class NetSub {

    public enum OpState {
        WAITING, CHECKING, SUCCESS, FAILED
    }

    public int subtype;
    public transient OpState opStatus = OpState.WAITING;
    public transient String errorMsg;
}
