/*
 * Creates a dialog on the given context when the caller needs one.
 */
package com.beltador.gamelib.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public interface DialogFactory {
    Dialog create(Context context);
}
