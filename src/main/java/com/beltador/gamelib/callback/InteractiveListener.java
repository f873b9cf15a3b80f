package com.beltador.gamelib.callback;

/**
 * The game's receiver of results: a JSON text {url, content}.
 */
public interface InteractiveListener {
    void onResult(String result);
}
