/*
 * An RxJava Observable that, on each subscription, sends a compliance request for one permission
 * through the router and emits the parsed Compliance result once, then completes.
 */
package com.beltador.gamelib.rx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.model.bean.request.Compliance;
import com.beltador.gamelib.router.interceptor.RouterCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CompliancePermissionObservable extends Observable<Compliance> {

    /**
     * Sent to the router as the "permission" field of the JSON request.
     */
    String permission;

    public CompliancePermissionObservable(String permission) {
        this.permission = permission;
    }

    public static Observable<Compliance> create(String permission) {
        return new CompliancePermissionObservable(permission);
    }

    @Override
    public void subscribeActual(Observer<? super Compliance> observer) {
        // Each subscription builds a new request and makes its own router call; nothing is cached
        // between subscribers.
        JSONObject obj = new JSONObject();
        obj.put("permission", permission);
        RouterCallbackObserver routerCallbackObserver = new RouterCallbackObserver(observer);
        // onSubscribe runs before the router call, so the downstream holds the Disposable before
        // any result can arrive.
        observer.onSubscribe(routerCallbackObserver);

        PCRouter.router("papersdk://api/permission/compliancerequest", obj.toJSONString(), routerCallbackObserver);
    }

    /**
     * Bridges the router callback to the Observer. Disposing only sets a flag and does not cancel
     * the router call.
     */
    public static class RouterCallbackObserver implements Disposable, RouterCallback {
        Observer<? super Compliance> source;
        boolean isDispose = false;

        public RouterCallbackObserver(Observer<? super Compliance> source) {
            this.source = source;
        }

        @Override
        public void dispose() {
            isDispose = true;
        }

        @Override
        public boolean isDisposed() {
            return isDispose;
        }

        @Override
        public void onRouterResult(String route, String params) {
            // Nothing is delivered once disposed. A parse exception goes to the router's caller,
            // not to onError.
            if (isDispose) {
                return;
            }
            Compliance compliance = JSON.parseObject(params, Compliance.class);
            source.onNext(compliance);
            source.onComplete();
            // Marking itself disposed after onComplete means a repeated callback emits nothing
            // more.
            dispose();
        }
    }
}
