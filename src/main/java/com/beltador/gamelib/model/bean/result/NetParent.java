package com.beltador.gamelib.model.bean.result;

import java.util.List;

/**
 * A network check group: parenttype 0 local, 1 account system, 2 game server; subclass holds its
 * probes.
 */
public class NetParent {

    public int parenttype;
    public List<NetSub> subclass;

    /**
     * True while no probe of the group has started, that is while every probe is still WAITING.
     */
    public boolean waiting() {
        if (subclass != null) {
            for (NetSub sub : subclass) {
                if (sub.opStatus != NetSub.OpState.WAITING) return false;
            }
        }
        return true;
    }
}
