/*
 * Holds one entry of the JSON compatibility table that PapeMdidSdkHelper reads. Each entry gives
 * class names for the init strategy, the onCreate hook, the listener interface, the supplier and
 * the SDK helper, plus a version string. The nested interfaces are the contracts that the strategy
 * classes must implement.
 */
package com.beltador.gamelib.utils.miitmdid;

import android.content.Context;

public class MdidSdkConfig {
    /**
     * 类实现{@link IInitSdk}接口
     */
    public String InitSdk;
    /**
     * 类实现{@link IOnCreate}接口
     */
    public String onCreate;
    public String version;
    public String IdSupplier;
    public String IIdentifierListener;
    public String MdidSdkHelper;

    public interface IInitSdk {

        /**
         * 初始化 OAID/AAID/VAID
         *
         * @param context     上下文
         * @param listener    初始化的回调监听
         */
        int InitSdk(Context context, boolean isDebug, Object listener, MdidSdkConfig config) throws Exception;
    }

    public interface IOnCreate {

        void onCreate(Context context);
    }
}
