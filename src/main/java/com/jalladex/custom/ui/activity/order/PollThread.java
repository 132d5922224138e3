package com.jalladex.custom.ui.activity.order;

/**
 * Ticks the refresh countdown every 100 ms while refreshing is set, and while the ticket is still
 * being issued on the first load asks for a new status check every ten seconds, until the screen
 * finishes.
 */
class PollThread extends Thread {

    final OrderPaySuccessActivity activity;

    PollThread(OrderPaySuccessActivity activity) {
        this.activity = activity;
        // Daemon, so it never keeps the process alive; it also ends once the activity is
        // finishing.
        setDaemon(true);
    }

    @Override
    public void run() {
        long nextCheck = System.currentTimeMillis() + 10 * 1000;
        while (!activity.isFinishing()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            // While the countdown runs, status checks wait; nextCheck is kept, so a check may fire
            // right after the countdown ends.
            if (activity.refreshing) {
                activity.handler.sendEmptyMessage(1);
            } else if (activity.firstLoad && System.currentTimeMillis() >= nextCheck) {
                activity.handler.sendEmptyMessage(2);
                nextCheck = System.currentTimeMillis() + 10 * 1000;
            }
        }
    }
}
