package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.sdk.GameActivity;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib_unity.DalremexUnityActivity;
import com.dalmeto.sdk.core.XSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of a session under Robolectric: GameActivity (or the Unity games' activity) is
 * started on what a device gives (Device), routes go in through GameActivity.callSdkRouterApi (or
 * DalremexUnityActivity.paperRouter), and the answers that the SDK prints for the game are collected.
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
    /** Where the clock stood when the last session closed. */
    private static long lastClock;
    private final ActivityController<? extends Activity> controller;
    private final Activity activity;

    /** echo: whether everything printed still reaches standard output. */
    public GameSession(boolean echo) {
        this(echo, GameActivity.class);
    }

    /** activity: GameActivity or DalremexUnityActivity, the entry the routes go in through. */
    public GameSession(boolean echo, Class<? extends Activity> activity) {
        this.echo = echo;
        Device.start();
        newProcess();
        System.setOut(new PrintStream(new Lines(), true, StandardCharsets.UTF_8));
        XSdk.setGameCallback(System.out::println);
        controller = Robolectric.buildActivity(activity).setup();
        this.activity = controller.get();
    }

    /**
     * Robolectric starts each session with a new Application in the same JVM, where a device starts a new
     * process, and what the SDK keeps per process lives on: so the clock goes on from where the last session
     * left it, as a device's clock does when an app starts again, the activity tracker (foreground, top
     * activity) that the SDK registers on the first Application of its process goes on with this one, and so
     * do the activity callbacks that the SDK registers on that Application while this session runs (the share
     * core's, at XSdk's init).
     */
    private static void newProcess() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, lastClock - SystemClock.elapsedRealtime())));
        try {
            Field tracker = PcActivityManager.class.getDeclaredField("callbacks");
            tracker.setAccessible(true);
            Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) tracker.get(null);
            if (callbacks == null) return;
            Application application = RuntimeEnvironment.getApplication();
            application.unregisterActivityLifecycleCallbacks(callbacks); // once, where the SDK registered it itself
            application.registerActivityLifecycleCallbacks(callbacks);
            Application first = DALREMEX.getInstance().getApplication();
            if (first == application) return;
            Field registered = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            registered.setAccessible(true);
            List<?> onFirst = (List<?>) registered.get(first);
            Set<Object> earlier = Collections.newSetFromMap(new IdentityHashMap<>());
            synchronized (onFirst) {
                earlier.addAll(onFirst);
            }
            application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                    Application.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "this session's callbacks on the first Application";
                        }
                        Object[] each;
                        synchronized (onFirst) {
                            each = onFirst.toArray();
                        }
                        for (Object callback : each) {
                            if (!earlier.contains(callback)) method.invoke(callback, args);
                        }
                        return null;
                    }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity activity() {
        return activity;
    }

    /** Sends a route through the activity's entry at the time it is sent: the clock is brought up to real time first. */
    public void send(String route, String json) {
        catchUp();
        if (activity instanceof DalremexUnityActivity) {
            ((DalremexUnityActivity) activity).paperRouter(route, json);
        } else {
            ((GameActivity) activity).callSdkRouterApi(route, json);
        }
    }

    /** Sends a route through the SDK's second router, XSdk.route; XSdk.gameCallback prints its answers. */
    public void sendXSdk(String route, String json) {
        XSdk.route(route, json);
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

    /** Moves the looper's clock on by ms at once, as if that time had passed, and runs what comes due. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Brings the looper's clock up to real time, runs what has come due, and waits a little for other threads. */
    public void step() {
        catchUp();
        Device.fireDueAlarms();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void catchUp() {
        // the looper's clock moves in whole milliseconds: the rest is carried over, so it does not fall behind
        long ms = (System.nanoTime() - clock) / 1_000_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        clock += ms * 1_000_000;
    }

    @Override
    public void close() {
        lastClock = SystemClock.elapsedRealtime();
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
