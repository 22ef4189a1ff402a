/*
 * Track block whose floor in local unit space is the lower arc of a radius-1 circle centred at y
 * 0, z 1, so the floor height 1 - sqrt(1 - y²) runs from 0 at y 0 to 1 at y 1. trace rotates a
 * point into local space and returns zero, a push towards a clamped point, or the surface normal
 * scaled by the clearance still missing from radius. buildMesh samples heightField at the block
 * corners and along the arc to emit a bottom, a back wall at y 1 and two curved side walls.
 * Returned vectors are static scratch vectors that later calls overwrite.
 */
package com.bravalix.lunaticfree.vehicle.track;

import com.bravalix.lunaticfree.ball.PendingUpdate;
import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.render2.Crate;
import com.bravalix.lunaticfree.track.TileRandomizer;

import java.util.ArrayList;

/**
 * A block whose floor curves up along a quarter circle in y (state 1).
 */
public final class CurvedTrack extends Track
{
    /**
     * Shared by every CurvedTrack; trace may return scratchQ or scratchK, so callers copy a result
     * before the next trace or buildMesh.
     */
    private static Vector3 scratchQ = new Vector3();
    private static Vector3 scratchR = new Vector3();
    static Vector3 scratchJ = new Vector3();
    static Vector3 scratchK = new Vector3();

    /**
     * Reused for each quad; offsetCorners rotates them in place, so they are set afresh before
     * every addQuad.
     */
    Vector3 cornerA = new Vector3();
    Vector3 cornerB = new Vector3();
    Vector3 cornerC = new Vector3();
    Vector3 cornerD = new Vector3();
    Vector3 cellOffset = new Vector3();

    public CurvedTrack()
    {
        this.state = 1;
    }

    /**
     * Floor height at a local y without rotation, the same arc as heightAt; stepAlongSurface uses
     * it for the clamped point, and y 0.6 gives 1 - 0.8 = 0.2.
     */
    @Override
    public final float lateralOffset( float value )
    {
        return 1.0F - (float)Math.sqrt( 1.0F - value * value );
    }

    @Override
    public final Vector3 computeNormal( Vector3 position )
    {
        // The normal is the vector from the point to the circle centre (y 0, z 1), pointing up off
        // the floor; on the floor at y 0.6 it is (0, -0.6, 0.8) before rotation to world.
        scratchR.set( position );
        this.rotateToLocal( scratchR );
        scratchNormal.set( 0.0F, -scratchR.y, 1.0F - scratchR.z );
        scratchNormal.normalize();
        this.rotateDirectionToWorld( scratchNormal );
        return scratchNormal;
    }

