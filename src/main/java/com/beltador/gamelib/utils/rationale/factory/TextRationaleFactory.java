/*
 * Builds a black-text TextView from the rationale string; getText is the hook subclasses override
 * to change what is shown.
 */
package com.beltador.gamelib.utils.rationale.factory;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public class TextRationaleFactory implements RationaleViewFactory {
    /**
     * Protected so that subclasses such as the HTML factory can read the raw string.
     */
    protected final String rationale;
    public TextRationaleFactory(String rationale) {
        this.rationale = rationale;
    }

    public static RationaleViewFactory create(String rationale) {
        return new TextRationaleFactory(rationale);
    }

    public CharSequence getText() {
        return rationale;
    }

    @Override
    public String toString() {
        return "TextData:" + rationale;
    }

    @Override
    public View create(Context context) {
        TextView textView = new TextView(context);
        // A scrolling movement method lets long text scroll when the view's height is bounded. No
        // layout params are set here.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(getText());
        textView.setTextColor(Color.BLACK);
        return textView;
    }
}
