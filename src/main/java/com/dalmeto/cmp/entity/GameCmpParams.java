package com.dalmeto.cmp.entity;

/**
 * Body of papersdk://api/game/cmp.
 */
public class GameCmpParams {
    public boolean needConsent;
}
