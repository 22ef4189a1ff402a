/*
 * Holds a single mutable static int, animTickPerClick, starting at 800.
 */
package com.bravalix.lunaticfree.levels;

public final class LayoutConstants {
    public static int animTickPerClick = 800;
}
