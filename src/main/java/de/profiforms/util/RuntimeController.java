package de.profiforms.util;

/**
 * Lets one thread ask a running task, checked by the task between steps, to stop.
 */
public class RuntimeController {

    private volatile boolean canceled;

    public void setCanceled(boolean aCanceled) {
        canceled = aCanceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
