package com.bravalix.lunaticfree.surface;

import android.util.FloatMath;

/**
 * A dome: evaluates sqrt(radius^2 - x^2 - y^2), where x and y are offset and
 * scaled and the radius is the minimum field. Zero outside the radius; the
 * result is then scaled and raised.
 */
public final class CircleRidge extends SurfaceFunction
{
    public CircleRidge()
    {
        this.type = 2;
    }

    @Override
    public final float evaluate( float x, float y )
    {
        x = ( this.offsetX + x ) * scaleX;
        y = ( this.offsetY + y ) * scaleY;

        // Example: minimum 1 and scaled point (0.6, 0) give sqrt(1 - 0.36) = 0.8. The check below
        // keeps sqrt away from negatives.
        float radicand = ( this.minimum * minimum ) - x * x - y * y;
        return ( radicand > 0.0F ? FloatMath.sqrt( radicand ) : 0.0F ) * scaleZ + offsetZ;
    }
}
