/*
 * Track block whose floor in local unit space is the plane rising linearly from startHeight at y 0
 * to endHeight at y 1. configure caches the plane's unit normal in slope, and trace uses it for
 * the signed perpendicular distance of a local point to the floor, returning the world normal
 * scaled by the clearance still missing from radius; points outside the unit square or below z 0
 * go to stepAlongSurface instead. buildMesh samples heightField at the four corners to emit a
 * bottom face and two walls, placed according to angleX. Returned vectors are static scratch
 * vectors shared across instances.
 */
package com.bravalix.lunaticfree.vehicle.track;

import com.bravalix.lunaticfree.ball.PendingUpdate;
import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.Crate;
import com.bravalix.lunaticfree.track.TileRandomizer;

import java.util.ArrayList;

/**
 * A straight block whose floor rises linearly from startHeight to endHeight
 * along y (state 0).
 */
public final class LinearTrack extends Track
{
    /**
     * Static, so a push returned in scratchL is overwritten by the next trace on any LinearTrack.
     */
    static Vector3 scratchJ = new Vector3();
    static Vector3 scratchK = new Vector3();
    static Vector3 scratchL = new Vector3();

    /**
     * configure must run before trace, since only configure sets this normal.
     */
    private Vector3 slope = new Vector3(); // Normal of the sloped floor.
    Vector3 cornerA = new Vector3();
    Vector3 cornerB = new Vector3();
    Vector3 cornerC = new Vector3();
    Vector3 cornerD = new Vector3();
    Vector3 cellOffset = new Vector3();

    public LinearTrack()
    {
        this.state = 0;
    }

    /**
     * Floor height at y by linear interpolation; start 0.2, end 0.6 and y 0.5 give 0.4.
     * stepAlongSurface uses it for the clamped point.
     */
    @Override
    public final float lateralOffset( float value )
    {
        float startHeight = this.startHeight;
        return startHeight + ( this.endHeight - startHeight ) * value;
    }

    @Override
    public final Vector3 computeNormal( Vector3 position )
    {
        // A flat floor takes Vector3.UP directly; position is not read, as the normal is the same
        // across the block.
        if( this.startHeight == this.endHeight )
        {
            scratchNormal.set( Vector3.UP );
        }
        else
        {
            // Perpendicular to the floor direction (0, 1, endHeight - startHeight): start 0 and
            // end 1 give (0, -0.707, 0.707).
            scratchNormal.set( 0.0F, this.startHeight - this.endHeight, 1.0F );
            scratchNormal.normalize();
        }
        this.rotateDirectionToWorld( scratchNormal );
        return scratchNormal;
    }

    @Override
    public final Vector3 trace( Vector3 position, float radius, PendingUpdate pending )
    {
        scratchB.set( position );
        this.rotateToLocal( scratchB );

        scratchC.set( scratchB );

        // Checks the world position, not the local one, against car.contains when roadIndex is 0.
        if( this.car.roadIndex == 0
            && !this.car.contains( position.x, position.y ) )
        {
            scratchB.zero();
            return scratchB;
        }
        else if( scratchB.x < 0.0F || scratchB.x > 1.0F || scratchB.y < 0.0F || scratchB.y > 1.0F )
        {
            this.stepAlongSurface( scratchB, scratchL );
            this.rotateDirectionToWorld( scratchL );
            return scratchL;
        }
        else if( scratchB.z < 0.0F )
        {
            this.stepAlongSurface( scratchB, scratchL );
            this.rotateDirectionToWorld( scratchL );
            return scratchL;
        }
        else
        {
            // Shifting by startHeight puts the origin on the floor, so the dot with the unit slope
            // normal is the perpendicular distance; start 0, end 1 and point (0.5, 0.5, 0.8) give
            // 0.3 * 0.707 = 0.212.
            scratchB.z -= this.startHeight;
            float distance = scratchB.dot( this.slope );

            float adjustment;
            boolean carDriving;

            // Above the floor, push out by radius minus distance. Example: radius 0.5 and distance
            // 0.3 give 0.2.
            if( distance > 0.0F )
            {
                adjustment = radius - distance;

                if( adjustment < 0.0F )
                {
                    // Only a slight overlap reports the contact.
                    carDriving = true;

                    // Contact is reported for an overshoot under 0.25. With radius 0.5, distance
                    // 0.7 reports and 0.8 does not.
                    if( adjustment <= -0.25F )
                    {
                        carDriving = false;
                    }
                    adjustment = 0.0F;
                }
                else
                {
                    carDriving = false;
                }
            }
            else
            {
                // Below the floor the rule is mirrored, keeping the radius on that side. Distance -0.2
                // with radius 0.5 gives -0.3.
                adjustment = -radius - distance;

                if( adjustment > 0.0F )
                {
                    carDriving = true;

                    if( adjustment >= 0.25F )
                    {
                        carDriving = false;
                    }
                    adjustment = 0.0F;
                }
                else
                {
                    carDriving = false;
                }
            }

            // computeNormal returns the shared scratchNormal, which is copied into scratchB, and
            // scratchB also becomes the return value.
            scratchB.set( this.computeNormal( position ) );

            if( carDriving )
            {
                pending.update( scratchB );
            }

            // Zero when the point is at least radius from the floor; scratchB is a Track static,
            // so callers copy it before any other Track call.
            scratchB.scale( adjustment );
            return scratchB;
        }
    }

    @Override
    public final void configure( float width, float height, float depth,
                                float offsetX, float offsetY, float offsetZ,
                                float angleY, float angleZ, float angleX,
                                float startHeight, float endHeight )
    {
        super.configure( width, height, depth, offsetX, offsetY, offsetZ, angleY, angleZ, angleX, startHeight, endHeight );
        this.state = 0;
        // Rebuilt from the new heights and normalized, matching the normal that computeNormal
        // produces.
        this.slope = new Vector3();
        this.slope.set( 0.0F, startHeight - endHeight, 1.0F );
        this.slope.normalize();
    }

