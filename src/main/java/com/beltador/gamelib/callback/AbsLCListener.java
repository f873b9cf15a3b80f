package com.beltador.gamelib.callback;

/**
 * The older lifecycle listener type; DALREMEX no longer accepts it.
 */
@Deprecated
public abstract class AbsLCListener extends CommonActivityLifecycleListener {
}
