/*
 * Routes each EventUpdate by its type to one of two updaters that share the same ContextHolder,
 * one for business updates and one for system updates.
 */
package com.dalmeto.android.echotracker.core.update;

import com.dalmeto.android.echotracker.core.context.ContextHolder;

public class MainEventUpdater implements IEventUpdater {

    private IEventUpdater businessEventUpdater;
    private IEventUpdater systemEventUpdater;

    public MainEventUpdater(ContextHolder contextHolder) {
        this.businessEventUpdater = new BusinessEventUpdater(contextHolder);
        this.systemEventUpdater = new SystemEventUpdater(contextHolder);
    }

    @Override
    public void update(EventUpdate update) {
        // Any type other than BUSINESS or SYSTEM is dropped without effect.
        switch (update.getType()) {
            case BUSINESS:
                businessEventUpdater.update(update);
                break;
            case SYSTEM:
                systemEventUpdater.update(update);
            default:
                break;
        }

    }
}
