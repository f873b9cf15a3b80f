/*
 * MutableLiveData holding Resource values, with an observe overload that converts each Resource
 * status into ResourceObserver callbacks. The callbacks run only while the owner's lifecycle lets
 * LiveData deliver changes.
 */
package com.beltador.eki_library.model.data;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.beltador.eki_library.model.data.observer.ResourceObserver;

public class CustomLiveData<T> extends MutableLiveData<Resource<T>> {


    /**
     * A null owner or observer makes this return without registering anything, so no callbacks
     * ever fire for that call.
     */
    public void observe(LifecycleOwner owner, ResourceObserver<T> observer) {
        if (owner == null || observer == null) {
            return;
        }
        observe(owner, new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> tResource) {
                // A null resource is treated as an error with null data: onReturn runs first, then
                // onError with a fixed message.
                if (tResource == null) {
                    observer.onReturn(null);
                    observer.onError(null, "null resource error");
                    return;
                }
                switch (tResource.getStatus()) {
                    case LOADING:
                        observer.onLoading(tResource.getData());
                        break;
                    // For every non-loading status, onReturn gets the data first, so the observer
                    // can finish shared work before the outcome-specific callback.
                    case ERROR:
                        observer.onReturn(tResource.getData());
                        observer.onError(tResource.getData(), tResource.getMessage());
                        break;
                    case SUCCESS:
                        observer.onReturn(tResource.getData());
                        // SUCCESS with null data is sent to onError with the resource's message,
                        // so onSuccess only ever receives non-null data.
                        if (tResource.getData() == null) {
                            observer.onError(null, tResource.getMessage());
                        } else {
                            observer.onSuccess(tResource.getData());
                        }
                        break;
                }
            }
        });
    }
}
