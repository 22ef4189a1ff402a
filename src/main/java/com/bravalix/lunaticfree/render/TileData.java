/*
 * Turns one parsed tile record into a Wheel. The primary list configures a Track, the secondary
 * list a Car, and the layers list adds surface functions to a SurfaceTracer. Every entry is read
 * as a boxed Float, so a non-Float entry throws ClassCastException and a short list throws
 * IndexOutOfBoundsException.
 */
package com.bravalix.lunaticfree.render;

import com.bravalix.lunaticfree.surface.CircleRidge;
import com.bravalix.lunaticfree.surface.ClampedPlane;
import com.bravalix.lunaticfree.surface.SineAlongX;
import com.bravalix.lunaticfree.surface.SineAlongY;
import com.bravalix.lunaticfree.surface.SurfaceFunction;
import com.bravalix.lunaticfree.surface.SurfaceTracer;
import com.bravalix.lunaticfree.surface.TiltedPlane;
import com.bravalix.lunaticfree.vehicle.Wheel;
import com.bravalix.lunaticfree.vehicle.base.Car;
import com.bravalix.lunaticfree.vehicle.track.CurvedTrack;
import com.bravalix.lunaticfree.vehicle.track.LinearTrack;
import com.bravalix.lunaticfree.vehicle.track.Track;

import java.util.ArrayList;

/**
 * A tile record of a level file, built into a track cell. primary (the Track): shape (0 linear, 1
 * curved), the 11 Track.configure values, cell kind, top colour id, side colour id; secondary (the
 * Car): the 8 Car.configure values, enabled (>= 1), floor tile, wall tile; layers: 10 floats per
 * surface function: type (0 SineAlongX, 1 SineAlongY, 2 CircleRidge, 3 TiltedPlane, 4
 * ClampedPlane), combineMode, offsetX, offsetY, offsetZ, scaleX, scaleY, scaleZ, minimum, maximum.
 */
public final class TileData {
    public ArrayList primary = new ArrayList();
    public ArrayList secondary = new ArrayList();
    public ArrayList layers = new ArrayList();

    /**
     * Unboxes the entry; the int fields below truncate toward zero, so 2.9 reads as 2.
     */
    private static float at(ArrayList list, int index) {
        return (Float) list.get(index);
    }

    public final Wheel build() {
        ArrayList p = primary;
        // Only exactly 1.0 picks a curved track; every other shape code, 2 included, builds a
        // linear one.
        Track track = at(p, 0) == 1.0f ? new CurvedTrack() : new LinearTrack();
        track.configure(at(p, 1), at(p, 2), at(p, 3), at(p, 4), at(p, 5), at(p, 6), at(p, 7), at(p, 8), at(p, 9), at(p, 10), at(p, 11));
        track.surfaceType = (int) at(p, 12);
        track.topColor = (int) at(p, 13);
        track.sideColor = (int) at(p, 14);

        ArrayList s = secondary;
        Car car = new Car();
        car.configure(at(s, 0), at(s, 1), at(s, 2), at(s, 3), at(s, 4), at(s, 5), (int) at(s, 6), (int) at(s, 7));
        // Any value of 1 or more enables the car, for example 1.0 or 2.5, while 0.99 does not.
        car.enabled = at(s, 8) >= 1.0f;
        car.floorTile = (int) at(s, 9);
        car.wallTile = (int) at(s, 10);

        SurfaceTracer tracer = new SurfaceTracer();
        // Only whole 10-float records are read. Example: 25 floats give records at 0 and 10, and
        // the last 5 are ignored.
        for (int i = 0; i + 10 <= layers.size(); i += 10) {
            SurfaceFunction f;
            // Unknown type codes fall back to SineAlongX, as 0 does.
            switch ((int) at(layers, i)) {
                case 1: f = new SineAlongY(); break;
                case 2: f = new CircleRidge(); break;
                case 3: f = new TiltedPlane(); break;
                case 4: f = new ClampedPlane(); break;
                default: f = new SineAlongX(); break;
            }
            f.combineMode = (int) at(layers, i + 1);
            f.offsetX = at(layers, i + 2);
            f.offsetY = at(layers, i + 3);
            f.offsetZ = at(layers, i + 4);
            f.scaleX = at(layers, i + 5);
            f.scaleY = at(layers, i + 6);
            f.scaleZ = at(layers, i + 7);
            f.minimum = at(layers, i + 8);
            f.maximum = at(layers, i + 9);
            // Functions are added to the tracer in file order.
            tracer.addFunction(f);
        }
        return new Wheel(car, track, tracer);
    }
}
