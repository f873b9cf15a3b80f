/*
 * Single-method interface, so a lambda returning an org.json JSONObject can implement it.
 */
package com.dalmeto.android.echotracker.api;

import org.json.JSONObject;

/**
 * 动态公共属性，每次构建事件时回调获取
 */
public interface DynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
