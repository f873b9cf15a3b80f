/*
 * Rewrites each outgoing request to append signing, SDK, device and language query parameters, and
 * optionally logs the response. The signature ties the app key to a timestamp in seconds. The
 * language comes from a stored preference when it is valid, otherwise from the device's first
 * configured locale. Failures reach the caller unchanged.
 */
package com.beltador.tracking;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.gamelib.utils.RetrofitClientManager;

import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestParamsInterceptor extends ParamInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            HttpUrl.Builder builder = request.url().newBuilder();

            // The timestamp is whole seconds as text, so 12345678 ms gives "12345". The same
            // string feeds both sig and the timestamp parameter, so the two must stay in step.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String sig = EncryptUtils.md5(DALREMEX.getInstance().getAppKey() + timestamp).toLowerCase();

            builder.addEncodedQueryParameter("timestamp", timestamp)
                    .addEncodedQueryParameter("clientid", String.valueOf(DALREMEX.getInstance().getAppId()))
                    .addEncodedQueryParameter("sig", sig)
                    .addEncodedQueryParameter("sdkversion", BuildConfig.SDK_VERSION)
                    .addEncodedQueryParameter("sdk_platform", "android")
                    .addEncodedQueryParameter("sdk_channel", DALREMEX.getInstance().getChannel())
                    .addEncodedQueryParameter("sdk_device_id", SystemInfo.DeviceInfo.deviceId())
                    .addEncodedQueryParameter("sdk_device_brand", SystemInfo.DeviceInfo.brand())
                    .addEncodedQueryParameter("sdk_device_model", SystemInfo.DeviceInfo.model());

            // -1 is returned when nothing is stored, and typeValid decides whether the stored code
            // is used.
            int lang = PCPrefer.getInt(LanguageUtils.LOCAL_LANGUAGE, -1);
            String langStr = "";
            // On the device-locale path, ja maps to "jp", ko to "ko", zh to "zh" or "zh-CHT", and
            // anything else to "en", so this branch always adds a lang parameter.
            if (!LanguageUtils.typeValid(lang)) {
                Locale locale = Locale.getDefault();
                locale = DALREMEX.getInstance().getApplication().getResources().getConfiguration().getLocales().get(0);
                String language = locale.getLanguage();
                switch (language) {
                    case "ja":
                        builder.addEncodedQueryParameter("lang", "jp");
                        break;
                    case "ko":
                        builder.addEncodedQueryParameter("lang", Locale.KOREAN.getLanguage());
                        break;
                    case "zh":
                        String locRes = Locale.SIMPLIFIED_CHINESE.getLanguage();
                        // The country's display name depends on the default locale, so the same
                        // country shown in another language also yields "zh-CHT".
                        if (!"中国".equals(locale.getDisplayCountry())) {
                            locRes = "zh-CHT";
                        }
                        builder.addEncodedQueryParameter("lang", locRes);
                        break;
                    default:
                        builder.addEncodedQueryParameter("lang", Locale.ENGLISH.getLanguage());
                        break;
                }
            } else {
                // Codes 1 to 5 map to en, zh, zh-CHT, ko and jp. A valid code outside these leaves
                // langStr empty, and no lang parameter is added.
                switch (lang) {
                    case 1:
                        langStr = Locale.ENGLISH.getLanguage();
                        break;
                    case 2:
                        langStr = Locale.SIMPLIFIED_CHINESE.getLanguage();
                        break;
                    case 3:
                        langStr = "zh-CHT";
                        break;
                    case 4:
                        langStr = Locale.KOREAN.getLanguage();
                        break;
                    case 5:
                        langStr = "jp";
                        break;
                }
                if (!TextUtils.isEmpty(langStr)) {
                    builder.addEncodedQueryParameter("lang", langStr);
                }
            }
            Request realRequest = request.newBuilder().url(builder.build()).build();
            Response response = chain.proceed(realRequest);
            // body.string() consumes the stream, so the response is rebuilt with the same text and
            // content type for later readers.
            if (RetrofitClientManager.isRecordRequestLog()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String result = body.string();
                    PGLog.d("request = " + realRequest.url());
                    PGLog.d("response = " + result);
                    response = response.newBuilder()
                            .body(ResponseBody.create(result, body.contentType()))
                            .build();
                }
            }
            return response;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type exists only so callers can write throw.
        throw (T) thrown;
    }

}