    @Override
    public final Vector3 trace( Vector3 position, float radius, PendingUpdate pending )
    {
        scratchR.set( position );
        this.rotateToLocal( scratchR );
        scratchC.set( scratchR );

        // With roadIndex 0, points that car.contains rejects get no push.
        if( this.car.roadIndex == 0
            && !this.car.contains( scratchC.x, scratchC.y ) )
        {
            scratchQ.zero();
            return scratchQ;
        }

        scratchK.zero();

        // Above z 1, the height of the arc's top, there is no push.
        if( scratchR.z > 1.0F )
        {
            scratchK.zero();
            this.rotateDirectionToWorld( scratchK );
            return scratchK;
        }
        else if( this.car.enabled
                 && scratchR.y > 1.0F )
        {
            scratchJ.set( scratchR );
            scratchJ.clamp();
            scratchK.subtract( scratchR, scratchJ );

            float distance = scratchK.length();

            // Example: objectContactRadius 0.5 and distance 0.2 give a push of length 0.3.
            if( distance < GameConfig.objectContactRadius )
            {
                float fade = ( GameConfig.objectContactRadius - distance ) * ( 1.0F / distance );
                scratchK.scale( fade );
            }
            else
            {
                scratchK.zero();
            }

            this.rotateDirectionToWorld( scratchK );
            return scratchK;
        }
        else if( scratchR.y < 0.0F )
        {
            scratchK.zero();
            this.rotateDirectionToWorld( scratchK );
            return scratchK;
        }
        else if( scratchR.x < 0.0F || scratchR.x > 1.0F )
        {
            this.stepAlongSurface( scratchR, scratchK );
            this.rotateDirectionToWorld( scratchK );
            return scratchK;
        }
        else if( scratchR.z < 0.0F )
        {
            this.stepAlongSurface( scratchR, scratchK );
            this.rotateDirectionToWorld( scratchK );
            return scratchK;
        }
        else
        {
            // Distance from the curve, measured from the circle's center.
            scratchQ.set( scratchR.x, 0.0F, 1.0F );
            scratchQ.subtract( scratchQ, scratchR );

            // Clearance above the floor is 1 minus the distance to the centre, positive above the
            // arc; y 0.6, z 0.5 gives 1 - sqrt(0.61) = 0.219.
            float length = 1.0F - scratchQ.length();
            float remaining;
            boolean touching;

            if( length > 0.0F )
            {
                // Radius 0.5 with clearance 0.219 leaves a push of 0.281 along the normal.
                remaining = radius - length;

                if( remaining < 0.0F )
                {
                    // Only a slight overlap reports the contact.
                    touching = true;

                    if( remaining <= -0.25F )
                    {
                        touching = false;
                    }
                    remaining = 0.0F;
                }
                else
                {
                    touching = false;
                }
            }
            else
            {
                // Under the arc the clearance is negative and the rule is mirrored, so a clearance
                // of -0.2 with radius 0.5 gives -0.3.
                remaining = -radius - length;

                if( remaining > 0.0F )
                {
                    touching = true;

                    if( remaining >= 0.25F )
                    {
                        touching = false;
                    }
                    remaining = 0.0F;
                }
                else
                {
                    touching = false;
                }
            }

            // computeNormal reuses scratchR and returns the shared scratchNormal, so it runs after
            // scratchR's last use here and is copied before scaling.
            scratchQ.set( this.computeNormal( position ) );

            if( touching )
            {
                pending.update( scratchQ );
            }

            // A clearance beyond radius leaves remaining at 0 and a zero vector.
            scratchQ.scale( remaining );
            return scratchQ;
        }
    }

    @Override
    public final void configure( float width, float height, float depth,
                                float offsetX, float offsetY, float offsetZ,
                                float angleY, float angleZ, float angleX,
                                float startHeight, float endHeight )
    {
        super.configure( width, height, depth, offsetX, offsetY, offsetZ, angleY, angleZ, angleX, startHeight, endHeight );
        this.state = 1;
    }

    @Override
    public final void buildMesh( ArrayList vertices, ArrayList normals, ArrayList texCoords, IndexRange indices, int cellX, int cellY, int cellZ )
    {
        // Cell coordinates become the translation that offsetCorners adds after rotation.
        this.cellOffset.set( cellX, cellY, cellZ );

        // Block corners are mapped by car.toWorld and sampled in heightField; zB and zD, both at y
        // 1, raise the back wall's top edge.
        scratchQ.set( 0.0F, 0.0F, 0.0F );
        this.car.toWorld( scratchQ );
        this.heightField.evaluateSum( scratchQ.x, scratchQ.y );

        scratchQ.set( 0.0F, 1.0F, 0.0F );
        this.car.toWorld( scratchQ );
        float zB = this.heightField.evaluateSum( scratchQ.x, scratchQ.y );

        scratchQ.set( 1.0F, 0.0F, 0.0F );
        this.car.toWorld( scratchQ );
        this.heightField.evaluateSum( scratchQ.x, scratchQ.y );

        scratchQ.set( 1.0F, 1.0F, 0.0F );
        this.car.toWorld( scratchQ );
        float zD = this.heightField.evaluateSum( scratchQ.x, scratchQ.y );

        TileRandomizer.getInstance();
        int randomTile = TileRandomizer.randomVariantOrdinal( this.car.wallTile );

        Vector3 normal;

        // Bottom face at z 0, facing down.
        normal = new Vector3( 0.0F, 0.0F, -1.0F );

        this.cornerA.set( 0.0F, 0.0F, 0.0F );
        this.cornerB.set( 1.0F, 0.0F, 0.0F );
        this.cornerC.set( 1.0F, 1.0F, 0.0F );
        this.cornerD.set( 0.0F, 1.0F, 0.0F );
        this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
        Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );

        // Back wall at y 1, from z 0 up to 1 plus the heightField offset, matching the arc's top
        // height of 1.
        normal = new Vector3( 0.0F, 1.0F, 0.0F );

