package com.beltador.compat.entities;

/**
 * One entry of the server's "trackingio_switch" list. No field of it is read in this build.
 */
public class TrackingConfig {
}
