package com.beltador.gamelib_unity;

/**
 * Inherits all behaviour from DalremexUnityActivity unchanged.
 */
public class BaseUnityImplActivity extends DalremexUnityActivity {}
