package com.beltador.gamelib.model.bean;

/**
 * Login UI settings sent by the game through api/account/login/ui/config; kept by DALREMEX.
 * No settings are read yet, so unknown keys are dropped when the body is parsed.
 */
public class UiConfigEntity {
}
