/*
 * Caches one value in memory per instance: it is loaded from SharedPreferences on the first get
 * and written back on commit or remove. Subclasses supply the key, a creator for the first value
 * and the string conversions both ways. The three public methods are synchronized on the instance,
 * so loading, commit and remove never interleave.
 */
package com.dalmeto.android.echotracker.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmeto.android.echotracker.util.RuntimeVariables;

/**
 * A value kept in SharedPreferences under {@link #getStoreKey()}. The first get with nothing stored
 * uses {@link #create()} and stores a non-null result.
 */
public abstract class PersistentStorage<T> {
    private static final String SP_NAME = "com.dalmeto.android.echotracker";

    private T mValue;
    /**
     * Set after the first load, commit or remove, so later gets return mValue without reading
     * preferences again, even when it is null.
     */
    private boolean mLoaded;

    public abstract String getStoreKey();

    public abstract T create();

    public abstract String serialization(T cacheObject);

    public abstract T deserialization(String value);

    public synchronized T get() {
        if (!mLoaded) {
            String stored = getPreferences().getString(getStoreKey(), null);
            if (stored == null) {
                // A null result is not stored, so the next process tries create again; within this
                // instance the value stays null.
                T created = create();
                if (created != null) {
                    commit(created);
                }
                mValue = created;
            } else {
                mValue = deserialization(stored);
            }
            mLoaded = true;
        }
        return mValue;
    }

    public synchronized void commit(T value) {
        mValue = value;
        mLoaded = true;
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getPreferences().edit().putString(getStoreKey(), serialization(value)).apply();
    }

    public synchronized void remove() {
        mValue = null;
        mLoaded = true;
        // mLoaded stays true, so get after remove returns null instead of creating a new value.
        getPreferences().edit().remove(getStoreKey()).apply();
    }

    private SharedPreferences getPreferences() {
        return RuntimeVariables.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
