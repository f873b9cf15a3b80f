/*
 * Checks RouterFilter chains: each filterBy wraps what came before, so the last added filter runs
 * first, and a filter that does not pass the call on keeps the RouterSource out.
 */
package com.talrarex.router.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** pay/buy and the youth login routes reach their handler only through this chain. */
public class RouterFilterTest {

    /**
     * Logs its name and, only when pass is true, hands the call to source, the inherited next
     * link.
     */
    private static RouterFilter step(List<String> log, String name, boolean pass) {
        return new RouterFilter() {
            @Override
            public void process(String path, String jsonRequest) {
                log.add(name);
                if (pass) source.process(path, jsonRequest);
            }
        };
    }

    @Test
    public void lastFilterRunsFirstAndAStoppingFilterKeepsTheSourceOut() {
        List<String> log = new ArrayList<>();
        RouterSource source = (path, json) -> log.add("source " + path + " " + json);

        RouterFilter.create(source).filterBy(step(log, "a", true)).filterBy(step(log, "b", true)).process("r", "{}");
        assertEquals(List.of("b", "a", "source r {}"), log);

        log.clear();
        RouterFilter.create(source).filterBy(step(log, "a", false)).process("r", "{}");
        assertEquals(List.of("a"), log);
    }
}
