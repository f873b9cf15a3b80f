package com.beltador.oversea;

/**
 * Outcome of a share; onUninstalled carries the app type code of the missing app.
 */
public interface IShareListener {
    void onSuccess();

    void onCancel();

    void onFailed(String errorMsg);

    void onUninstalled(int type);
}
