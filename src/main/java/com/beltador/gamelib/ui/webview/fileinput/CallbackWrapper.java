/*
 * Wraps a ValueCallback so that it forwards only the first value it receives; later values are
 * logged and dropped. Wrapping a wrapper unwraps one level. Equality and hash code follow the
 * inner callback, so two wrappers of the same callback compare equal.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.webkit.ValueCallback;

import java.util.Arrays;

public class CallbackWrapper<T> implements ValueCallback<T> {

    private final ValueCallback<T> callback;

    private boolean consumed;

    public CallbackWrapper(ValueCallback<T> callback) {
        // Takes the inner callback of a wrapper passed in, so rewrapping gets a fresh consumed
        // flag on the same target instead of nesting wrappers.
        if (callback instanceof CallbackWrapper) {
            this.callback = ((CallbackWrapper<T>) callback).callback;
        } else {
            this.callback = callback;
        }
    }

    private static String valueToString(Object value) {
        if (value == null) {
            return "null";
        } else if (value.getClass().isArray()) {
            // Arrays are printed element by element for the log; the cast assumes an object array,
            // such as Uri[].
            return Arrays.toString((Object[]) value);
        } else {
            return value.toString();
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CallbackWrapper<?> that = (CallbackWrapper<?>) o;

        if (this.callback != null)
            return this.callback.equals(that.callback);
        else
            return that.callback == null;
    }

    @Override
    public int hashCode() {
        return callback != null ? callback.hashCode() : 0;
    }

    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public void onReceiveValue(T value) {
        if (isConsumed()) {
            System.out.println(this + ".onReceiveValue(" + valueToString(value) + "), but consumed");
            return;
        }
        // The flag is set only after the inner callback returns, so if that call throws, the
        // wrapper stays unconsumed.
        this.callback.onReceiveValue(value);
        System.out.println(this + ".onReceiveValue(" + valueToString(value) + ")");
        consumed = true;
    }

    @Override
    public String toString() {
        return "CallbackWrapper{" +
                callback +
                '}';
    }
}
