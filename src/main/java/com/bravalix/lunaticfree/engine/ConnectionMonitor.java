/*
 * Lazily creates one shared monitor that holds an error count, the last error text, an HTML error
 * message and slots for handler and runnable callbacks. getInstance is synchronized, so concurrent
 * first calls still create a single instance. setRetryCallbacks fills the error handler and both
 * runnables, but not retryHandler or retryTask.
 */
package com.bravalix.lunaticfree.engine;

import android.os.Handler;

public final class ConnectionMonitor {

    private static ConnectionMonitor instance = null;

    private int errorCount = 0;
    private String lastError = "";
    final String errorMessage = "<font color=\"#E50B00\">No connection to server.<br><br></font>&#060;Tap here to refresh!&#062;<br>May need 3 tries";

    Handler retryHandler = null;
    Runnable retryTask = null;
    Handler errorHandler = null;
    Runnable errorTask = null;
    Runnable dismissTask = null;

    private ConnectionMonitor() {}

    public static synchronized ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        }
        return instance;
    }

    public final int getErrorCount() {
        return errorCount;
    }

    public final void setRetryCallbacks(Handler errorHandler, Runnable errorTask, Runnable dismissTask) {
        this.errorHandler = errorHandler;
        this.errorTask = errorTask;
        this.dismissTask = dismissTask;
    }
}
