/*
 * Loads the library's entry class by name and invokes its static InitEntry(Context) through
 * reflection, so the code compiles without the library.
 */
package com.beltador.gamelib.utils.miitmdid.impl;

import android.content.Context;

import com.beltador.gamelib.utils.miitmdid.MdidSdkConfig;

import java.lang.reflect.Method;

/**
 * 1.0.10版本：Application创建时加载SDK的JLibrary入口
 */
public class OnCreateV1010 implements MdidSdkConfig.IOnCreate {
    @Override
    public void onCreate(Context context) {
        try {
            final Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            final Method initEntry = jLibrary.getDeclaredMethod("InitEntry", Context.class);
            initEntry.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
