/*
 * Checks, before a route runs, that the keys its SDK configuration needs are present, and holds
 * the route back when any are missing. The first call triggers lazy loading: a background thread
 * reads every JSON file under the key_config assets into one CheckKeyConfig and registers the
 * value sources, then re-posts the route. Later calls find the route's rule list, exactly or by
 * regex, and take the first rule whose conditions match the JSON params. That rule's
 * comma-separated config aliases are expanded, and each key of each alias is checked against the
 * value source named by its type.
 */
package com.beltador.gamelib.router.interceptor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil;
import com.beltador.gamelib.router.interceptor.keycheck.Configurable;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckKeyConfig;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckRouterEntity;
import com.beltador.gamelib.router.interceptor.keycheck.bean.ConfigDefine;
import com.beltador.gamelib.router.interceptor.keycheck.bean.SdkConfig;
import com.beltador.gamelib.router.interceptor.keycheck.config.ClientPropertyConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.MetaDataConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.ResConfigurable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CheckKeyInterceptor extends NoneInterceptor {

    /**
     * Volatile so the unsynchronized read in interceptBeforeRoute sees the value written by the
     * loader thread in initConfiguration.
     */
    private volatile boolean init;

    private final CheckKeyConfig config = new CheckKeyConfig();

    /**
     * Routes that skip both the key check and the lazy-loading hold-back, so they always pass
     * straight through.
     */
    private static final List<String> unCheckedRouters = Arrays.asList(
            "papersdk://api/game/init"
    );

    /**
     * Value sources keyed by the type name an SdkConfig refers to; filled first with built-ins,
     * then with the config's own defines.
     */
    private final Map<String, Configurable> configurableMap = new HashMap<>();

    /**
     * Splits on commas and drops the whitespace around them, so "a , b" yields "a" and "b".
     */
    private static final String COMMA_SPLIT = "\\s*,\\s*";

    /**
     * Maps a requested route to the config.api key that matched it, so a regex scan happens once
     * per route. Misses are never stored, so they are scanned again on every call.
     */
    private final Map<String, String> routeKeyCache = new HashMap<>();

    /**
     * Built-in sources under fixed type names; a define in the asset config with the same name
     * replaces one later, because mergeConfigDefines puts into the same map afterwards.
     */
    private void buildinConfigurable(Application context) {
        configurableMap.put("meta-data", MetaDataConfigurable.getInstance(context));
        configurableMap.put("property", new ClientPropertyConfigurable(context));
        configurableMap.put("res-string", new ResConfigurable(context, "string"));
    }

    private boolean checkConfigurationConditions(JSONObject json, CheckRouterEntity routerEntity) {
        if (CheckKeyUtil.isEmpty(routerEntity.condition)) return true;

        boolean match = true;

        Map<String, Object> checkCondition = routerEntity.condition;

        // Regex matching is on unless "_regex" is present; any value that does not parse as "true"
        // turns it off.
        boolean regex = !checkCondition.containsKey("_regex") ||
                Boolean.parseBoolean(String.valueOf(checkCondition.get("_regex")));

        for (Map.Entry<String, Object> entry : checkCondition.entrySet()) {

            String key = entry.getKey();
            // keys starting with "_" are metadata, not conditions
            if (key.startsWith("_")) continue;

            Object source = CheckKeyUtil.evaluateJsonValue(json, key);
            Object target = entry.getValue();

            // && binds tighter than ?:, so a pattern match is used only when regex is on and the
            // target is not a wrapper type, and equality otherwise. &= does not short-circuit, so
            // every condition is evaluated, and all of them must hold.
            match &= !CheckKeyUtil.isWrapperType(target) && regex ?
                    CheckKeyUtil.contentMatches(source, target) :
                    CheckKeyUtil.contentEquals(source, target);
        }

        return match;
    }

    private boolean checkConfigurationKeys(String route, CheckRouterEntity routerEntity) {

        // Aliases are expanded and collected in a set, so "a, b", where a combines b, checks b
        // only once.
        String[] combines = routerEntity.config.split(COMMA_SPLIT);
        HashSet<String> combinesList = new HashSet<>();
        for (String combine : combines) {
            combinesList.addAll(getRealAlias(combine));
        }

        for (String combine : combinesList) {

            SdkConfig sdkConfig = config.configurations.get(combine);
            if (sdkConfig == null) continue;

            List<String> keys = sdkConfig.keys;
            if (keys == null) continue;

            for (String key : keys) {
                // Stops at the first key that is not configured and reports the route as needing
                // interception.
                if (CheckKeyUtil.keyNotConfigured(configurableMap.get(sdkConfig.type), key, route)) return true;
            }
        }

        return false;
    }

    private List<CheckRouterEntity> getCheckKeyEntities(String route) {

        if (route == null)
            return null;

        Map<String, List<CheckRouterEntity>> apis = config.api;
        if (CheckKeyUtil.isEmpty(apis)) return null;

        // A cached hit may be the route itself or a regex key found earlier.
        String cacheRoute = routeKeyCache.get(route);
        if (cacheRoute != null) return apis.get(cacheRoute);

        List<CheckRouterEntity> apiEntity = apis.get(route);
        if (apiEntity != null) {
            routeKeyCache.put(route, route);
            return apiEntity;
        }

        // fall back to treating the configured routes as regex patterns
        for (String key : apis.keySet()) {

            // The first key that matches as a regex wins, so overlapping patterns resolve by the
            // map's iteration order.
            if (route.matches(key)) {
                routeKeyCache.put(route, key);
                return apis.get(key);
            }
        }

        return null;
    }

    private synchronized void initConfiguration() {

        // Checked again inside the synchronized method, so concurrent first calls load the assets
        // only once.
        if (init) return;

        Application app = DALREMEX.getInstance().getApplication();
        buildinConfigurable(app);

        try {
            readConfigFromAsset(app);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set even when the asset listing fails, so a failed load is never retried and routes then
        // run with whatever config was merged.
        init = true;
    }

    private boolean interceptActual(String route, String params) {

        List<CheckRouterEntity> routerEntities = getCheckKeyEntities(route);

        if (routerEntities == null || routerEntities.isEmpty()) return false;

        JSONObject assertContent = JSON.parseObject(params);

        for (CheckRouterEntity entity : routerEntities) {

            // Rules whose conditions fail are skipped. The first rule that matches decides the
            // outcome: intercept if a key is missing, otherwise stop and let the route through.
            if (!checkConfigurationConditions(assertContent, entity)) continue;

            if (checkConfigurationKeys(route, entity)) return true;

            break;
        }

        PGLog.d("check key success");

        return false;
    }

    private void mergeAssetConfig(Application context, String folder, String f) throws IOException {

        String filePath = folder + "/" + f;
        CheckKeyConfig extraConfig;
        try (InputStream in = context.getAssets().open(filePath)) {
            extraConfig = JSON.parseObject(in, new TypeReference<CheckKeyConfig>() {
            }.getType());
        }
        // tag every entry with the file it was read from
        for (Map.Entry<String, SdkConfig> entry : extraConfig.configurations.entrySet()) {
            // Records the file each alias came from.
            entry.getValue()._source = f;
        }
        Map<String, List<CheckRouterEntity>> apis = new LinkedHashMap<>();
        for (Map.Entry<String, List<CheckRouterEntity>> entry : extraConfig.api.entrySet()) {
            // Route keys are normalised through getCompletionRoute, and LinkedHashMap keeps the
            // file's order before merging.
            String key = CheckKeyUtil.getCompletionRoute(entry.getKey());
            List<CheckRouterEntity> routeEntities = entry.getValue();
            if (!CheckKeyUtil.isEmpty(routeEntities)) {
                for (CheckRouterEntity routerEntity : routeEntities) {
                    // The "_source" tag starts with "_", so checkConfigurationConditions skips it
                    // as metadata.
                    if (routerEntity.condition != null)
                        routerEntity.condition.put("_source", f);
                }
            }
            apis.put(key, routeEntities);
        }
        extraConfig.api = apis;

        CheckKeyUtil.mergeConfig(this.config, extraConfig);
    }

    private void readConfigFromAsset(Application context) throws IOException {

        String assetsDir = "key_config";
        String[] config_files = context.getAssets().list(assetsDir);
        if (CheckKeyUtil.isEmpty(config_files)) return;

        // Sorting fixes the merge order by file name, so later files are merged over earlier ones
        // in a stable order.
        Arrays.sort(config_files);

        for (String f : config_files) {
            if (!f.endsWith(".json")) continue;
            try {
                mergeAssetConfig(context, assetsDir, f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Defines are registered only after every file is merged, so a define from any file is
        // available.
        mergeConfigDefines(context);
    }

    private void mergeConfigDefines(Context context) {
        for (Map.Entry<String, ConfigDefine> entry : config.define.entrySet()) {
            ConfigDefine defineConfig = entry.getValue();
            configurableMap.put(entry.getKey(), Configurable.create(context, defineConfig.type, defineConfig.path));
        }
    }

    private void startInitializedThread(String route, String params) {
        Looper looper;
        // Replays on the caller's looper when it has one, else on the main thread.
        if ((looper = Looper.myLooper()) == null) looper = Looper.getMainLooper();
        final Handler doInMainThread = new Handler(looper);
        // load the configuration off the calling thread, then replay the route
        new Thread(() -> {
            initConfiguration();
            doInMainThread.post(() -> PCRouter.router(route, params));
        }).start();
    }

    public HashSet<String> getRealAlias(String alias) {
        HashSet<String> realAlias = new HashSet<>();
        SdkConfig sdkConfig;
        // Unknown aliases yield an empty set. An alias counts itself only if it has a type, and
        // its combine list is expanded recursively, e.g. "x" with combine "y, z" gives y and z.
        if ((sdkConfig = config.configurations.get(alias)) != null) {
            if (!CheckKeyUtil.isEmpty(sdkConfig.type))
                realAlias.add(alias);
            if (!CheckKeyUtil.isEmpty(sdkConfig.combine))
                for (String combine : sdkConfig.combine.split(COMMA_SPLIT)) {
                    realAlias.addAll(getRealAlias(combine));
                }
        }
        return realAlias;
    }

    @Override
    public boolean interceptBeforeRoute(String route, String params) {

        for (String unchecked : unCheckedRouters) {
            // The exempt string is matched against the route taken as a regex.
            if (unchecked.matches(route))
                return false;
        }

        if (!init) {
            startInitializedThread(route, params);
            // Returns true so the original call is dropped; the route is posted again once the
            // config has loaded.
            return true;
        }

        return interceptActual(route, params);
    }

}
