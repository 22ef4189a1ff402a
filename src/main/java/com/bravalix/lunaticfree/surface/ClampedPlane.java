/*
 * Returns x clamped between minimum and maximum, ignoring y.
 */
package com.bravalix.lunaticfree.surface;

public final class ClampedPlane extends SurfaceFunction
{
    public ClampedPlane()
    {
        this.type = 4;
    }

    @Override
    public final float evaluate( float x, float y )
    {
        if( x < this.minimum )
        {
            x = this.minimum;
        }

        // Checked last, so a minimum above maximum yields maximum.
        if( x > this.maximum )
        {
            x = this.maximum;
        }
        return x;
    }
}
