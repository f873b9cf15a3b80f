/*
 * Static holder for one Retrofit instance built over OkHttp, with fastjson conversion and RxJava 2
 * call adapters. Interceptors are copied into the OkHttp builder when init runs, so addInterceptor
 * must come before init; later additions take effect only if init is called again. create, baseUrl
 * and getRetrofit need init to have run, because mRetrofit is null before that. An optional
 * OnResponseConvert hook lets callers post-process a model together with its response body.
 */
package com.beltador.eki_library.model.networkTool;

import com.beltador.eki_library.model.networkTool.converter.FastJsonConverter;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    private static Retrofit mRetrofit;
    /**
     * Synchronized so interceptors can be registered from several threads while init reads the
     * list.
     */
    private static final List<Interceptor> mInterceptors = Collections.synchronizedList(new ArrayList<Interceptor>());
    /**
     * Volatile so a converter set on one thread is seen by onResponseConvert on another.
     */
    private static volatile OnResponseConvert onResponseConvert;

    public static void addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    public static void setOnResponseConvert(OnResponseConvert converter) {
        onResponseConvert = converter;
    }

    public static <Return> Return onResponseConvert(ResponseBody responseBody, Return model) {
        // Reads the field once into a local, so the null check and the call use the same converter
        // even if setOnResponseConvert runs in between.
        OnResponseConvert onResponseConvert = RetrofitClient.onResponseConvert;
        if (onResponseConvert != null) {
            onResponseConvert.convert(responseBody, model);
        }
        // The same model object is returned whether or not a converter ran; any changes come only
        // from the converter acting on it.
        return model;
    }


    /**
     * Each call builds a new client and replaces mRetrofit, so services created earlier keep the
     * previous instance.
     */
    public static void init(String baseUrl) {

        OkHttpClient client = getUnsafeOkHttpClient();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverter.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public static String baseUrl() {
        return mRetrofit.baseUrl().toString();
    }

    public static <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    public static Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * Builds the OkHttp client with 15-second connect, write and read timeouts and the registered
     * interceptors, in the order they were added. Certificate checks use the platform's default
     * trust managers. Any setup exception is rethrown as a RuntimeException, so init fails without
     * a checked exception.
     */
    private static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Use the platform's default trust manager to validate certificate chains
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs both the socket factory and the matching X509 trust manager; the first
            // manager from the default factory is used.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            {
                builder.connectTimeout(15, TimeUnit.SECONDS);
                builder.writeTimeout(15, TimeUnit.SECONDS);
                builder.readTimeout(15, TimeUnit.SECONDS);
                int index = 0;
                List<Interceptor> interceptors = mInterceptors;
                // Index-based walk over the synchronized list; null entries are skipped instead of
                // being passed to OkHttp.
                while (interceptors != null && index < interceptors.size()) {
                    Interceptor interceptor = interceptors.get(index);
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                    index++;
                }
            }
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Kept only for callers; the listener is ignored.
     */
    @Deprecated
    public static void setParamsListener(PublicParams listener) {
    }

    /**
     * Kept only for callers; the flag is ignored.
     */
    @Deprecated
    public static void setLogSwitch(boolean bool) {

    }

    public interface OnResponseConvert {
        void convert(ResponseBody responseBody, Object model);
    }

    public interface PublicParams {
        Map<String, String> getParams();
    }

}
