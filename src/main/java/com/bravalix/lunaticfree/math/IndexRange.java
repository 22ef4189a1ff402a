/*
 * Holds the next vertex index shared by mesh builders.
 */
package com.bravalix.lunaticfree.math;

/** A running int counter (the next vertex index) passed through mesh builders. */
public class IndexRange {
    /**
     * Mutable, so each builder advances it in place for the next one.
     */
    public int next;

    public IndexRange(int next) {
        this.next = next;
    }
}
