package com.dalmeto.oaid;

/**
 * Result of Oaid.init.
 */
public interface IdentifierListener {
    void onSupport(boolean isSupported, IdSupplier supplier);
}
