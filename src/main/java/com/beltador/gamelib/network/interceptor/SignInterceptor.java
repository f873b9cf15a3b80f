/*
 * Adds a timestamp, client id, signature and SDK version to each request URL, and for one app id
 * also a language code taken from the activity's locale. The signed request is forwarded. When
 * request logging is on, the URL and response text are logged, and the body is rebuilt so
 * downstream code can still read it.
 */
package com.beltador.gamelib.network.interceptor;

import android.os.Build;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.RetrofitClientManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SignInterceptor extends SdkInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder builder = url.newBuilder();
        // Seconds since the epoch; the same string feeds the signature, so both carry the same
        // value.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        // The signature is the lowercase MD5 of the app key followed by the timestamp string.
        String sig = EncryptUtils
                .md5(DALREMEX.getInstance().getAppKey() + time)
                .toLowerCase();
        // The encoded variants add values as given, without escaping, and append even if the URL
        // already has these names.
        builder.addEncodedQueryParameter("timestamp", time)
                .addEncodedQueryParameter("clientid", String.valueOf(DALREMEX.getInstance().getAppId()))
                .addEncodedQueryParameter("sig", sig)
                .addEncodedQueryParameter("sdkversion", BuildConfig.SDK_VERSION);
        if (DALREMEX.getInstance().getAppId() == 1063) {
            Locale locale = Locale.getDefault();
            // From API 24 the first locale of the activity configuration is used; older versions
            // keep the default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = DALREMEX.getInstance().getActivity().getResources().getConfiguration().getLocales().get(0);
            }
            String language = locale.getLanguage();
            // Maps to the server's codes: a zh locale whose display country equals the literal
            // below stays zh and any other zh becomes zh-CHT; ja becomes jp, ko stays ko, and
            // everything else becomes en.
            switch (language) {
                case "zh":
                    language = "中国".equals(locale.getDisplayCountry()) ? "zh" : "zh-CHT";
                    break;
                case "ko":
                    language = "ko";
                    break;
                case "ja":
                    language = "jp";
                    break;
                default:
                    language = "en";
            }
            builder.addEncodedQueryParameter("lang", language);
        }
        Request newRequest = request.newBuilder().url(builder.build()).build();
        Response response = chain.proceed(newRequest);
        if (RetrofitClientManager.isRecordRequestLog()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Reading the text consumes the body, so it is recreated from the string with the
                // same content type.
                String text = responseBody.string();
                PGLog.d("request = " + newRequest.url());
                PGLog.d("response = " + text);
                ResponseBody newBody = ResponseBody.create(text, responseBody.contentType());
                response = response.newBuilder().body(newBody).build();
            }
        }
        return response;
    }
}
