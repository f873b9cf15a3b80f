/*
 * Loads every registered analytics plugin by reflection and, as a single process-wide instance,
 * fans each call out to all of them. startup must run first: it fills the plugin list once, so
 * initialize, track and getExtraMap reach no plugin before it. initialize passes this object to
 * each plugin as its init callback, and onComplete merges their channel data and forwards it to
 * the caller's callback once every loaded plugin has reported.
 */
package com.dalmeto.ad.analytics.common.api;

import android.content.Context;

import com.dalmeto.ad.analytics.common.api.protocol.IAdAnalytics;
import com.dalmeto.ad.analytics.common.core.util.AnalyticsLog;
import com.dalmeto.ad.analytics.common.core.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过反射获取实现类，封装系统接口聚合多个渠道
 */
public class PaperAdAnalytics implements InitCallback {
  private List<IAdAnalytics> mAdAnalyticsList = new ArrayList<>();
  private AtomicBoolean mIsStartup = new AtomicBoolean(false);

  // 插件个数
  private int mPluginCount;
  // 初始化成功个数
  private AtomicInteger mInitializedCount = new AtomicInteger(0);
  // 初始化渠道信息
  private Map<String, Object> mSuccessExtMap = new HashMap<>();

  private InitCallback mInitCallback;

  private PaperAdAnalytics() {
  }

  private static class Singleton {
    private static PaperAdAnalytics INSTANCE = new PaperAdAnalytics();
  }

  public static PaperAdAnalytics getInstance() {
    return Singleton.INSTANCE;
  }

  @Override
  public void onComplete(Map<String, Object> extMap) {
    if (!AnalyticsUtils.isEmpty(extMap)) {
      mSuccessExtMap.putAll(extMap);
    }
    // Fires only when the count reaches the number of loaded plugins; e.g. with three plugins the
    // third call forwards the merged map, while the first two only accumulate.
    if (mInitializedCount.incrementAndGet() == mPluginCount) {
      if (mInitCallback != null) {
        mInitCallback.onComplete(mSuccessExtMap);
      }
    }
  }

  /**
   * 初始化
   */
  public void startup(Context context, StartupParams startupParams) {
    // Only the first call loads and starts plugins; later calls do nothing, even when they pass
    // other parameters.
    if (mIsStartup.compareAndSet(false, true)) {
      findAdAnalyticsPlugin();
      for (IAdAnalytics a : mAdAnalyticsList) {
        a.startup(context, startupParams);
      }
    }
  }

  public void initialize(InitCallback callback) {
    mInitCallback = callback;
    for (IAdAnalytics a : mAdAnalyticsList) {
      a.init(this);
    }
  }

  /**
   * 上报事件
   */
  public void track(int platform, String event, String eventValue) {
    for (IAdAnalytics a : mAdAnalyticsList) {
      a.track(platform, event, eventValue);
    }
  }

  /**
   * 获取渠道信息
   */
  public Map<String, Object> getExtraMap() {
    Map<String, Object> resultMap = new HashMap<>();
    for (IAdAnalytics a : mAdAnalyticsList) {
      Map<String, Object> extMap = a.getExtraMap();
      if (!AnalyticsUtils.isEmpty(extMap)) {
        // Plugins are visited in list order, so a later plugin's value replaces an earlier one on
        // a duplicate key.
        resultMap.putAll(extMap);
      }
    }
    return resultMap;
  }

  /**
   * 反射获取插件类及实例。
   */
  private void findAdAnalyticsPlugin() {
    final Collection<String> plugins = AdAnalyticsRegistry.getPlugins();
    if (!plugins.isEmpty()) {
      for (String clazzName : plugins) {
        Class<?> clazz;
        Object classInstance;
        try {
          clazz = Class.forName(clazzName);
          classInstance = clazz.newInstance();
          // Classes that fail to load or construct are logged and skipped; instances that do not
          // implement IAdAnalytics are dropped silently.
          if (classInstance instanceof IAdAnalytics) {
            AnalyticsLog.d("AdAnalytics instance = " + classInstance);
            mAdAnalyticsList.add((IAdAnalytics) classInstance);
          }
        } catch (Exception e) {
          AnalyticsLog.e("AdAnalytics :" + clazzName + " not found");
        }
      }
    }

    mPluginCount = mAdAnalyticsList.size();
  }
}
