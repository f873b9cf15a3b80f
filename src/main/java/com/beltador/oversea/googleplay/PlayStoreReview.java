package com.beltador.oversea.googleplay;

import android.app.Activity;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.BaseResult;

import java.lang.reflect.Method;

/**
 * In-app review. The Play review API changed its task type between versions, so the calls go
 * through reflection and each version's flow lives in a subclass loaded by name.
 */
public abstract class PlayStoreReview {
    private static final String[] IMPLEMENTATIONS = {"com.beltador.oversea.googleplay.AppReviewV110"};

    public abstract void reviewFlow(String route, String params);

    public static void requestReview(String route, String params) {
        for (String name : IMPLEMENTATIONS) {
            try {
                PlayStoreReview review = (PlayStoreReview) Class.forName(name).newInstance();
                review.reviewFlow(route, params);
                return;
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
        DALREMEX.getInstance().sendCB2Unity(route, new BaseResult(-9, "not support"));
    }

    /**
     * @return the library's task for the ReviewInfo
     */
    protected static Object requestReviewFlow(Object manager) {
        return invoke(manager, "requestReviewFlow");
    }

    /**
     * @return the library's task of the review flow
     */
    protected static Object launchReviewFlow(Object manager, Activity activity, Object reviewInfo) {
        return invoke(manager, "launchReviewFlow", activity, reviewInfo);
    }

    private static Object invoke(Object manager, String name, Object... args) {
        for (Method method : manager.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(manager, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no " + name + " in " + manager.getClass());
    }
}
