package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The envelope every answer reaches the game in: {"url": route, "content": {...}}. content holds
 * JSON text and is written into the envelope as JSON, not as a quoted string.
 */
public class CallBackEntity {

    public String url;
    @JSONField(jsonDirect = true)
    public String content;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
