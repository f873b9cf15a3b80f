/*
 * A mutable holder of options for opening a web page: the URL, several string options and display
 * flags. By default both the status bar and the navigation bar are shown, staying awake is off and
 * the cutout color is black "#000000"; the string fields start null. Only setCutoutColor returns
 * this, so it alone can be chained, and the other setters return nothing.
 */
package com.beltador.gamelib.ui.webview;

public class OpenWebParams {
    private String url;
    private String isLogin;
    private String pushStyle;
    private String style;
    private String extra;
    private boolean showStatusBar = true;
    private boolean showNavigationBar = true;
    private boolean stayAwake = false;
    private String cutoutColor = "#000000";

    public String getCutoutColor() {
        return cutoutColor;
    }

    /**
     * Any string is accepted; no color parsing happens here, so a malformed value is stored
     * exactly as given.
     */
    public OpenWebParams setCutoutColor(String cutoutColor) {
        this.cutoutColor = cutoutColor;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getPushStyle() {
        return pushStyle;
    }

    public void setPushStyle(String pushStyle) {
        this.pushStyle = pushStyle;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isStayAwake() {
        return stayAwake;
    }

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
    }
}
