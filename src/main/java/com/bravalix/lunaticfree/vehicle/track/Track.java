/*
 * Each block keeps its size, offset, angles and six Rotation objects built by configure, which
 * must run before any rotate method or subclass trace. setSurface and setHeightField supply the
 * car and heightField that subclass trace and buildMesh read. rotateToWorld and rotateToLocal move
 * points between world space and the block's local unit space, where subclasses test bounds, and
 * stepAlongSurface turns a local point into a push towards the block's floor. The base
 * lateralOffset, computeNormal and trace describe a flat floor at 0 with an up normal.
 */
package com.bravalix.lunaticfree.vehicle.track;

import com.bravalix.lunaticfree.ball.PendingUpdate;
import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Rotation;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.surface.SurfaceTracer;
import com.bravalix.lunaticfree.vehicle.base.Car;

import java.util.ArrayList;

/**
 * Base class for track blocks. Stores the block's size, offset and rotation,
 * and provides methods to compute surface normals and trace points along the
 * block. Subclasses implement the different block shapes.
 */
public class Track
{
    /**
     * Static scratch vectors shared by every Track and subclass; a vector returned from one of
     * them is overwritten by the next call that uses it.
     */
    protected static Vector3 scratchNormal = new Vector3();
    protected static Vector3 scratchA = new Vector3();
    protected static Vector3 scratchB = new Vector3();
    protected static Vector3 scratchC = new Vector3();
    protected static Vector3 scratchD = new Vector3();
    protected static Vector3 scratchE = new Vector3();

    protected int state;
    public int surfaceType = 0;
    public int topColor = ColorFactory.getColorIndex( ColorId.STREET );
    public int sideColor = ColorFactory.getColorIndex( ColorId.STREET );
    float startHeight = 0.0f;
    float endHeight = 0.0f;

    protected float width;
    protected float height;
    protected float depth;

    /**
     * Reciprocals cached by configure; a zero size gives infinity.
     */
    protected float invWidth;
    protected float invHeight;
    protected float invDepth;

    public float offsetX;
    public float offsetY;
    protected float offsetZ;

    public float angleZ;
    public float angleX;
    public float angleY;

    protected float mirroredAngleZ;
    protected float mirroredAngleX;
    protected float mirroredAngleY;

    /**
     * Created only in configure; the rotate methods need it to have run.
     */
    protected Rotation rotX;
    protected Rotation unrotX;
    protected Rotation rotY;
    protected Rotation unrotY;
    protected Rotation rotZ;
    protected Rotation unrotZ;

    /**
     * Set through setSurface and setHeightField; subclasses read both in trace and buildMesh.
     */
    protected Car car;
    protected SurfaceTracer heightField;

    /**
     * Floor height used by stepAlongSurface; 0 here.
     */
    public float lateralOffset( float value )
    {
        return 0.0F;
    }

    public final int getState()
    {
        return this.state;
    }

    /**
     * Ignores the point and returns the shared scratchNormal.
     */
    public Vector3 computeNormal( Vector3 point )
    {
        scratchNormal.set( 0.0F, 0.0F, 1.0F );
        return scratchNormal;
    }

    /**
     * Returns a new vector on each call, unlike the subclass overrides.
     */
    public Vector3 trace( Vector3 position, float radius, PendingUpdate pending )
    {
        return new Vector3( 0.0F, 0.0F, 1.0F );
    }

