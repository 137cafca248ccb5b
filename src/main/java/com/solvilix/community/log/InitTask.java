package com.solvilix.community.log;

import com.solvilix.community.util.LogCache;

/** Puts the messages that an earlier run cached and never reported back into the service's queue. */
class InitTask implements Runnable {

    private final LogService service;

    InitTask(LogService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.pendingLogs.addAll(LogCache.load(service));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
