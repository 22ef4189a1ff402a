/*
 * Base class whose load forwards a level's float list to the subclass's applySettings.
 */
package com.bravalix.lunaticfree.render;

import java.util.ArrayList;

/** Base of a receiver of a level's float list: load hands the list to applySettings. */
public abstract class SettingsReceiver {
    public void load(ArrayList list) {
        applySettings(list);
    }

    public abstract void applySettings(ArrayList list);
}
