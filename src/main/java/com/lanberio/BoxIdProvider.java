/*
 * Exposes a risk-control provider token as the box id. init starts SmRiskControl on a DALREMEX
 * task and records the first token, while later reads ask SmRiskControl for the token again.
 */
package com.lanberio;

import android.text.TextUtils;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.risk.smodel.SmRiskControl;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

public class BoxIdProvider extends ValueSource.ValueProvider<String> {

    public static volatile String boxId;

    public static String getId() {
        return getIdImmediately();
    }

    public static String getIdImmediately() {
        // boxId stays null until the init task has assigned it, so callers before that point get
        // null rather than a token.
        if (boxId == null) {
            return null;
        }
        else {
            String id = SmRiskControl.getInstance().getProviderToken();
            // When the current token lacks the box id form, this returns the literal string
            // "null", not a null reference.
            return isBoxId(id) ? id : "null";
        }
    }

    public static boolean hasEnv() {
        return SmRiskControl.getInstance().hasRiskEnv();
    }

    public static void init() {
        DALREMEX.execute(() -> {
            SmRiskControl smRiskControl = SmRiskControl.getInstance();
            smRiskControl.init(DALREMEX.getInstance().getApplication());
            boxId = smRiskControl.getProviderToken();
            if (isBoxId(boxId)) {
                TLogIdManager.getInstance().dispatch("box", boxId);
            }
        });
    }

    // A box id is non-empty and starts with 'b' or 'B'.
    public static boolean isBoxId(String bid) {
        return !TextUtils.isEmpty(bid) && (bid.charAt(0) == 'b' || bid.charAt(0) == 'B');
    }

    @Override
    public String provide() {
        return getId();
    }
}
