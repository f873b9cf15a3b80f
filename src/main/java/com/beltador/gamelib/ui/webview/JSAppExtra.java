/*
 * Plain mutable holder pairing a cuid with an extra string through public fields and matching
 * getters and setters.
 */
package com.beltador.gamelib.ui.webview;

public class JSAppExtra {

    public String cuid;
    public String extra;

    public String getCuid() {
        return cuid;
    }

    public String getExtra() {
        return extra;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
