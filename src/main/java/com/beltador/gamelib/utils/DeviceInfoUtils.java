/*
 * Gathers device identifiers: OS level, serials and Android ID from SystemInfo, interface hardware
 * addresses, and the advertising ID. getGoogleAdId binds to the advertising service and blocks a
 * worker thread on AdvertisingConnection until the binder arrives. It then reads the ID through
 * AdvertisingInterface's raw Parcel transaction and unbinds. getUUID chains these sources,
 * preferring the advertising ID, then a locally stored uid, then an MD5 of Android ID and serial.
 */
package com.beltador.gamelib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.beltador.tracking.SystemInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceInfoUtils {



    /**
     * Renders bytes as uppercase hex pairs joined by colons, e.g. {0x0A, (byte) 0xFF} gives
     * "0A:FF"; the formatter treats negative bytes as unsigned. Null or empty input yields null.
     */
    private static String bytesToString(byte[] bytes){
        if(bytes == null || bytes.length == 0){
            return null;
        }

        StringBuilder macAddress = new StringBuilder();
        for(byte srcBite : bytes){
            macAddress.append(String.format("%02X:", srcBite));
        }

        // Removes the trailing colon left by the loop.
        if(macAddress.length() > 0){
            macAddress.deleteCharAt(macAddress.length() - 1);
        }

        return macAddress.toString();
    }


    public static String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Reads the value held by SystemInfo.SerialUtil, whereas the parameterless getSerial reads
     * Build.SERIAL.
     */
    public static String getSerial(Context context) {
        return SystemInfo.SerialUtil.serial;
    }

    public static String getAndroidId(Context context) {
        return SystemInfo.SerialUtil.androidId;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getLocalMacAddress(Context context) {
        return SystemInfo.NetworkStatus.getMacAddress();
    }

    /**
     * If no interface reports an address, iF ends as the last interface visited and null is
     * returned; a failure to list interfaces also gives null.
     */
    public static String getMachineHardwareAddress() {

        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        String hardWareAddress = null;
        NetworkInterface iF = null;
        // The loop stops at the first interface that has a hardware address, so the value
        // returned comes from that interface.
        while (interfaces != null && interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            try {
                hardWareAddress = bytesToString(iF.getHardwareAddress());
                if (hardWareAddress != null) {
                    break;
                }
            } catch (SocketException e)  {
                e.printStackTrace();
            }
        }
        // Colons are stripped only when that interface is wlan0, e.g. "AA:BB:CC" becomes
        // "AABBCC".
        if (iF != null && iF.getName().equals("wlan0") && hardWareAddress != null) {
            hardWareAddress = hardWareAddress.replace(":","");
        }
        return hardWareAddress;
    }

    /**
     * Always returns the empty string.
     */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getGoogleAdId(final Context context) {
        return getGoogleAdId(context, -1L);
    }

    /**
     * Must run off the main thread because it blocks waiting for the service; on the main thread
     * it returns a non-empty message instead of an ID. An empty result means the Play Store
     * package or the advertising service is absent, binding failed, or something threw. A timeout
     * of -1 or 0 waits without limit.
     */
    public static String getGoogleAdId(final Context context, final long timeout) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return "Cannot call in the main thread, You must call in the other thread";
            }

            PackageManager packageManager = context.getPackageManager();
            try {
                // Probing com.android.vending only checks that it is installed;
                // NameNotFoundException ends the lookup with an empty string.
                packageManager.getPackageInfo("com.android.vending", 0);
            } catch (final PackageManager.NameNotFoundException exception) {
                return "";
            }

            final AdvertisingConnection connection = new AdvertisingConnection(timeout);
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            //check service exist
            List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
            if (resolveInfos == null || resolveInfos.isEmpty()) {
                return "";
            }
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // getBinder blocks until onServiceConnected supplies the binder or the timeout
                    // passes; a timed-out null binder makes getId return the empty string.
                    final AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                    return adInterface.getId();
                } finally {
                    // Unbinding in finally releases the service even when reading the ID throws.
                    context.unbindService(connection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Sources are tried in order: advertising ID, stored local uid, then Android ID plus serial.
     * Example: Android ID "abc" and serial "123" give "abc_123", which is written to file and
     * returned as its MD5 in uppercase hex. An empty serial returns the empty string without
     * writing anything.
     */
    public static String getUUID(Context context) {
        final String adId = getGoogleAdId(context);
        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }
        final String uuidFile = FileUtil.getLocalUid();
        if (!TextUtils.isEmpty(uuidFile)) {
            return uuidFile;
        }
        if (TextUtils.isEmpty(getSerial(context))) {
            return "";
        }

        final String suudid = getAndroidId(context)
                + "_"
                + getSerial(context);
        FileUtil.writeTxt(suudid);
        return EncryptUtils.md5(suudid).toUpperCase();
    }

    /**
     * Hands the binder from the binding callback to the waiting caller through a queue that holds
     * at most one element.
     */
    public static final class AdvertisingConnection implements ServiceConnection {
        boolean retrieved;
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        private final long wait;

        public AdvertisingConnection(long wait) {
            this.retrieved = false;
            this.wait = wait;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (final InterruptedException localInterruptedException) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder getBinder() throws InterruptedException {
            // getBinder works once per connection; a second call throws IllegalStateException.
            if (this.retrieved) throw new IllegalStateException();
            this.retrieved = true;
            // A positive wait polls for that many milliseconds and may return null; otherwise take
            // blocks until a binder arrives.
            if (this.wait > 0) return this.queue.poll(this.wait, TimeUnit.MILLISECONDS);
            return this.queue.take();
        }
    }

    public static final class AdvertisingInterface implements IInterface {
        private final IBinder binder;

        public AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * Sends transaction 1 with only the interface token, and readException rethrows any error
         * the service reports before the reply string is read. Both parcels are recycled in
         * finally, after the result is taken.
         */
        public String getId() throws RemoteException {
            if (binder == null) return "";
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(0x1, data, reply, 0);
                reply.readException();
                String id = reply.readString();
                return id;

            } finally {
                reply.recycle();
                data.recycle();
            }

        }

        /**
         * 切換是否追蹤
         *
         * @param isLimited 是否追蹤
         * @throws RemoteException
         */
        public boolean isLimitAdTrackingEnabled(boolean isLimited) throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag is written after the interface token as 1 or 0, and a non-zero reply
                // int is returned as true.
                data.writeInt(isLimited ? 1 : 0);
                binder.transact(0x2, data, reply, 0);
                reply.readException();
                return 0 != reply.readInt();

            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }


}
