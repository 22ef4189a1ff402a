/*
 * Wave along x: sin((offsetX + x) * scaleX * pi) * scaleZ + offsetZ, ignoring y.
 */
package com.bravalix.lunaticfree.surface;

import android.util.FloatMath;

public final class SineAlongX extends SurfaceFunction
{

    public SineAlongX()
    {
        this.type = 0;
    }

    @Override
    public final float evaluate( float x, float y )
    {
        // scaleX 1 makes a period of 2 units.
        return FloatMath.sin( ( offsetX + x ) * this.scaleX * 3.1415927F ) * scaleZ + offsetZ;
    }
}
