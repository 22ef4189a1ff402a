package com.bravalix.lunaticfree.render2;

import java.util.ArrayList;

/**
 * Neighbour offsets (IntBounds) held in a raw, untyped list. Only this package can create one.
 */
public final class CrateList {
    public ArrayList offsets;

    CrateList() {
        this.offsets = new ArrayList();
    }
}
