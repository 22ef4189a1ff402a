package com.bravalix.lunaticfree.render2;

import java.util.ArrayList;

/**
 * Crates are held in a raw, untyped list. Only this package can create one.
 */
public final class CrateList {
    public ArrayList items;

    CrateList() {
        this.items = new ArrayList();
    }
}
