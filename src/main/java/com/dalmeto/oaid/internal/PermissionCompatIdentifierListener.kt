/*
 * Wraps an IdentifierListener so that, when the SDK reports a limited supplier that can request
 * the OAID permission, the permission is asked for before the wrapped listener is told. If
 * granted, permissionRequested is set and the SDK is initialised again with this wrapper as
 * listener, so the second onSupport passes straight through; if re-initialisation does not return
 * a success code, the wrapped listener gets IdSupplier.Default instead. A denial forwards the
 * original limited supplier.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IPermissionCallback
import com.dalmeto.oaid.IdSupplier
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog
import java.util.Arrays

/**
 * 适配获取OAID需要申请权限的情况
 * */
class PermissionCompatIdentifierListener(private val context: Context,
                                         private val listener: IdentifierListener) : IdentifierListener {
    /**
     * Set before re-initialising so the onSupport that re-initialisation triggers is forwarded
     * rather than requesting permission again; volatile so the write from the permission callback
     * is seen on any thread.
     */
    @Volatile
    var permissionRequested: Boolean = false

    override fun onSupport(isSupported: Boolean, supplier: IdSupplier) {
        if (permissionRequested) {
            listener.onSupport(isSupported, supplier)
            return
        }
        /* isLimited且支持申请权限时, 先申请OAID权限 */
        if (supplier.isLimited && supplier.isSupportRequestOAIDPermission) {
            supplier.requestOAIDPermission(context,
                    object : IPermissionCallback {
                        override fun onAskAgain(list: List<String?>?) {
                            OaidLog.d("onAskAgain:$list")
                        }

                        override fun onDenied(list: List<String?>?) {
                            listener.onSupport(isSupported, supplier)
                            OaidLog.d("onDenied:$list")
                        }

                        override fun onGranted(list: Array<String?>) {
                            permissionRequested = true
                            val code = Oaid.integrationFactory.create(Oaid.version)
                                    .onInitSdk(context, true, this@PermissionCompatIdentifierListener)
                            val errorCode = ErrorCode.of(code)
                            /* 重新初始化失败时回调默认的IdSupplier */
                            if (errorCode != ErrorCode.INIT_OK_SYNC && errorCode != ErrorCode.INIT_OK_ASYNC) {
                                listener.onSupport(IdSupplier.Default.isSupported, IdSupplier.Default)
                            }
                            OaidLog.d("onGranted:" + Arrays.toString(list))
                        }
                    })
        } else {
            listener.onSupport(isSupported, supplier)
        }
    }

}
