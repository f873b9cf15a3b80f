/*
 * Builds an Observable that runs a server-driven Geetest GT3 captcha and reports the outcome as a
 * JiYanEvent. build() returns create(), which first calls captchaInit on an IO thread.
 * handleInitResult then either emits an event at once or keeps the raw response in data and
 * resubscribes this same instance on the main thread, which reaches subscribeActual.
 * subscribeActual configures the SDK and installs a JiYanObserver that is both the SDK listener
 * and the downstream Disposable. JiYanObserver feeds data to the SDK, sends the dialog result to
 * captchaVerify, and turns SDK callbacks into onNext events.
 */
package com.beltador.gamelib.utils.risk.geetest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.GT3LoadImageView;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.CaptchaInitResult;
import com.beltador.gamelib.model.event.JiYanEvent;
import com.beltador.gamelib.utils.Results;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiYanObservable extends Observable<JiYanEvent> {

    /**
     * Request parameters copied from the Builder; data later holds the raw captchaInit response
     * that onButtonClick hands to the SDK.
     */
    public Context context;
    public final String channel;
    public final String nid;
    public final String account;
    public final String phone;
    public final String extra;
    public final int handle;
    public String data;

    private JiYanObservable(Builder builder) {
        this.context = builder.context;
        this.channel = builder.channel;
        this.nid = builder.nid;
        this.account = builder.account;
        this.phone = builder.phone;
        this.extra = builder.extra;
        this.handle = builder.handle;
        this.data = builder.data;
    }

    /**
     * SDK callbacks arrive here and become onNext calls on the downstream observer, and disposing
     * it tears down both the SDK and any pending verify request.
     */
    public static class JiYanObserver extends GT3Listener implements Disposable {

        public final JiYanObservable param;
        public final Observer<? super JiYanEvent> observer;
        public final GT3GeetestUtils utils;
        public final GT3ConfigBean bean;
        /**
         * Bound to the main looper and shared by every instance, so uiThread work always runs on
         * the UI thread, whoever calls it.
         */
        public static final Handler H = new Handler(Looper.getMainLooper());

        public JiYanObserver(JiYanObservable param, Observer<? super JiYanEvent> observer, GT3GeetestUtils utils, GT3ConfigBean bean) {
            this.param = param;
            this.observer = observer;
            this.utils = utils;
            this.bean = bean;
        }

        /**
         * Keeps a failed server verify response from showVerifyResult until onFailed, so the
         * failure event carries the server's result instead of the SDK error text.
         */
        public BaseSvrResult captchaVerifyResult;

        public CompositeDisposable disposable = new CompositeDisposable();

        /**
         * Volatile because dispose may run on a different thread from the SDK callbacks, which
         * check this flag before emitting.
         */
        public volatile boolean isDisposed;

        @Override
        public boolean isDisposed() {
            return isDisposed;
        }

        @Override
        public void onButtonClick() {
            // 解析失败时传入null
            JSONObject json = null;
            try {
                json = new JSONObject(param.data);
            } catch (JSONException e) {
            }
            // The stored captchaInit response becomes the SDK's api1 JSON before getGeetest
            // continues the flow.
            bean.setApi1Json(json);
            utils.getGeetest();
        }

        @Override
        public void onDialogResult(String result) {
            // Every non-null value is turned into a string and null values are dropped, e.g.
            // {"a":1,"b":null} gives params {a:"1"}.
            com.alibaba.fastjson.JSONObject jsonRes = JSON.parseObject(result);
            HashMap<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : jsonRes.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    params.put(entry.getKey(), value.toString());
                }
            }
            // Cleared before each verify so an earlier failure is not reported for this attempt.
            captchaVerifyResult = null;
            JiYanObserver oT = this;
            // The request runs on IO and its result arrives on the main thread, where the dialogs
            // are shown. A network error goes straight to observer.onError, and the subscription
            // joins the composite so dispose cancels it.
            Disposable disposable = RetrofitClient.create(UserApi.class)
                    .captchaVerify(param.channel, param.nid, param.account, param.phone, params, param.handle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(oT::showVerifyResult, observer::onError);

            this.disposable.add(disposable);
        }

        /**
         * A failed result is kept before the failed dialog is shown, so that a later onFailed can
         * report it.
         */
        private void showVerifyResult(BaseSvrResult r) {
            if (Results.isSuccess(r)) {
                utils.showSuccessDialog();
            } else {
                captchaVerifyResult = r;
                utils.showFailedDialog();
            }
        }

        @Override
        public void onFailed(GT3ErrorBean gt3ErrorBean) {
            // Emits either the stored server verify result or code -1 with the SDK error text.
            if (!isDisposed()) {
                if (captchaVerifyResult != null) {
                    observer.onNext(Results.assign(new JiYanEvent(), captchaVerifyResult));
                } else {
                    observer.onNext(Results.error(new JiYanEvent(), -1, gt3ErrorBean.toString()));
                }
            }
        }

        @Override
        public void onReceiveCaptchaCode(int code) {
        }

        @Override
        public void onSuccess(String result) {
            if (!isDisposed()) {
                JiYanEvent event = new JiYanEvent();
                observer.onNext(Results.success(event, "success"));
            }
        }

        @Override
        public void onStatistics(String result) {
        }

        /**
         * Closing the dialog is reported as error -1, with the SDK's count in the message.
         */
        @Override
        public void onClosed(int num) {
            if (!isDisposed()) {
                observer.onNext(Results.error(new JiYanEvent(), -1, "closed, num=" + num));
            }
        }

        @Override
        public void onDialogReady(String result) {
            super.onDialogReady(result);
        }


        /**
         * The flag is set first so late callbacks emit nothing. SDK teardown is posted to the main
         * thread because dispose may come from any thread, and the pending verify call is
         * cancelled last.
         */
        @Override
        public void dispose() {
            this.isDisposed = true;
            uiThread(utils::destory);
            disposable.dispose();
        }

        public static void uiThread(Runnable r) {
            H.post(r);
        }

        /**
         * delay is in milliseconds, as Handler.postDelayed takes it.
         */
        public static void uiThread(Runnable r, long delay) {
            H.postDelayed(r, delay);
        }
    }

    /**
     * Created anew on every subscribeActual, so each subscription overwrites the previous SDK
     * instance and config.
     */
    public GT3GeetestUtils utils;
    public GT3ConfigBean bean;

    /**
     * The listener is set on the bean before utils.init. onSubscribe comes before startCustomFlow
     * so the downstream holds the Disposable before any SDK callback can fire.
     */
    @Override
    public void subscribeActual(Observer<? super JiYanEvent> observer) {

        utils = new GT3GeetestUtils(context);
        // 配置bean
        bean = new GT3ConfigBean();
        // 设置验证模式
        bean.setPattern(1);
        // 设置语言
        bean.setLang(null);
        // 设置是否可以点击范围外取消
        bean.setCanceledOnTouchOutside(false);
        // Both timeouts are 5000 ms.
        bean.setTimeout(5000);
        bean.setWebviewTimeout(5000);
        bean.setGt3ServiceNode(GT3ServiceNode.NODE_CHINA);
        // 设置加载中的自定义view
        GT3LoadImageView view = new GT3LoadImageView(context);
        view.setLoadViewWidth(48);
        view.setLoadViewHeight(48);
        bean.setLoadImageView(view);
        // 设置全局监听
        JiYanObserver jiYanObservable = new JiYanObserver(this, observer, utils, bean);
        bean.setListener(jiYanObservable);

        utils.init(bean);

        observer.onSubscribe(jiYanObservable);

        utils.startCustomFlow();

    }

    /**
     * Without a Geetest environment, this emits one empty event and makes no server call.
     */
    private Observable<JiYanEvent> create() {
        if (!JiYanUtil.hasGeetestEnv()) {
            return Observable.just(new JiYanEvent());
        }
        JiYanObservable oT = this;
        return RetrofitClient.create(UserApi.class)
                .captchaInit(channel, nid, account, phone, extra, handle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(oT::handleInitResult);
    }

    /**
     * A server error becomes an event carrying that error, and pass=true gives an empty event.
     * Otherwise the raw JSON goes into data and this observable itself is returned, so the captcha
     * flow only starts when verification is needed.
     */
    private ObservableSource handleInitResult(String res) {
        CaptchaInitResult result = JSON.parseObject(res, CaptchaInitResult.class);
        if (Results.isError(result)) {
            JiYanEvent event = new JiYanEvent();
            Results.assign(event, result);
            return Observable.just(event);
        }

        if (result.pass) {
            return Observable.just(new JiYanEvent());
        } else {
            data = res;
            // Subscribing this instance on the main thread runs subscribeActual there, after data
            // has been set.
            return subscribeOn(AndroidSchedulers.mainThread());
        }
    }


    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        /**
         * Default channel, used unless setChannel replaces it.
         */
        public static final String CHANNEL = "3";

        public final Context context;

        public String channel;
        public String nid;
        public String account;
        public String phone;
        public String extra;
        public int handle;
        public String data;

        private Builder(Context context) {
            this.context = context;
            this.channel = CHANNEL;
        }

        /**
         * Returns the init-request pipeline from create() rather than the instance itself, so
         * every subscriber triggers captchaInit first.
         */
        public Observable<JiYanEvent> build() {
            return new JiYanObservable(this).create();
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setNid(String nid) {
            this.nid = nid;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setHandle(int handle) {
            this.handle = handle;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }
    }

}
