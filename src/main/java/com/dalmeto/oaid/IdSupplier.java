package com.dalmeto.oaid;

import android.content.Context;

/**
 * Ids handed out by the OAID SDK; the SDK's own supplier is proxied onto this interface.
 */
public interface IdSupplier {

    /**
     * Answer used when the SDK is missing or fails: not supported and no ids.
     */
    IdSupplier Default = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public boolean isLimited() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }

        @Override
        public String getVAID() {
            return "";
        }

        @Override
        public String getAAID() {
            return "";
        }

        @Override
        public boolean isSupportRequestOAIDPermission() {
            return false;
        }

        @Override
        public void requestOAIDPermission(Context context, IPermissionCallback callback) {
            callback.onDenied(null);
        }
    };

    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupportRequestOAIDPermission();

    void requestOAIDPermission(Context context, IPermissionCallback callback);
}
