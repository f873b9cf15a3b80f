package com.beltador.gamelib.model.event;

import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * Outcome of one captcha round. A new event has ret 0, so an event nobody marked as failed lets
 * the request through.
 */
public class JiYanEvent extends BaseResult {
}
