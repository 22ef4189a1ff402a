/*
 * Height of the plane through (-offsetX, -offsetY, -offsetZ) with normal (scaleX, scaleY, scaleZ),
 * plus minimum; the unit normal and the plane constant are computed once and cached.
 */
package com.bravalix.lunaticfree.surface;

public final class TiltedPlane extends SurfaceFunction
{
    float normalX;
    float normalY;
    float normalZ;
    float planeOffset;
    boolean normalReady = false;

    public TiltedPlane()
    {
        this.type = 3;
    }

    @Override
    public final float evaluate( float x, float y )
    {
        // The plane's normal is computed once on first use.
        if( !this.normalReady )
        {
            this.normalReady = true;
            float inverseLength = 1.0F / (float)Math.sqrt( ( this.scaleX * this.scaleX ) + ( scaleY * scaleY ) + ( scaleZ * scaleZ ) );
            this.normalX = this.scaleX * inverseLength;
            this.normalY = scaleY * inverseLength;
            this.normalZ = inverseLength * scaleZ;
            this.planeOffset = this.normalX * -offsetX + this.normalY * -offsetY + this.normalZ * -offsetZ;
        }

        // Solves normal·(x, y, z) = planeOffset for z; scale (1, 0, 1) with zero offsets and zero
        // minimum gives z = -x.
        return ( planeOffset - this.normalX * x - this.normalY * y ) / this.normalZ + minimum;
    }
}
