/*
 * Three outcomes; IdSupplier.Default calls onDenied with a null list, so implementations must
 * accept null.
 */
package com.dalmeto.oaid;

import java.util.List;

/**
 * Result of IdSupplier.requestOAIDPermission.
 */
public interface IPermissionCallback {
    void onGranted(String[] grPermission);

    void onDenied(List<String> dePermissions);

    void onAskAgain(List<String> asPermissions);
}