        this.cornerA.set( 0.0F, 1.0F, 0.0F );
        this.cornerB.set( 1.0F, 1.0F, 0.0F );
        this.cornerC.set( 1.0F, 1.0F, 1.0F + zD );
        this.cornerD.set( 0.0F, 1.0F, 1.0F + zB );
        this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
        Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );

        int segmentIndex;
        int edge;
        float t1;
        float t2;
        float t3;

        // Both side walls, built from strips following the curve.
        for( segmentIndex = 0; segmentIndex < 2; ++segmentIndex )
        {
            // curveSteps is the number of curve points, and each strip spans two steps
            // of 1 / (curveSteps - 1). Example: 5 gives strips 0..0.5 and 0.5..1.
            for( edge = 0; edge < this.car.curveSteps / 2; ++edge )
            {
                t1 = (float)( this.car.curveSteps - 1 );
                // edge * 2 is an int divided by a float; curveSteps 5 and edge 1 give t1 0.5, t2
                // 0.75 and t3 1, and curveSteps below 2 builds no strips.
                t1 = edge * 2 / t1;
                t2 = (float)( this.car.curveSteps - 1 );
                t2 = ( edge * 2 + 1 ) / t2;
                t3 = (float)( this.car.curveSteps - 1 );
                t3 = ( edge * 2 + 2 ) / t3;

                // An even curveSteps overshoots on the last strip: 6 gives t3 = 1.2 there.
                if( t3 > 1.0F )
                {
                    t3 = 1.0F;
                }

                if( segmentIndex == 0 )
                {
                    normal = new Vector3( -1.0F, 0.0F, 0.0F );
                }
                else
                {
                    normal = new Vector3( 1.0F, 0.0F, 0.0F );
                }

                this.cornerA.set( segmentIndex, t1, 0.0F );

                if( this.car.grounded )
                {
                    // When grounded, y is remapped before sampling, so points crowd towards y 1
                    // where the arc is steepest; t 0.5 becomes 0.75.
                    this.smoothStep( this.cornerA );
                }

                scratchQ.set( this.cornerA );
                this.car.toWorld( scratchQ );
                // Height is heightField at the car-world point plus heightAt, which rotates that
                // same point into local space before applying the arc.
                this.cornerA.z = this.heightField.evaluateSum( scratchQ.x, scratchQ.y ) + this.heightAt( scratchQ );

                this.cornerB.set( segmentIndex, t2, 0.0F );

                if( this.car.grounded )
                {
                    this.smoothStep( this.cornerB );
                }

                scratchQ.set( this.cornerB );
                this.car.toWorld( scratchQ );
                this.cornerB.z = this.heightField.evaluateSum( scratchQ.x, scratchQ.y ) + this.heightAt( scratchQ );

                this.cornerC.set( segmentIndex, t3, 0.0F );

                if( this.car.grounded )
                {
                    this.smoothStep( this.cornerC );
                }

                scratchQ.set( this.cornerC );
                this.car.toWorld( scratchQ );
                this.cornerC.z = this.heightField.evaluateSum( scratchQ.x, scratchQ.y ) + this.heightAt( scratchQ );

                // D keeps z 0 on the back edge, so each strip joins three arc points to that
                // bottom corner.
                this.cornerD.set( segmentIndex, 1.0F, 0.0F );

                if( this.car.grounded )
                {
                    this.smoothStep( this.cornerD );
                }

                this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
                Crate.addQuad( vertices, normals, texCoords, indices, this.cornerD, this.cornerC, this.cornerB, this.cornerA, normal, randomTile, this.sideColor, 3 );
            }
        }
    }

    @Override
    public final float heightAt( Vector3 position )
    {
        // Rotates into local space first; local y must stay within -1 to 1, as Math.sqrt of a
        // negative yields NaN.
        scratchR.set( position );
        this.rotateToLocal( scratchR );

        return 1.0F - (float)Math.sqrt( 1.0F - scratchR.y * scratchR.y );
    }

    /**
     * 0.5 maps to 0.75 while 0 and 1 stay fixed; buildMesh applies it only when car.grounded.
     */
    @Override
    public final void smoothStep( Vector3 position )
    {
        // Bends y quadratically towards 1, keeping the range from 0 to 1.
        position.y = 1.0F - ( 1.0F - position.y ) * ( 1.0F - position.y );
    }
}
