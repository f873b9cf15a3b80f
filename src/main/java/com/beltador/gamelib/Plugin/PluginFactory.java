/*
 * Keeps a table of plugin type ids mapped to class names, read from an XML asset, and builds a
 * plugin instance for a type id. loadPluginInfo fills the table and getPlugin reads it, so
 * loadPluginInfo has to run first for configured classes to be used. A type id not in the table
 * gets a built-in stub (user, pay or share) that answers Unity with a fixed result. A type id in
 * the table gets a reflectively created instance of the named class. isRePack reports whether the
 * table has any entries.
 */
package com.beltador.gamelib.Plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.Plugin.base.IPlugin;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PluginFactory {

    /**
     * Shared instance, created on the first getInstance call and then reused.
     */
    private static PluginFactory mInstance;

    /**
     * Type id to fully qualified class name, filled only by loadPluginInfo; an empty map means no
     * plugin config was loaded.
     */
    private Map<Integer, String> mSupportedPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (mInstance == null) {
            mInstance = new PluginFactory();
        }
        return mInstance;
    }

    /**
     * Each call returns a new object. Type ids absent from the table fall back to stubs: 1 gives
     * an AbsUser, 2 gives an AbsPay, 4 gives a share stub, and any other id gives null.
     */
    public IPlugin getPlugin(int type) {
        // 非定制应用
        if (!mSupportedPlugins.containsKey(type)) {
            switch (type) {
                case 2:
                    return new AbsPay() {
                    };
                case 4:
                    // Every share stub method sends code 0 "Default callback" to Unity on its own
                    // URI and ignores its arguments; isSupportMethod reports false for every name.
                    return new IShare() {

                        @Override
                        public void share(ShareData shareData) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(0, "Default callback"));
                        }

                        @Override
                        public void share(ShareData shareData, PCShare.ShareListener listener) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(0, "Default callback"));
                        }

                        @Override
                        public void appInstall(int shareType) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", new BaseResult(0, "Default callback"));
                        }

                        @Override
                        public void openApp(int platformType, String url) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", new BaseResult(0, "Default callback"));
                        }

                        @Override
                        public void follow(int platform, String userid, String nickname, String avatar, String follow) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(0, "Default callback"));
                        }

                        @Override
                        public void follow(int platform, String userid, String nickname, String avatar, String follow, String type, String extend) {
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(0, "Default callback"));
                        }

                        @Override
                        public boolean isSupportMethod(String funcName) {
                            return false;
                        }
                    };
                case 1:
                    return new AbsUser() {
                    };
            }
            return null;
        } else {// 定制应用
            String className = mSupportedPlugins.get(type);
            PGLog.d("plugin name = " + className);
            Class<?> instance;
            try {
                // TextUtils.isEmpty covers both a null and an empty class name, so a type mapped
                // to an empty string yields null rather than a lookup failure.
                if (TextUtils.isEmpty(className)) {
                    return null;
                }
                instance = Class.forName(className);
            } catch (ClassNotFoundException e) {
                PGLog.d("plugin error1: " + e);
                return null;
            }
            try {
                // Class.newInstance needs an accessible no-arg constructor. A class that does not
                // implement IPlugin fails the cast, which is caught like any other failure.
                return (IPlugin) instance.newInstance();
            } catch (Exception e) {
                try {
                    // Second attempt through getDeclaredConstructor. If it also fails, both
                    // exceptions are logged and null is returned, so callers must handle null.
                    return (IPlugin) instance.getDeclaredConstructor().newInstance();
                } catch (Exception e2) {
                    PGLog.d("plugin error2  = " + e2.getMessage());
                    PGLog.w(e2);
                    PGLog.d("plugin error3  = " + e.getMessage());
                    PGLog.w(e);
                    return null;
                }
            }
        }
    }

    /**
     * True once loadPluginInfo has stored at least one entry.
     */
    public boolean isRePack() {
        return !mSupportedPlugins.isEmpty();
    }

    /**
     * A missing asset only logs an error and leaves the table unchanged. Calling this again adds
     * or overwrites entries but never clears old ones.
     */
    public void loadPluginInfo(Context context) {
        String pluginConfig = ResUtils.getAssetConfigs(context, "u8_plugin_config.xml");
        if (pluginConfig == null) {
            PGLog.e("fail to load plugin_config.xml");
            return;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            // 加载内容
            parser.setInput(new StringReader(pluginConfig));

            int tag;
            // The event type is read at the top and parser.next() runs at the bottom, so every
            // parse event is examined exactly once until END_DOCUMENT.
            while ((tag = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                if (tag == XmlPullParser.START_TAG) {
                    String name = parser.getName();

                    if ("plugin".equals(name)) {
                        // Attributes are read by position, not by name: the first is the class
                        // name and the second is the integer id. For example, a plugin element
                        // whose attributes are "com.x.PayImpl" then "2" maps id 2 to
                        // com.x.PayImpl. A repeated id keeps the later class.
                        String className = parser.getAttributeValue(0);
                        int id = Integer.parseInt(parser.getAttributeValue(1));
                        PGLog.d("Curr Supported Plugin: " + id + "; name:" + className);
                        mSupportedPlugins.put(id, className);
                    }
                }

                parser.next();
            }
        } catch (Exception e) {
            // A non-numeric id or malformed XML stops parsing here, but entries stored before the
            // failure stay in the table.
            PGLog.d("login Plugin error: " + e.getMessage());
            PGLog.w(e);
        }
    }
}
