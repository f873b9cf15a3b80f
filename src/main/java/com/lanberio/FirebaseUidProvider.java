/*
 * Obtains the Firebase app instance id when the Firebase Analytics class is on the classpath. The
 * static block records that availability once, and init then reaches Firebase only through
 * reflection. It asks for the instance-id task and attaches a proxy completion listener, which
 * stores the formatted result and dispatches it to TLogIdManager under "firebase". Until that
 * listener runs, getUid and provide return null.
 */
package com.lanberio;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public class FirebaseUidProvider extends ValueSource.ValueProvider<String> {

    public static volatile String firebaseUid;

    public static volatile boolean firebaseEnabled;

    static {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            firebaseEnabled = true;
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
            firebaseEnabled = false;
        }
    }

    public static synchronized String getUid() {
        return firebaseUid;
    }

    public static boolean hasEnv() {
        return firebaseEnabled;
    }

    public static void init() {
        if (!firebaseEnabled) {
            return;
        }

        try {
            // Firebase is accessed through reflection so it stays an optional dependency.
            Class<?> firebaseAnalyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method getInstance = firebaseAnalyticsClass.getDeclaredMethod("getInstance", Context.class);
            Object firebaseAnalytics = getInstance.invoke(null, DALREMEX.getInstance().getApplication());

            Method getAppInstanceId = firebaseAnalyticsClass.getDeclaredMethod("getAppInstanceId");
            Object task = getAppInstanceId.invoke(firebaseAnalytics);

            Class<?> taskClass = getAppInstanceId.getReturnType();

            // The listener interface is found beside the task's own class, by taking that class's
            // package name and appending .OnCompleteListener, so no task library type is named in
            // the source.
            String listenerClassName = taskClass.getPackage().getName() + ".OnCompleteListener";
            Class<?> onCompleteListenerClass = Class.forName(listenerClassName);

            Method getResult = taskClass.getDeclaredMethod("getResult");

            // The handler ignores which method was called and its arguments: every invocation
            // reads the task result, formats it, stores and dispatches it, then returns null.
            Object completeListener = Proxy.newProxyInstance(FirebaseUidProvider.class.getClassLoader(),
                    new Class[]{onCompleteListenerClass},
                    (proxy, method, args) -> {
                firebaseUid = ValueSource.ValueProvider.formattedId(getResult.invoke(task));
                TLogIdManager.getInstance().dispatch("firebase", firebaseUid);
                PGLog.d("firebase uid(onComplete): " + firebaseUid);
                return null;
            });

            Method addOnCompleteListener = taskClass.getDeclaredMethod("addOnCompleteListener", Executor.class, onCompleteListenerClass);
            // The completion callback runs on the SDK default executor rather than the caller's
            // thread, so init returns before the id is known.
            addOnCompleteListener.invoke(task, SdkExecutors.getDefaultExecutorService(), completeListener);
            PGLog.d("wait for Task#addOnCompleteListener(Executor, OnCompleteListener<ResultT>)");
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
        } catch (Throwable e) {
            PGLog.w(e);
        }
    }

    @Override
    public String provide() {
        return firebaseUid;
    }
}
