/*
 * Loads a properties asset as UTF-8 once, at construction, and treats a key as configured when it
 * appears in that file.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * {@link Properties} 轻量配置
 */
public class PropertyConfigurable extends AssetConfigurable {
    private final Properties properties = new Properties();

    public PropertyConfigurable(Context context, String assetFile) {
        super(assetFile);
        // The IOException that open rethrows for a missing asset is raised while the resource is
        // being set up, so this catch logs it too and properties stay empty.
        try (InputStreamReader reader = new InputStreamReader(open(context), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            PGLog.w(e);
        }
    }

    @Override
    public boolean isConfigured(String key) {
        // A key with an empty value still counts as configured.
        return properties.containsKey(key);
    }
}
