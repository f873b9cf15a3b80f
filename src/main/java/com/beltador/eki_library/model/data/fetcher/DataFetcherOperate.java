package com.beltador.eki_library.model.data.fetcher;

import io.reactivex.Flowable;

/**
 * The steps of a fetch: the call giving raw data K, its saving and its transformation into T.
 */
public interface DataFetcherOperate<T, K> {

    Flowable<K> getCall();

    void saveData(K data);

    T transformData(K data);
}
