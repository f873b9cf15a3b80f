package com.beltador.gamelib.ui.webview.fileinput;

/**
 * What a file input asks for; it picks the wording of the permission tips.
 */
public enum AcceptType {
    IMAGE,
    FILE
}
