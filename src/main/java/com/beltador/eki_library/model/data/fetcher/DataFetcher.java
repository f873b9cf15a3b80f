package com.beltador.eki_library.model.data.fetcher;

import com.beltador.eki_library.model.data.Resource;

import io.reactivex.Flowable;

/**
 * A source of data as a stream of Resources.
 */
public interface DataFetcher<T> {
    Flowable<Resource<T>> asFlowable();
}
