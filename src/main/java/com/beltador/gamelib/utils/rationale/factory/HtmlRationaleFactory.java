/*
 * A text factory variant that shows the rationale as HTML-styled text in the inherited TextView,
 * by parsing it in getText.
 */
package com.beltador.gamelib.utils.rationale.factory;

import android.text.Html;

import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public class HtmlRationaleFactory extends TextRationaleFactory {
    public HtmlRationaleFactory(String rationale) {
        super(rationale);
    }

    public static RationaleViewFactory create(String rationale) {
        return new HtmlRationaleFactory(rationale);
    }

    @Override
    public CharSequence getText() {
        return Html.fromHtml(rationale);
    }

    @Override
    public String toString() {
        // The prefix tells HTML factories apart from plain ones in the show log.
        return "fromHtml:" + rationale;
    }
}
