package com.solvilix.community.log;

/** Runs the service's upload jobs one after another until the service stops. */
class SendTask implements Runnable {

    private final LogService service;

    SendTask(LogService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (!service.stopped) {
            LogJob job = service.takeJob();
            if (job != null) {
                job.run();
            }
        }
    }
}