    /**
     * Angles arrive in the order Y, Z, X, unlike the field order.
     */
    public void configure( float width, float height, float depth,
                          float offsetX, float offsetY, float offsetZ,
                          float angleY, float angleZ, float angleX,
                          float startHeight, float endHeight )
    {
        this.width = width;
        this.height = height;
        this.depth = depth;

        // Width 2 gives invWidth 0.5.
        this.invWidth = 1.0F / this.width;
        this.invHeight = 1.0F / this.height;
        this.invDepth = 1.0F / this.depth;

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;

        this.angleX = angleX;
        this.angleY = angleY;
        this.angleZ = angleZ;

        // The inverse rotations use 360 minus each angle, and rotateToLocal runs them in the
        // reverse order of rotateToWorld.
        this.mirroredAngleX = 360.0F - this.angleX;
        this.mirroredAngleY = 360.0F - this.angleY;
        this.mirroredAngleZ = 360.0F - this.angleZ;

        this.rotX = new Rotation( 0, this.angleX );
        this.unrotX = new Rotation( 0, this.mirroredAngleX );
        this.rotY = new Rotation( 1, this.angleY );
        this.unrotY = new Rotation( 1, this.mirroredAngleY );
        this.rotZ = new Rotation( 2, this.angleZ );
        this.unrotZ = new Rotation( 2, this.mirroredAngleZ );

        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    public void computeOffset( Vector2 output )
    {
    }

    public void buildMesh( ArrayList vertices, ArrayList normals, ArrayList texCoords, IndexRange indices, int cellX, int cellY, int cellZ )
    {
    }

    /**
     * Computes a push from a point outside the block back towards the clamped
     * point on its floor, or zero when the point is far enough away or on that point.
     */
    protected final void stepAlongSurface( Vector3 origin, Vector3 result )
    {
        // Works on a clamped copy, so origin stays as passed.
        scratchA.set( origin );
        scratchA.clamp();

        // Floor height at the clamped y, from the subclass lateralOffset.
        float zLimit = this.lateralOffset( scratchA.y );

        // A disabled car snaps the target onto the floor; an enabled one lowers it to the floor
        // but never raises it.
        if( !this.car.enabled )
        {
            scratchA.z = zLimit;
        }
        else if( scratchA.z > zLimit )
        {
            scratchA.z = zLimit;
        }

        // A zero offset, with origin already on the target, skips the division below and gives
        // zero.
        result.subtract( origin, scratchA );
        float distanceSquared = result.lengthSquared();

        // Comparing squares avoids a sqrt when out of range. Example: groundContactRadius 0.5 and distance
        // 0.2 give a push of 0.3.
        if( distanceSquared > 0.0F && distanceSquared < GameConfig.groundContactRadius * GameConfig.groundContactRadius )
        {
            float distance = (float)Math.sqrt( distanceSquared );
            result.scale( ( GameConfig.groundContactRadius - distance ) * ( 1.0F / distance ) );
        }
        else
        {
            result.zero();
        }
    }

    protected final void offsetCorners( Vector3 a, Vector3 b, Vector3 c, Vector3 d, Vector3 offset, Vector3 normal )
    {
        // Corners rotate as points and the normal as a direction before the cell offset is added,
        // so the block turns about its own origin rather than the world origin.
        this.rotateToWorld( a );
        this.rotateToWorld( b );
        this.rotateToWorld( c );
        this.rotateToWorld( d );

        this.rotateDirectionToWorld( normal );

        a.add( a, offset );
        b.add( b, offset );
        c.add( c, offset );
        d.add( d, offset );
    }

    public final void setSurface( Car surface )
    {
        this.car = surface;
    }

    public final void setHeightField( SurfaceTracer heightField )
    {
        this.heightField = heightField;
    }

    public void smoothStep( Vector3 position )
    {
    }

    /**
     * Interpolates on position.y as given, without rotating it; start 1, end 3 and y 0.5 give 2.
     */
    public float heightAt( Vector3 position )
    {
        float startHeight = this.startHeight;
        return startHeight + ( this.endHeight - startHeight ) * position.y;
    }

    /**
     * Applies the rotations in the order Y, Z, X.
     */
    public final void rotateToWorld( Vector3 position )
    {
        this.rotY.rotatePoint( position );
        this.rotZ.rotatePoint( position );
        this.rotX.rotatePoint( position );
    }

    /**
     * Same order through rotateDirection, for normals and pushes.
     */
    public final void rotateDirectionToWorld( Vector3 position )
    {
        this.rotY.rotateDirection( position );
        this.rotZ.rotateDirection( position );
        this.rotX.rotateDirection( position );
    }

    public final void rotateToLocal( Vector3 position )
    {
        this.unrotX.rotatePoint( position );
        this.unrotZ.rotatePoint( position );
        this.unrotY.rotatePoint( position );
    }
}
