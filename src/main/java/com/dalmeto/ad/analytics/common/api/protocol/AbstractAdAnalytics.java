/*
 * Base for ad analytics implementations: startup stores the context and parameters, then calls
 * onAppStartup, so getContext and getStartupParams return null before startup runs. The default
 * init reports completion at once with null, and the extra map defaults to an empty one.
 */
package com.dalmeto.ad.analytics.common.api.protocol;

import android.content.Context;

import com.dalmeto.ad.analytics.common.api.InitCallback;
import com.dalmeto.ad.analytics.common.api.StartupParams;

import java.util.Collections;
import java.util.Map;

/**
 * 广告统计的抽象
 */
public abstract class AbstractAdAnalytics implements IAdAnalytics {

    private Context mContext;
    private StartupParams mStartupParams;

    @Override
    public final void startup(Context context, StartupParams params) {
        mContext = context;
        mStartupParams = params;
        this.onAppStartup();
    }

    protected abstract void onAppStartup();

    protected Context getContext() {
        return mContext;
    }
    @Override
    public void init(InitCallback callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
    protected StartupParams getStartupParams(){
        return mStartupParams;
    }
    @Override
    public Map<String, Object> getExtraMap() {
        return Collections.emptyMap();
    }
}
