package com.beltador.eki_library.model.networkTool;

import com.beltador.eki_library.log.PGLog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result and error on the main thread.
 */
public class SimpleRequestPoster {

    /**
     * Errors are only logged.
     */
    public static <T> void commit(Flowable<T> request, Consumer<? super T> onNext) {
        commit(request, onNext, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                PGLog.w("request failed", throwable);
            }
        });
    }

    public static <T> void commit(Flowable<T> request, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
