/*
 * Maps between the SDK's button event singletons and the small integers that are stored in
 * preferences and sent to the game: 1 accept all, 2 reject all, 3 save, 4 close. The two methods
 * are inverses for those four values; any other integer, such as -1 for a missing preference,
 * becomes Unknown, and Unknown maps back to 0.
 */
package com.dalmeto.cmp.entity;

import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent;

public class ButtonEvent {

    public static CmpButtonEvent getEvent(int event) {
        switch (event) {
            case 1:
                return CmpButtonEvent.AcceptAll.INSTANCE;
            case 2:
                return CmpButtonEvent.RejectAll.INSTANCE;
            case 3:
                return CmpButtonEvent.Save.INSTANCE;
            case 4:
                return CmpButtonEvent.Close.INSTANCE;
        }
        return CmpButtonEvent.Unknown.INSTANCE;
    }

    public static int getOrdinal(CmpButtonEvent event) {
        if (event == CmpButtonEvent.AcceptAll.INSTANCE) {
            return 1;
        }
        if (event == CmpButtonEvent.RejectAll.INSTANCE) {
            return 2;
        }
        if (event == CmpButtonEvent.Save.INSTANCE) {
            return 3;
        }
        if (event == CmpButtonEvent.Close.INSTANCE) {
            return 4;
        }
        return 0;
    }
}
