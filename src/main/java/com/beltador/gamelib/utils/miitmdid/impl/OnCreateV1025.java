/*
 * onCreate hook that only calls OaidProvider.init() and ignores the context. PapeMdidSdkHelper
 * runs it when a config entry names this class.
 */
package com.beltador.gamelib.utils.miitmdid.impl;

import android.content.Context;

import com.beltador.gamelib.utils.miitmdid.MdidSdkConfig;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

/**
 * 1.0.25版本初始化SDK
 *
 */
public class OnCreateV1025 implements MdidSdkConfig.IOnCreate {
    @Override
    public void onCreate(Context context) {
        OaidProvider.init();
    }
}
