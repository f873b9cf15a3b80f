package com.beltador.gamelib.ui.webview.js;

/**
 * The window that holds a web page (dialog, popup, fragment, activity, plain view).
 */
public interface WebWindowController {
    void close();

    void hide();

    void show();
}
