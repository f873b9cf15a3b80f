/*
 * Base for a Configurable backed by an asset file: location reports the asset name, open reads it
 * through the AssetManager, and subclasses decide what isConfigured means.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

import java.io.InputStream;

public abstract class AssetConfigurable implements Configurable {
    protected final String assetFile;

    public AssetConfigurable(String assetFile) {
        this.assetFile = assetFile;
    }

    @Override
    public String location() {
        return assetFile;
    }

    /**
     * An IOException from AssetManager, such as a missing asset, is rethrown unchanged although
     * open declares no checked exception.
     */
    public InputStream open(Context context) {
        try {
            AssetManager assets = context.getAssets();
            return assets.open(assetFile);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // After erasure the cast does nothing, so t itself is thrown; the RuntimeException return
        // type only lets a caller write "throw".
        throw (T) t;
    }
}
