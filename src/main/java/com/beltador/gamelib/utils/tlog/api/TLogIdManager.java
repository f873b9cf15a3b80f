/*
 * Process-wide broadcaster of device and tracking identifiers. Listeners register an IdDispatcher,
 * and each dispatch call forwards a type constant and its id to every listener in the queue. The
 * concurrent queue lets register and unregister run while a dispatch is iterating, and the
 * synchronized dispatch keeps two dispatches from interleaving their callbacks.
 */
package com.beltador.gamelib.utils.tlog.api;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TLogIdManager {

    public static final TLogIdManager INSTANCE = new TLogIdManager();

    public static final String TYPE_ANDROID = "android";
    public static final String TYPE_OAID = "oaid";
    public static final String TYPE_CAID = "caid";
    public static final String TYPE_FIREBASE = "firebase";
    public static final String TYPE_GAID = "gaid";
    public static final String TYPE_IDFA = "idfa";
    public static final String TYPE_BOX = "box";
    public static final String TYPE_APPSFLYER = "appsflyer";

    public static TLogIdManager getInstance() {
        return INSTANCE;
    }

    public final ConcurrentLinkedQueue<IdDispatcher> queue = new ConcurrentLinkedQueue<>();

    /**
     * The iterator is weakly consistent, so a listener added or removed during a dispatch may or
     * may not be called in that round.
     */
    public synchronized void dispatch(String type, String id) {
        Iterator<IdDispatcher> iterator = queue.iterator();
        while (iterator.hasNext()) {
            iterator.next().onIdReceived(type, id);
        }
    }

    public void register(IdDispatcher dispatcher) {
        queue.add(dispatcher);
    }

    public void unregister(IdDispatcher dispatcher) {
        // Removes one entry that is equal to the dispatcher; a dispatcher registered twice stays
        // in the queue once.
        queue.remove(dispatcher);
    }

    public interface IdDispatcher {
        void onIdReceived(String type, String id);
    }
}
