/*
 * Default init step. It loads the SDK helper class and the listener interface by the names in the
 * config. It then calls the helper's static InitSdk(Context, boolean, listener) by reflection and
 * returns its int result.
 */
package com.beltador.gamelib.utils.miitmdid.impl;

import android.content.Context;

import com.beltador.gamelib.utils.miitmdid.MdidSdkConfig;

import java.lang.reflect.Method;

public class InitSdkDefault implements MdidSdkConfig.IInitSdk {
    @Override
    public int InitSdk(Context context, boolean isDebug, Object listener, MdidSdkConfig config) throws Exception {

        // 得到MdidSdkHelper类的类对象
        final Class<?> mdidSdkHelper = Class.forName(config.MdidSdkHelper);
        final Class<?> clazz = Class.forName(config.IIdentifierListener);
        // The lookup needs exact parameter types, so the listener passed in must implement the
        // config's IIdentifierListener class.
        final Method m = mdidSdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, clazz);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }

        // The method is invoked with a null target, so it must be static. A null result, as from a
        // void method, is returned as 0.
        final Object obj = m.invoke(null, context, isDebug, listener);
        if (obj == null) {
            return 0;
        } else {
            return (int) obj;
        }
    }
}
