/*
 * Reads the device's advertising id in one of two ways and hands it to a Callback. request first
 * runs isGooglePlayServicesAvailable, which consults the static EnvStrategy and then the package
 * manager. Only on CODE_OK does it continue, using the reflective library path when the
 * AdvertisingIdClient class is present and otherwise binding the identifier service over AIDL.
 * Both paths do the blocking work on the shared, lazily built executor, so results arrive on a
 * worker thread, while an unavailable environment is reported on the caller's thread. The executor
 * and strategy are static, shared by every caller and replaceable at any time.
 */
package com.dalmeto.gaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.ads.identifier.internal.IAdvertisingIdService;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 获取gaid：环境检测通过后，优先通过AdvertisingIdClient.getAdvertisingIdInfo(Context context)取值，
 * 该类不存在时通过aidl绑定google play services取值
 */
public class Gaid {

    /**
     * Result codes of isGooglePlayServicesAvailable; only CODE_OK lets request go on.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_NO_GP_STORE = 1;
    public static final int CODE_NO_GP_SERVICES = 2;
    public static final int CODE_NO_ENV_BY_STRATEGY = 3;

    /**
     * Stays null until getExecutor builds a default pool; volatile so a value set on one thread is
     * seen on others.
     */
    private static volatile Executor executor;
    /**
     * Setting this to null skips the environment gate entirely, leaving only the package checks.
     */
    private static volatile EnvStrategy strategy = new OverseaEnvStrategy();

    public static void setExecutor(Executor executor) {
        Gaid.executor = executor;
    }

    public static void setStrategy(EnvStrategy strategy) {
        Gaid.strategy = strategy;
    }

    /**
     * 探测Google Play Services 是否存在
     *
     * @see Gaid#CODE_OK gp store 已安装且gp services 已安装
     * @see Gaid#CODE_NO_GP_STORE gp store 未安装
     * @see Gaid#CODE_NO_GP_SERVICES gp services 未安装
     * @see Gaid#CODE_NO_ENV_BY_STRATEGY 策略判断无环境
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        // The strategy is checked before any package lookup, so a false verdict returns
        // CODE_NO_ENV_BY_STRATEGY even on a device with full Play services.
        if (strategy != null && !strategy.hasEnv(context)) {
            return CODE_NO_ENV_BY_STRATEGY;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // The service lookup comes first, so a device lacking both that service and the Play Store
        // reports CODE_NO_GP_SERVICES, not CODE_NO_GP_STORE.
        ResolveInfo resolveInfo = packageManager.resolveService(intent, 0);
        if (resolveInfo == null) {
            return CODE_NO_GP_SERVICES;
        }

        try {
            packageManager.getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return CODE_NO_GP_STORE;
        }

        try {
            packageManager.getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return CODE_NO_GP_SERVICES;
        }

        return CODE_OK;
    }

    /**
     * 自主实现gaid的取值流程
     */
    public static void request(Context context, long timeout, Callback callback) {
        // This failure reaches the callback synchronously on the calling thread.
        if (isGooglePlayServicesAvailable(context) != CODE_OK) {
            callback.onError(new RuntimeException("Google Play Services Unavailable"));
            return;
        }

        // Zero or negative is replaced by 10000 before either path runs.
        if (timeout <= 0) {
            timeout = 10000;
        }

        // The class probe chooses the path: a ClassNotFoundException routes to the AIDL binding
        // instead of reflection.
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            requestFromLibrary(context, timeout, callback);
        } catch (ClassNotFoundException e) {
            requestFromAidl(context, timeout, callback);
        }
    }

    /**
     * 通过Google Play Services中的类库获取
     */

    public static void requestFromLibrary(final Context context, long timeout, final Callback callback) {
        try {
            // Looked up again because this public method can be called without request's probe; a
            // missing class reaches onError synchronously.
            final Class<?> AdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Log.d("Gaid","requestFrom AdvertisingIdClient: ");

            // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on the
            // executor and the callback fires there.
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //getDeclaredMethod能够获得类的所有方法，包括public和非public的，但不能获得继承非public方法。
                        //getMethod获的是类的所有公共方法，包括继承的。
                        Method getAdvertisingIdInfo = AdvertisingIdClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
                        Object info = getAdvertisingIdInfo.invoke(null, context);

                        // A null info object yields an empty string result rather than an error.
                        String aaid = "";
                        if (info != null) {
                            Class<?> Info = info.getClass();
                            // getDeclaredMethod searches only the runtime class of info, so getId
                            // must be declared on it rather than inherited.
                            Method getId = Info.getDeclaredMethod("getId");
                            aaid = (String) getId.invoke(info);
                        }
                        callback.onResult(aaid);
                    } catch (Exception e) {
                        // Exceptions thrown inside the invoked library method arrive wrapped in
                        // InvocationTargetException.
                        callback.onError(e);
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            callback.onError(e);
        }
    }

    /**
     * 通过aidl取值
     */
    public static void requestFromAidl(final Context context, final long timeout, final Callback callback) {
        Log.d("Gaid","requestFromAidl: ");
        try {
            final BlockingServiceConnection connection = new BlockingServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IBinder binder = connection.getServiceWithTimeout(timeout);
                            // asInterface wraps the remote binder in a proxy, so getAdvertisingId
                            // is a cross-process call made on the worker thread.
                            IAdvertisingIdService service = IAdvertisingIdService.Stub.asInterface(binder);
                            callback.onResult(service.getAdvertisingId());
                        } catch (Exception e) {
                            callback.onError(e);
                        } finally {
                            // Unbinding happens only after the callback returns, so a slow callback
                            // keeps the service bound.
                            context.unbindService(connection);
                        }
                    }
                });
            } else {
                // A false return from bindService is reported synchronously on the calling thread.
                callback.onError(new RuntimeException("Google Play Services Unavailable"));
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }


    /**
     * Delivers the id or the failure; the calling thread depends on the path taken, as described
     * for request.
     */
    public interface Callback {
        void onResult(String aaid);

        void onError(Throwable e);
    }

    public interface EnvStrategy {
        /**
         * 判断此設備是否有支持發起獲取gaid请求的环境
         *
         */
        boolean hasEnv(Context context);
    }

    /**
     * Synchronized so concurrent first calls build only one default pool; it has no core threads,
     * and idle threads end after 1000 ms.
     */
    private static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            return executor;
        }
        return executor;
    }
}
