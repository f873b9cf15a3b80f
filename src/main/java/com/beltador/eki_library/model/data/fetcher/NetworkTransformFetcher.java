/*
 * Turns the raw items K emitted by getCall into success Resources of T through transformData. Each
 * item is also handed to saveData on the RxJava IO scheduler. Downstream mapping does not wait for
 * the save. saveData does nothing unless a subclass overrides it.
 */
package com.beltador.eki_library.model.data.fetcher;

import com.beltador.eki_library.model.data.Resource;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class NetworkTransformFetcher<T,K> implements DataFetcher<T>, DataFetcherOperate<T,K> {


    @Override
    public Flowable<Resource<T>> asFlowable() {
        return getCall()
                .doOnNext(new Consumer<K>() {
                    @Override
                    public void accept(final K Hb) throws Exception {
                        Schedulers.io().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    saveData(Hb);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).map(new Function<K, Resource<T>>() {
                    @Override
                    public Resource<T> apply(K HBsModelResponse) throws Exception {
                        return Resource.success(transformData(HBsModelResponse));
                    }
                });
    }

    @Override
    public void saveData(K data) {
    }

}
