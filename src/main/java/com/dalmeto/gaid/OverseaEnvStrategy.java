/*
 * Default environment gate for Gaid: a request may proceed only when the app's bundled properties
 * asset flags an oversea channel.
 */
package com.dalmeto.gaid;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class OverseaEnvStrategy implements Gaid.EnvStrategy {
    @Override
    public boolean hasEnv(Context context) {
        return isOverseaChannel(context);
    }


    /**
     * 判断是否是外区包。
     * @return true---外区, false---内区
     */
    private static boolean isOverseaChannel(Context context) {
        // The asset is read on every call; a missing file, a read error or an absent key all give
        // false, and only a case-insensitive "true" gives true.
        try (InputStream inputStream = context.getAssets().open("u8_developer_config.properties")) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(inputStream));
            String flag = properties.getProperty("U8_SDK_OVERSEA_CHANNEL", "false");
            return Boolean.parseBoolean(flag);
        }catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }
}
