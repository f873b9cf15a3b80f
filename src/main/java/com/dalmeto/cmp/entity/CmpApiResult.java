package com.dalmeto.cmp.entity;

import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * Answer of papersdk://api/game/cmp: the route result plus the consent layer's own outcome.
 */
public class CmpApiResult extends BaseResult {
    public int cmpRet;
    public String cmpMsg;
    public int cmpEvent;
}
