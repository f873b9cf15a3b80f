/*
 * Init step that reaches the SDK through a static method named rL on
 * com.netease.nis.sdkwrapper.Utils. It packs the context, the debug flag, the listener and two
 * fixed values into slots 1 to 5 of a six-slot array, leaving slot 0 null. That array is passed to
 * rL as its single argument.
 */
package com.beltador.gamelib.utils.miitmdid.impl;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.miitmdid.MdidSdkConfig;
import com.beltador.gamelib.utils.miitmdid.PapeMdidSdkHelper;

import java.lang.reflect.Method;

/**
 * 1.0.25版本初始化SDK
 *
 */
public class InitSdkV1025 implements MdidSdkConfig.IInitSdk {
    @Override
    public int InitSdk(Context context, boolean isDebug, Object listener, MdidSdkConfig config) throws Exception {
        Object[] objArr = new Object[6];
        objArr[1] = context;
        objArr[2] = isDebug;
        objArr[3] = listener;
        objArr[4] = 28;
        objArr[5] = 1606976968500L;

        final Class<?> cls = Class.forName("com.netease.nis.sdkwrapper.Utils");
        Method method = cls.getDeclaredMethod("rL", Object[].class);
        // The array is wrapped in a second Object[] so that invoke passes it as the one Object[]
        // parameter instead of spreading it as separate arguments.
        Object obj = method.invoke(null, new Object[]{objArr});
        // An Integer result is returned as the status. Any other result is logged and reported as
        // ERROR_CLASS.
        if (obj instanceof Integer) {
            return (int) obj;
        } else if (int.class.isInstance(obj)) {
            return (int) obj;
        } else {
            PGLog.e(String.valueOf(obj));
            return PapeMdidSdkHelper.ERROR_CLASS;
        }
    }
}
