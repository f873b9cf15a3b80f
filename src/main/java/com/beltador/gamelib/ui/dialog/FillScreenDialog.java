/*
 * A dialog that stretches its window to the full width and height of the screen and pins it to the
 * top. Both constructors go through the themed one, which applies this layout right after the
 * superclass has set up the window.
 */
package com.beltador.gamelib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.beltador.gamelib.R;

public class FillScreenDialog extends Dialog {

    public FillScreenDialog( Context context ) {
        this( context, R.style.NoTitle );
    }

    private void setLayoutFillScreen() {
        Window window = this.getWindow();
        window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        window.setGravity( Gravity.TOP );
    }

    public FillScreenDialog( Context context, int themeResId ) {
        super( context, themeResId );
        setLayoutFillScreen();
    }

}
