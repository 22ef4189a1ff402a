/*
 * Wave along y: sin((offsetY + y) * scaleY * pi) * scaleZ + offsetZ, ignoring x.
 */
package com.bravalix.lunaticfree.surface;

import android.util.FloatMath;

public final class SineAlongY extends SurfaceFunction
{
    public SineAlongY()
    {
        this.type = 1;
    }

    @Override
    public final float evaluate( float x, float y )
    {
        // scaleY 0.5 makes a period of 4 units.
        return FloatMath.sin( ( offsetY + y ) * scaleY * 3.1415927f ) * scaleZ + offsetZ;
    }
}
