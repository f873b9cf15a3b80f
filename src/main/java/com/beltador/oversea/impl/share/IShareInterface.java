/*
 * Contract for a share target: onShare acts on the params and reports the outcome through the
 * listener.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;

import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;

/**
 * A share target.
 */
public interface IShareInterface {
    void onShare(Activity activity, ShareParams params, IShareListener listener);
}
