/*
 * Supplies the risk-control provider token as a box ID when it starts with 'b' or 'B'. init passes
 * the SmRiskControl setup to DALREMEX.execute, stores the token in boxId and, if it qualifies,
 * dispatches it to TLogIdManager as type "box".
 */
package com.beltador.tracking;

import android.text.TextUtils;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.risk.smodel.SmRiskControl;
import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

public class BoxIdProvider extends FieldValueProvider<String> {
    public static volatile String boxId;

    public static String getId() {
        return getIdImmediately();
    }

    public static String getIdImmediately() {
        // boxId only signals that init has stored a non-null token. The value returned is re-read
        // from SmRiskControl on each call, and a non-box token gives the text "null", not a null
        // reference.
        if (boxId == null) {
            return null;  // 初始化未执行
        }
        String token = SmRiskControl.getInstance().getProviderToken();
        if (isBoxId(token)) {
            return token;
        }
        return "null"; // 非盒子ID时固定返回 "null"
    }

    public static boolean hasEnv() {
        SmRiskControl smRiskControl = SmRiskControl.getInstance();
        boolean riskControlOn = smRiskControl.hasRiskEnv();
        return riskControlOn;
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

    public static boolean isBoxId(String id) {
        // For example, "B7f" passes, while "x1", "" and null do not.
        return !TextUtils.isEmpty(id) && (id.charAt(0) == 'b' || id.charAt(0) == 'B');
    }

    @Override
    public String provide() {
        return getId();
    }
}
