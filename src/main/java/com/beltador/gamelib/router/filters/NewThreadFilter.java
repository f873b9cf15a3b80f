package com.beltador.gamelib.router.filters;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.Results;
import com.talrarex.router.filter.RouterFilter;

/**
 * Runs the route on a new thread, for handlers that wait on the network. An exception there is
 * answered like one in the router: ret -4 with its message.
 */
public class NewThreadFilter extends RouterFilter {

    @Override
    public void process(String path, String jsonRequest) {
        new Thread(() -> {
            try {
                source.process(path, jsonRequest);
            } catch (Exception e) {
                PGLog.w(e);
                DALREMEX.getInstance().sendCB2Unity(path, Results.defaultError(-4, e.getMessage()));
            }
        }, "router-" + path).start();
    }
}
