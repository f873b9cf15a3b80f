package host;

import android.app.Activity;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * A short game host: starts the backend stand-in on a free loopback port, runs the SDK under
 * Robolectric (PCApplication from the manifest, then GameActivity or the activity named second),
 * sends each line "<route> <json>" of the given file through the activity's entry and lets the SDK
 * print every answer it sends to the game. "{backend}" in a line stands for the stand-in's URL.
 * Each line waits for its answer, up to 35 s (the SDK's longest delay, the anti-addiction test
 * push, is 30 s), then until no answer has come for a second.
 */
public class GameHost {

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: GameHost <routes file> [activity class]");
            System.exit(2);
        }
        // The SDK's Kotlin core reads its asset lists only on Android's VM, which this host stands for.
        System.setProperty("java.vm.name", "Dalvik");
        // Robolectric loads the session in a class loader of its own: it reads these as properties.
        System.setProperty("host.routes", args[0]);
        System.setProperty("host.activity", args.length > 1 ? args[1] : "com.beltador.gamelib.sdk.GameActivity");
        BackendStandIn backend = new BackendStandIn(0);
        System.setProperty("host.backend", backend.baseUrl());
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = Device.ActivityManagerShadow.class)
    public static class Session {
        @Test
        public void play() throws Exception {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("host.routes")), StandardCharsets.UTF_8);
            Class<? extends Activity> activity = Class.forName(System.getProperty("host.activity")).asSubclass(Activity.class);
            try (GameSession game = new GameSession(true, activity)) {
                for (String line : lines) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    int space = line.indexOf(' ');
                    String route = space < 0 ? line : line.substring(0, space);
                    String json = space < 0 ? "{}" : line.substring(space + 1).replace("{backend}", System.getProperty("host.backend"));
                    System.out.println(">> " + route + " " + json);
                    if (route.equals("xsdk")) {
                        // "xsdk <route> <json>": the line goes through XSdk.route instead
                        space = json.indexOf(' ');
                        route = space < 0 ? json : json.substring(0, space);
                        game.sendXSdk(route, space < 0 ? "{}" : json.substring(space + 1));
                    } else {
                        game.send(route, json);
                    }
                    game.answer(route, 35_000);
                    game.settle(1_000, 10_000);
                }
            }
        }
    }
}
