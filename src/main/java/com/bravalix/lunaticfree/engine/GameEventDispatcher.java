/*
 * Maps integer event ids 1 to 11 to changes in the shared GameConfig flags and counters, then
 * sends empty messages to one stored Handler. setMessageHandler must run before any dispatchEvent
 * that reaches a send, otherwise the call throws a NullPointerException.
 */
package com.bravalix.lunaticfree.engine;

import android.os.Handler;

/**
 * Dispatches game events by id: updates the game state and sends
 * messages to the activity handler.
 */
public final class GameEventDispatcher {

    private static Handler messageHandler;

    public static void dispatchEvent(int commandId) {
        // Ids outside 1 to 11 match no case and change nothing.
        switch (commandId) {
            case 1:
                messageHandler.sendEmptyMessage(41);
                break;

            // Arms shots and refills ammoCount to maxAmmo (9 by default), leaving reflectingShots
            // as it was.
            case 2:
                GameConfig.hasShots = true;
                GameConfig.ammoCount = GameConfig.maxAmmo;
                messageHandler.sendEmptyMessage(46);
                break;

            // Same as case 2, but also sets reflectingShots.
            case 3:
                GameConfig.reflectingShots = true;
                GameConfig.hasShots = true;
                GameConfig.ammoCount = GameConfig.maxAmmo;
                messageHandler.sendEmptyMessage(46);
                break;

            case 4:
                // Toggles gravity. Message 16 reports the switch to reversed, and 17 reports the
                // switch back.
                if (GameConfig.gravityReversed) {
                    GameConfig.gravityReversed = false;
                    messageHandler.sendEmptyMessage(17);
                } else {
                    GameConfig.gravityReversed = true;
                    messageHandler.sendEmptyMessage(16);
                }
                break;

            case 5:
                // In this class hasKey is only ever set, never cleared.
                GameConfig.hasKey = true;
                messageHandler.sendEmptyMessage(49);
                break;

            case 6:
                messageHandler.sendEmptyMessage(42);
                break;

            case 7:
                messageHandler.sendEmptyMessage(43);
                break;

            case 8:
                messageHandler.sendEmptyMessage(44);
                break;

            case 9:
                messageHandler.sendEmptyMessage(45);
                break;

            case 10:
                // Uses one ammo. At 0 or below, the count is clamped to 0 and both reflectingShots and
                // hasShots end. Messages 46 and 48 are sent either way.
                GameConfig.ammoCount--;
                if (GameConfig.ammoCount <= 0) {
                    GameConfig.ammoCount = 0;
                    GameConfig.reflectingShots = false;
                    GameConfig.hasShots = false;
                }
                messageHandler.sendEmptyMessage(46);
                messageHandler.sendEmptyMessage(48);
                break;

            case 11:
                // Adds 3 for each event, so two events starting from 0 give 6.
                GameConfig.timeBonusCount += 3;
                messageHandler.sendEmptyMessage(50);
                break;
        }
    }

    public static void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }
}
