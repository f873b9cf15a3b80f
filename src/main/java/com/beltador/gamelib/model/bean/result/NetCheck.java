package com.beltador.gamelib.model.bean.result;

/**
 * One group of the network check list sent in the server config ("netDiagnosis2").
 */
public class NetCheck {

    public NetParent parentclass;
}