    @Override
    public final void computeOffset( Vector2 output )
    {
        // The rise endHeight - startHeight along local y is rotated to world and reduced to x and
        // y; start 1 and end 3 give (0, 2) before rotation.
        scratchB.set( 0.0F, this.endHeight - this.startHeight, 0.0F );
        this.rotateDirectionToWorld( scratchB );

        output.x = scratchB.x;
        output.y = scratchB.y;
    }

    @Override
    public final void buildMesh( ArrayList vertices, ArrayList normals, ArrayList texCoords, IndexRange indices, int cellX, int cellY, int cellZ )
    {
        // Corner heights from heightField after car.toWorld: zA at (0,0), zB at (0,1), zC at
        // (1,0), zD at (1,1).
        scratchB.set( 0.0F, 0.0F, 0.0F );
        this.car.toWorld( scratchB );
        float zA = this.heightField.evaluateSum( scratchB.x, scratchB.y );

        scratchB.set( 0.0F, 1.0F, 0.0F );
        this.car.toWorld( scratchB );
        float zB = this.heightField.evaluateSum( scratchB.x, scratchB.y );

        scratchB.set( 1.0F, 0.0F, 0.0F );
        this.car.toWorld( scratchB );
        float zC = this.heightField.evaluateSum( scratchB.x, scratchB.y );

        scratchB.set( 1.0F, 1.0F, 0.0F );
        this.car.toWorld( scratchB );
        float zD = this.heightField.evaluateSum( scratchB.x, scratchB.y );

        this.cellOffset.set( cellX, cellY, cellZ );
        TileRandomizer.getInstance();
        int randomTile = TileRandomizer.randomVariantOrdinal( this.car.wallTile );

        Vector3 normal;

        // angleX below 1 puts the side walls at x = 0 and 1; otherwise they sit at y = 0 and 1.
        if( this.angleX < 1.0F )
        {
            // Bottom face inset to y 0.1..0.9 at z 0, facing down.
            normal = new Vector3( 0.0F, 0.0F, -1.0F );

            this.cornerA.set( 0.0F, 0.1F, 0.0F );
            this.cornerB.set( 1.0F, 0.1F, 0.0F );
            this.cornerC.set( 1.0F, 0.9F, 0.0F );
            this.cornerD.set( 0.0F, 0.9F, 0.0F );
            this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
            Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );

            // Wall at x 1: top edge startHeight + zC at y 0.1 and endHeight + zD at y 0.9.
            normal = new Vector3( 1.0F, 0.0F, 0.0F );

            this.cornerA.set( 1.0F, 0.1F, 0.0F );
            this.cornerB.set( 1.0F, 0.9F, 0.0F );
            this.cornerC.set( 1.0F, 0.9F, this.endHeight + zD );
            this.cornerD.set( 1.0F, 0.1F, this.startHeight + zC );
            this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
            Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );

            // Wall at x 0, same layout using zA and zB.
            normal = new Vector3( -1.0F, 0.0F, 0.0F );

            this.cornerA.set( 0.0F, 0.1F, 0.0F );
            this.cornerB.set( 0.0F, 0.9F, 0.0F );
            this.cornerC.set( 0.0F, 0.9F, this.endHeight + zB );
            this.cornerD.set( 0.0F, 0.1F, this.startHeight + zA );
            this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
            Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );
        }
        else
        {
            // Bottom face inset to x 0.1..0.9 instead.
            normal = new Vector3( 0.0F, 0.0F, -1.0F );

            this.cornerA.set( 0.1F, 0.0F, 0.0F );
            this.cornerB.set( 0.9F, 0.0F, 0.0F );
            this.cornerC.set( 0.9F, 1.0F, 0.0F );
            this.cornerD.set( 0.1F, 1.0F, 0.0F );
            this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
            Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );

            // End wall at y 1, its top at endHeight plus zB or zD.
            normal = new Vector3( 0.0F, 1.0F, 0.0F );

            this.cornerA.set( 0.1F, 1.0F, 0.0F );
            this.cornerB.set( 0.9F, 1.0F, 0.0F );
            this.cornerC.set( 0.9F, 1.0F, this.endHeight + zD );
            this.cornerD.set( 0.1F, 1.0F, this.endHeight + zB );
            this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
            Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );

            // Start wall at y 0, its top at startHeight plus zA or zC.
            normal = new Vector3( 0.0F, -1.0F, 0.0F );

            this.cornerA.set( 0.1F, 0.0F, 0.0F );
            this.cornerB.set( 0.9F, 0.0F, 0.0F );
            this.cornerC.set( 0.9F, 0.0F, this.startHeight + zC );
            this.cornerD.set( 0.1F, 0.0F, this.startHeight + zA );
            this.offsetCorners( this.cornerA, this.cornerB, this.cornerC, this.cornerD, this.cellOffset, normal );
            Crate.addQuad( vertices, normals, texCoords, indices, this.cornerA, this.cornerB, this.cornerC, this.cornerD, normal, randomTile, this.sideColor, 3 );
        }
    }

    @Override
    public final float heightAt( Vector3 position )
    {
        // Same interpolation as Track.heightAt, but on the point rotated into local space; y 0.5
        // between heights 1 and 3 gives 2.
        scratchB.set( position );
        this.rotateToLocal( scratchB );

        float startHeight = this.startHeight;
        return startHeight + ( this.endHeight - startHeight ) * scratchB.y;
    }

    @Override
    public final void smoothStep( Vector3 position )
    {
    }
}
