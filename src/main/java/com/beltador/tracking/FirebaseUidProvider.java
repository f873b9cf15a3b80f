/*
 * Obtains the Firebase Analytics app instance id entirely by reflection, so the code works whether
 * or not Firebase is on the classpath. A static probe sets firebaseAvailable once. init requests
 * the id and registers a proxy listener whose callback stores it in uid and dispatches it to
 * TLogIdManager. Until that callback runs, getUid and provide return null.
 */
package com.beltador.tracking;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

/**
 * Reads the Firebase Analytics app instance id through reflection.
 */
public class FirebaseUidProvider extends TlogFieldValue.FieldValueProvider<String> {

    public volatile static String uid;
    public volatile static boolean firebaseAvailable;

    static {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            firebaseAvailable = true;
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
            firebaseAvailable = false;
        }
    }

    public synchronized static String getUid() {
        return uid;
    }

    public static boolean hasEnv() {
        return firebaseAvailable;
    }

    public static void init() {
        if (!firebaseAvailable) {
            return;
        }
        try {
            Class<?> shellClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method getInstanceMethod = shellClass.getDeclaredMethod("getInstance", Context.class);
            Object firebaseInstance = getInstanceMethod.invoke(null,
                    DALREMEX.getInstance().getApplication());

            Method getAppInstanceIdMethod = shellClass.getDeclaredMethod("getAppInstanceId");
            final Object task = getAppInstanceIdMethod.invoke(firebaseInstance);

            final Class<?> taskClass = getAppInstanceIdMethod.getReturnType();
            // The listener interface is looked up in the same package as the returned task class,
            // so the two must come from the same library.
            final Class<?> listenerClass = Class.forName(taskClass.getPackage().getName() + ".OnCompleteListener");
            final Method resultMethod = taskClass.getDeclaredMethod("getResult");

            // Task#addOnCompleteListener(Executor, OnCompleteListener<ResultT> listener)
            Object listener = Proxy.newProxyInstance(
                    FirebaseUidProvider.class.getClassLoader(),
                    new Class[]{listenerClass},
                    (proxy, method, args) -> {
                        String value = formattedId(resultMethod.invoke(task));
                        uid = value;
                        TLogIdManager.getInstance().dispatch("firebase", value);
                        PGLog.d("firebase uid(onComplete): " + value);
                        return null;
                    });

            Method addMethod = taskClass.getDeclaredMethod("addOnCompleteListener",
                    Executor.class, listenerClass);

            // The callback runs on the SDK default executor, not the caller's thread, which is why
            // uid is volatile.
            addMethod.invoke(task, SdkExecutors.getDefaultExecutorService(), listener);
            PGLog.d("wait for Task#addOnCompleteListener(Executor, OnCompleteListener<ResultT>)");

        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
        } catch (Throwable e) {
            PGLog.w(e);
        }
    }

    @Override
    public String provide() {
        return uid;
    }
}
