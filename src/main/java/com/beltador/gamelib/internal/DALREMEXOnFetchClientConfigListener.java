/*
 * Handles each stage of the SDK config fetch reported through onEvent. An ORIGIN response is
 * cached in preferences when flagged as encoded. A SUCCESS result sets debug logging, is applied
 * to the DALREMEX singleton, and triggers cached-log checks and the open-game log. A FAILED cause
 * is only logged. On FINISH the cached client config, if present, is applied again, and currency
 * data, network diagnosis and risk controls are started.
 */
package com.beltador.gamelib.internal;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.echotracker.ETInitializer;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.utils.CurrencyUtil;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.netdiagnosis.NetworkDiagnosis;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;
import com.beltador.gamelib.utils.risk.smodel.SmRiskControl;
import com.beltador.gamelib.utils.tlog.TLogEvent;

public class DALREMEXOnFetchClientConfigListener implements FetchSdkConfig.OnFetchListener {
    @Override
    public void onEvent(FetchSdkConfig.Status status, Object arg) {
        switch(status) {
            case SUCCESS:
                onFetchServerConfigSuccess((ConfigResult) arg);
                break;
            case FAILED:
                onFetchServerConfigFailure((Throwable) arg);
                break;
            case FINISH:
                onFetchServerConfigComplete();
                break;
            case ORIGIN:
                // ORIGIN carries a two-element array: the raw JSON string at index 0 and the
                // boolean flag at index 1.
                onOriginResponse(((String) ((Object[])arg)[0]), (boolean) ((Object[])arg)[1]);
                break;
        }
    }

    /**
     * 收到原始配置响应后写入缓存
     */
    private void onOriginResponse(String json, boolean isEncode) {
        // Only responses flagged as encoded are stored under the client-config key; the rest are
        // dropped.
        if (isEncode) {
            PCPrefer.setString(PCPrefer.CLIENT_CONFIG, json);
        }
    }

    private void onFetchServerConfigSuccess(ConfigResult result) {
        if (result.isSuccess()) {
            // A log switch of 1 turns debug logging on; any other value turns it off.
            PGLog.setDebugModel(1 == result.getConfig().getLogSwitch());
            PGLog.d("get server config success :" + Results.toJson(result));
            DALREMEX.getInstance().setServerConfig(result.getConfig());
            TLogEvent.checkCachedLog();
            // 客户端开游戏日志
            PCAnalyse.getInstance().sendOpenGameTLog(DALREMEX.getInstance().getApplication());
        } else {
            // A result that arrived but reports no success goes through the failure path, with its
            // basic JSON as the message.
            onFetchServerConfigFailure(new RuntimeException(Results.basicJson(result)));
        }
    }

    private void onFetchServerConfigFailure(Throwable throwable) {
        PGLog.d("get server config fail :" + (null == throwable ? "" : throwable.getMessage()));

    }

    private void onFetchServerConfigComplete() {
        // When nothing is cached, the server config is left as it is, but updateServerUrl below
        // still gets the null.
        ConfigResult clientConfig = PCPrefer.getClientConfig();
        if (null != clientConfig) {
            DALREMEX.getInstance().setServerConfig(clientConfig.getConfig());
        }
        // 初始化上报接口信息
        ETInitializer.updateServerUrl(clientConfig);
        // 更新本地币种
        CurrencyUtil.updateCurrencyData();
        // 启动网络诊断
        NetworkDiagnosis.start();
        // 启动风控检测
        Application application = DALREMEX.getInstance().getApplication();
        RiskControl.initRiskControls(application);
        SmRiskControl.getInstance().init(application);

    }
}
