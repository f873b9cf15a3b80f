/*
 * Process-level entry points that the host Application calls. attachBaseContext sets up DALREMEX,
 * logging, networking, plugin info and resource config, and onCreate then starts storage,
 * tracking, download, plugin and permission subsystems. Each runs at most once under the class
 * lock, and its flag is set only after all its steps finish. The class also hands out the two
 * lifecycle listener forms and the log nodes that also print when the server's log switch is on.
 */
package com.beltador.gamelib.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.beltador.eki_library.log.LogNode;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.PluginManager;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.echotracker.ETInitializer;
import com.beltador.gamelib.internal.DALREMEXOnFetchClientConfigListener;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.gamelib.utils.download.Downloader;
import com.beltador.gamelib.utils.logcat.LogcatUtils;
import com.beltador.gamelib.utils.logger.FileLogListener;
import com.beltador.gamelib.utils.tlog.TlogInitializer;
import com.dalmeto.sdk.log.LogWrapper;
import com.dalmeto.sdk.log.XLog;
import com.beltador.tracking.TlogSender;

import org.litepal.LitePal;

public class Sdk {
    private static final String TAG = "DALREMEX";
    /**
     * Because the flag is set last, a step that throws leaves it false, and a later call reruns
     * every step from the start.
     */
    private static volatile boolean baseContextAttached = false;
    private static volatile boolean onCreated = false;
    /**
     * Taken at the start of onCreate; stays 0 until onCreate has run.
     */
    private static long sdkTimeMillis;

    public static synchronized void attachBaseContext(Application application, Context context) {
        if (baseContextAttached) {
            return;
        }
        // MultiDex is installed before any other SDK class is used, so classes in secondary dex
        // files can load on older platforms.
        MultiDex.install(application);

        DALREMEX instance = DALREMEX.getInstance();
        instance.setApplication(application);
        instance.addOnFetchConfigListener(new DALREMEXOnFetchClientConfigListener());
        instance.addOnFetchConfigListener(new DALREMEX.InternalOnFetchClientConfigListener());
        PGLog.setApplication(application);
        // Whether PGLog runs in debug mode is decided by DALREMEX from the application.
        PGLog.init(instance.isDebugMode(application), TAG, new FileLogListener());
        // Log chain: SdkLogNode decides and prints messages, then ExceptionNode prints any stack
        // trace.
        PGLog.DeveloperNode nextNode = new SdkLogNode();
        nextNode.setNext(new ExceptionNode());
        PGLog.setLogNode(nextNode);
        // xlog
        XLog.init();
        XLog.setLogNode(new SdkLogNodeV2());

        RetrofitClientManager.setupRetrofitClient(application);
        PluginFactory.getInstance().loadPluginInfo(context);
        ResUtils.fetchConfig(context);
        instance.onAttachBaseContext(context);

        baseContextAttached = true;
    }

    /**
     * Returns a new ActivityLifecycleDelegate; it reaches the same DALREMEX listeners as
     * proxyListener but wraps listener exceptions in RuntimeException.
     */
    public static ActivityLifecycleListener delegateListener() {
        return new ActivityLifecycleDelegate();
    }

    public static long getSdkTimeMillis() {
        return sdkTimeMillis;
    }

    public static boolean isBaseContextAttached() {
        return baseContextAttached;
    }

    public static boolean isOnCreated() {
        return onCreated;
    }

    /**
     * Does not check baseContextAttached, so the order between attachBaseContext and onCreate is
     * up to the caller.
     */
    public static synchronized void onCreate(Application application) {
        if (onCreated) {
            return;
        }
        sdkTimeMillis = System.currentTimeMillis();
        PCPrefer.initialize(application); // 数据存储
        DALREMEX.getInstance().onApplicationCreate(application);// 初始化SDK
        LitePal.initialize(application);
        TlogSender.initTlog(application);
        LogcatUtils.writeLocalLog(application); // logcat 日志收集
        Downloader.init(application);
        PluginManager.onApplicationCreate(application);
        PermissionUtils.registerPermissionRequestCallback();
        TlogInitializer.init();
        ETInitializer.onAppCreate(application);

        onCreated = true;
    }

    /**
     * No once-only guard: each call is passed on to DALREMEX.
     */
    public static void onTerminate(Application application) {
        DALREMEX.getInstance().onTerminate();
    }

    public static ActivityLifecycleListener proxyListener() {
        return ActivityLifecycleInvocationHandler.proxyInstance();
    }

    /**
     * False until DALREMEX has a server config; after that, true only when its log switch equals
     * 1.
     */
    private static boolean serverConfigEnablePrintLog() {
        ServerConfig config = DALREMEX.getInstance().getServerConfig();
        return config != null && (config.getLogSwitch() == 1);
    }

    // 开发者日志节点，服务端配置开启时也打印
    public static class SdkLogNode extends PGLog.DeveloperNode {
        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            super.println(priority, tag, msg, tr);
        }

        @Override
        public boolean shouldPrintLog(int priority, String tag, String msg, Throwable tr) {
            // A message prints if the developer node's own rule allows it, or if the server switch
            // is on.
            return super.shouldPrintLog(priority, tag, msg, tr) || serverConfigEnablePrintLog();
        }
    }

    // 打印异常堆栈
    public static class ExceptionNode implements LogNode {
        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            // Only the stack trace is printed; the message is left to the earlier node in the
            // chain.
            if (tr != null) {
                Log.println(priority, tag, Log.getStackTraceString(tr));
            }
        }
    }

    // xlog
    public static class SdkLogNodeV2 extends LogWrapper {
        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            // The message and the stack trace are printed as separate log entries, and either one
            // may be absent.
            if (XLog.shouldPrintLog(priority) || serverConfigEnablePrintLog()) {
                if (msg != null) {
                    Log.println(priority, tag, msg);
                }
                if (tr != null) {
                    Log.println(priority, tag, Log.getStackTraceString(tr));
                }
            }
        }
    }
}
