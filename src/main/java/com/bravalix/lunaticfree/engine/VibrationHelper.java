package com.bravalix.lunaticfree.engine;

import android.os.Handler;
import android.os.Vibrator;

/**
 * Requests vibration by sending a message to the registered handler.
 */
public final class VibrationHelper {

    static Vibrator vibrator;
    static Handler handler = null;

    /**
     * Does nothing until setHandler supplies a non-null handler. The handler's owner acts on
     * message 40.
     */
    public static void vibrate() {
        if (handler != null)
            handler.sendEmptyMessage(40);
    }

    public static void setHandler(Handler handlerParam) {
        handler = handlerParam;
    }
}
