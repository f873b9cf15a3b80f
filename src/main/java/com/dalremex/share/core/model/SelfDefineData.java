package com.dalremex.share.core.model;

/**
 * Gson binding of one self-defined entry of InteractionParams; no field is read yet.
 */
public class SelfDefineData {
}
