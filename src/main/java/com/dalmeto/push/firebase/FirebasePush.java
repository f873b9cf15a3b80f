package com.dalmeto.push.firebase;

import android.app.Application;
import android.text.TextUtils;

import com.dalmeto.sdk.log.Log;
import com.dalmeto.sdk.push.api.remote.HandleTagCallback;
import com.dalmeto.sdk.push.api.remote.IRemotePush;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The remote push service on Firebase Messaging: the device token is Firebase's registration
 * token, and a tag is a topic the device subscribes to. Where Firebase gets no token or reaches no
 * server, a tag operation fails with Firebase's error, or after TIMEOUT_SECONDS at the latest.
 */
public class FirebasePush implements IRemotePush {

    private static final String TAG = "FirebasePush";
    private static final long TIMEOUT_SECONDS = 20;

    private volatile String token;

    @Override
    public void startup(Application app) {
        FirebaseApp.initializeApp(app);
    }

    /**
     * The token arrives later; until then getDeviceToken is null.
     */
    @Override
    public void init() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                token = task.getResult();
            } else {
                Log.e(TAG, "getToken failed", task.getException());
            }
        });
    }

    @Override
    public String getDeviceToken() {
        return token;
    }

    @Override
    public void addTag(String[] tags, HandleTagCallback callback) {
        updateTopics(tags, true, callback);
    }

    @Override
    public void removeTag(String[] tags, HandleTagCallback callback) {
        updateTopics(tags, false, callback);
    }

    /**
     * The token comes first, so that a device without one is told so at once; the topics follow.
     * The answer names the root cause of a failure, e.g. "IOException", "MISSING_INSTANCEID_SERVICE"
     * where no Google Play services give a token.
     */
    private static void updateTopics(String[] tags, boolean subscribe, HandleTagCallback callback) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Task<Void> topics = messaging.getToken().onSuccessTask(token -> {
            List<Task<Void>> tasks = new ArrayList<>();
            for (String tag : tags) {
                tasks.add(subscribe ? messaging.subscribeToTopic(tag) : messaging.unsubscribeFromTopic(tag));
            }
            return Tasks.whenAll(tasks);
        });
        Tasks.withTimeout(topics, TIMEOUT_SECONDS, TimeUnit.SECONDS).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                callback.onSuccess(TextUtils.join(",", tags));
                return;
            }
            Throwable cause = task.getException();
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            String message = cause.getMessage() != null ? cause.getMessage() : "no answer from Firebase in " + TIMEOUT_SECONDS + " s";
            callback.onError(cause.getClass().getSimpleName(), message);
        });
    }
}
