package com.dalremex.share.core.model;

import com.beltador.gamelib.model.bean.ShareData;

/**
 * The share request as the XSdk share plugins take it.
 */
public class XShareData extends ShareData {
}
