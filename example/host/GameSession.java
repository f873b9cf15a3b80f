package host;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.sdk.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of a session under Robolectric: GameActivity is started, routes go in through
 * GameActivity.callSdkRouterApi, and the answers that the SDK prints for the game are collected.
 * The main looper's clock follows real time, as on a device, so work that the SDK posts with a
 * delay runs when its time comes. The host example and the tests both play the game through it.
 */
public class GameSession implements AutoCloseable {
    private final PrintStream out = System.out;
    private final boolean echo;
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    private final Set<JSONObject> taken = Collections.newSetFromMap(new IdentityHashMap<>());
    private volatile long lastAnswer = System.nanoTime();
    private long clock = System.nanoTime();
    private final ActivityController<GameActivity> controller;
    private final GameActivity activity;

    /** echo: whether everything printed still reaches standard output. */
    public GameSession(boolean echo) {
        this.echo = echo;
        System.setOut(new PrintStream(new Lines(), true, StandardCharsets.UTF_8));
        // The device is on Wi-Fi (Robolectric's default is a 2G mobile network, on which EchoTracker holds its events back).
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    public GameActivity activity() {
        return activity;
    }

    public void send(String route, String json) {
        activity.callSdkRouterApi(route, json);
    }

    /** Sends a route and returns the content of the answer on it, or null when none came within ten seconds. */
    public JSONObject call(String route, String json) {
        send(route, json);
        return answer(route, 10_000);
    }

    /** The content of the next answer on route that no call took before, waiting timeoutMs at most; null when none came. */
    public JSONObject answer(String route, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            for (JSONObject answer : answers) {
                if (route.equals(answer.getString("url")) && taken.add(answer)) {
                    return answer.getJSONObject("content");
                }
            }
            if (System.nanoTime() > end) return null;
            step();
        }
    }

    /** Every answer the game got so far, as {url, content}. */
    public List<JSONObject> answers() {
        return answers;
    }

    /** Runs the main looper until no answer has come for quietMs, maxMs at most. */
    public void settle(long quietMs, long maxMs) {
        long start = System.nanoTime();
        lastAnswer = start;
        while (System.nanoTime() - lastAnswer < quietMs * 1_000_000L && System.nanoTime() - start < maxMs * 1_000_000L) {
            step();
        }
    }

    /** Brings the looper's clock up to real time, runs what has come due, and waits a little for other threads. */
    public void step() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        System.setOut(out);
        controller.close();
    }

    /** Splits what is printed into lines and keeps the game's answers ({"url": ..., "content": ...}). */
    private class Lines extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int b) {
            if (echo) out.write(b);
            if (b != '\n') {
                line.write(b);
                return;
            }
            String text = line.toString(StandardCharsets.UTF_8).trim();
            line.reset();
            if (text.startsWith("{") && text.contains("\"url\"")) {
                try {
                    JSONObject answer = JSON.parseObject(text);
                    if (answer.containsKey("url") && answer.containsKey("content")) {
                        answers.add(answer);
                        lastAnswer = System.nanoTime();
                    }
                } catch (RuntimeException notAnAnswer) {
                    // a log line that only looks like JSON
                }
            }
        }
    }
}
