/*
 * Declares a height shape evaluated at (x, y) through the abstract evaluate, together with public
 * type, offset, scale, range and combine-mode fields that nothing here reads.
 */
package com.bravalix.lunaticfree.surface;

/**
 * Base of the height functions a SurfaceTracer combines: a shape evaluated at x/y.
 */
public abstract class SurfaceFunction
{
    public int type;
    /** 0 adds, 1 multiplies, 2 feeds the sum so far in as x (see SurfaceTracer.evaluateSum). */
    public int combineMode;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public float minimum;
    public float maximum;

    public abstract float evaluate( float x, float y );
}
