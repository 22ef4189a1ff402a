package com.bravalix.lunaticfree.surface;

import com.bravalix.lunaticfree.ball.PendingUpdate;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.vehicle.Wheel;

import java.util.ArrayList;

/**
 * Combines surface functions into a height field and traces points along it.
 */
public final class SurfaceTracer
{
    public Wheel cell;

    /** All surface functions combined into this height field. */
    private ArrayList functions = new ArrayList();
    /**
     * Holds the normal during trace and is also the vector trace returns, so the next call
     * overwrites it.
     */
    Vector3 normal = new Vector3();

    /** Tangent in x direction, used to build the normal. */
    static Vector3 tangentX = new Vector3();
    /** Tangent in y direction, used to build the normal. */
    static Vector3 tangentY = new Vector3();
    /**
     * These scratch vectors are static, so all tracers share them and calls must not overlap.
     */
    static Vector3 localPoint = new Vector3();
    static Vector3 direction = new Vector3();
    static Vector3 sample = new Vector3();
    private static Vector3 scratchK = new Vector3();
    /** The input point relative to the track's height. */
    private static Vector3 lifted = new Vector3();
    static Vector3 refined = new Vector3();
    static Vector3 resultNormal = new Vector3();

    /**
     * Evaluates the functions at a position: mode 0 adds a function, mode 1
     * multiplies by it, mode 2 feeds the result so far into it as x.
     *
     * @param x position in x direction to evaluate.
     * @param y position in y direction to evaluate.
     * @return the height of all functions together at x/y.
     */
    public final float evaluateSum( float x, float y )
    {
        // Starts at 0, so an empty list gives 0, and a leading mode 1 function keeps it at 0.
        float result = 0.0F;
        int size = this.functions.size();

        for( int index = 0; index < size; ++index )
        {
            SurfaceFunction function = (SurfaceFunction)this.functions.get( index );
            switch( function.combineMode )
            {
                case 0:
                    result += function.evaluate( x, y );
                    break;
                case 1:
                    result *= function.evaluate( x, y );
                    break;
                case 2:
                    result = function.evaluate( result, y );
                    break;
                // Unknown modes are skipped.
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Projects a point onto the height field and returns the surface normal scaled
     * by the remaining distance. Outside the block a push back towards the clamped
     * surface point is returned instead.
     *
     * @param point the point to trace.
     * @param distance the desired distance to the surface.
     * @param slope additional slope added to the height field's gradient.
     * @param pending notified with the normal when the point touches the surface.
     * @return the resulting vector.
     */
    public final Vector3 trace( Vector3 point, float distance, Vector2 slope, PendingUpdate pending )
    {
        if( !this.hasFunctions() )
        {
            this.normal.zero();
            return this.normal;
        }

        if( this.cell.car.roadIndex == 0
            && !this.cell.car.contains( point.x, point.y ) )
        {
            localPoint.zero();
            return localPoint;
        }

        localPoint.set( point );
        if( localPoint.x < 0.0F || localPoint.x > 1.0F || localPoint.y < 0.0F || localPoint.y > 1.0F )
        {
            // Outside the block: find the nearest surface point, keeping the height.
            {
                refined.set( localPoint );
                // z is saved and restored around clamp, so only x and y move into the block.
                float zBottom = refined.z;
                refined.clamp();
                refined.z = zBottom;
                float z = this.cell.track.heightAt( refined ) + this.evaluateSum( refined.x, refined.y );

                // A disabled car snaps the point to the surface; otherwise the point is only
                // lowered onto it, never raised.
                if( !this.cell.car.enabled )
                {
                    refined.z = z;
                }
                else if( refined.z > z )
                {
                    refined.z = z;
                }
            }
            resultNormal.subtract( localPoint, refined );
            float zOffset = resultNormal.length();
            // The push has length objectContactRadius minus the distance: objectContactRadius 0.5 and distance 0.2
            // give 0.3. At objectContactRadius or beyond it is zero.
            if( zOffset < GameConfig.objectContactRadius )
            {
                resultNormal.scale( ( GameConfig.objectContactRadius - zOffset ) * ( 1.0F / zOffset ) );
            }
            else
            {
                resultNormal.zero();
            }
            return resultNormal;
        }

        // Work relative to the track's height at the point.
        lifted.set( point );
        float groundHeight = this.cell.track.heightAt( point );
        // The functions are measured above the ground, so the ground height comes off first.
        lifted.z -= groundHeight;
        this.computeNormal( this.normal, lifted.x, lifted.y, GameConfig.gridSpacing, slope );

        int count = GameConfig.gridColumns;
        sample.set( lifted );
        {
            // Refine the surface point along the current normal.
            for( int index = 0; index < count; ++index )
            {
                // A fixed gridColumns passes with no convergence test. Each pass steps from lifted
                // back along the current normal by the distance to the last sample.
                sample.z = this.evaluateSum( sample.x, sample.y );
                localPoint.subtract( lifted, sample );
                float progress = localPoint.length();
                direction.set( this.normal );
                direction.scale( progress );
                // Step to the side of the surface that lifted lies on.
                if( localPoint.dot( direction ) > 0.0F )
                {
                    sample.subtract( lifted, direction );
                }
                else
                {
                    sample.add( lifted, direction );
                }
                this.computeNormal( this.normal, sample.x, sample.y, GameConfig.gridSpacing, slope );
            }
            localPoint.subtract( lifted, sample );
        }
        {
            float progress = localPoint.length();
            this.computeNormal( this.normal, sample.x, sample.y, GameConfig.gridSpacing, slope );
            // Example: distance 1 and progress 0.7 give a push of 0.3. Progress 1.2 gives -0.2,
            // which reports contact and returns zero.
            float remaining = distance - progress;

            if( remaining > distance )
            {
                remaining = 0;
            }
            else if( remaining < 0.0F )
            {
                // Only a slight overlap reports the contact.
                if( remaining > -0.25F )
                {
                    // pending gets the normal before it is scaled below.
                    pending.update( this.normal );
                }
                remaining = 0;
            }
            // direction is left over from the last loop pass, and its side decides the sign of the
            // push.
            if( localPoint.dot( direction ) > 0.0F )
            {
                this.normal.scale( remaining );
            }
            else
            {
                this.normal.scale( -remaining );
            }
        }
        return this.normal;
    }

    /**
     * Calculates the surface normal at x/y from forward differences of the height
     * field in both directions, tilted by the slope.
     *
     * @param point receives the normalized normal.
     * @param x x position to evaluate.
     * @param y y position to evaluate.
     * @param step the step used for the differences.
     * @param slope additional slope per unit in x and y.
     */
    public final void computeNormal( Vector3 point, float x, float y, float step, Vector2 slope )
    {
        tangentX.set( step, 0.0F, this.evaluateSum( x + step, y ) - this.evaluateSum( x, y ) + slope.x * step );
        tangentY.set( 0.0F, step, this.evaluateSum( x, y + step ) - this.evaluateSum( x, y ) + slope.y * step );

        // Example: a flat field with zero slope gives (step, 0, 0) × (0, step, 0) = (0, 0, step²),
        // normalized to (0, 0, 1). A zero step leaves both tangents zero.
        point.cross( tangentX, tangentY );
        point.normalize();
    }

    /**
     * Adds a surface to the final function of this trace.
     *
     * @param function the function to add.
     */
    public final void addFunction( SurfaceFunction function )
    {
        // Functions combine in the order added, which matters for modes 1 and 2.
        this.functions.add( function );
    }

    /**
     * @return true if we have at least one function.
     */
    public final boolean hasFunctions()
    {
        return this.functions.size() != 0;
    }
}
