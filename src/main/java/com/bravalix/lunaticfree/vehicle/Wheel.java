package com.bravalix.lunaticfree.vehicle;

import com.bravalix.lunaticfree.ball.PendingUpdate;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.vehicle.base.Car;
import com.bravalix.lunaticfree.vehicle.track.Track;
import com.bravalix.lunaticfree.surface.SurfaceTracer;

public final class Wheel
{
  /**
   * Shared by all wheels: the returned vectors are sa or sb, which the next call overwrites.
   */
  private static Vector3 sa = new Vector3();
  private static Vector3 sb = new Vector3();
  private static Vector3 sc = new Vector3();
  private static Vector2 sd = new Vector2();
  /**
   * Shared by every resolveContactAt call.
   */
  static PendingUpdate defaultPending = new PendingUpdate();
	public int cellX;
	public int cellY;
	public int cellZ;
	public Car car;
	public Track track;
	public SurfaceTracer heightField;
  
  public Wheel(Car car, Track track, SurfaceTracer heightField)
  {
    this.car = car;
    this.track = track;
    this.heightField = heightField;
  }
  
  public final Vector3 normalAt(Vector3 point)
  {
    sb.set(this.track.computeNormal(point));
    if (!this.heightField.hasFunctions())
    {
      return sb;
    }
    // Traces only when the track state is 0 and both offsets are zero. Otherwise the transformed
    // point is returned as is.
    if ((this.track.getState() == 0) && (this.track.offsetX == 0.0F) && (this.track.offsetY == 0.0F))
    {
      this.track.computeOffset(sd);
      sc.set(point);
      this.heightField.computeNormal(sb, sc.x, sc.y, GameConfig.gridSpacing, sd);
    }
    return sb;
  }
  
  public final Vector3 resolveContactAt(Vector3 point, float radius)
  {
    return resolveContactWith(point, radius, defaultPending);
  }
  
  public final Vector3 resolveContactWith(Vector3 point, float radius, PendingUpdate pending)
  {
    if (!this.heightField.hasFunctions())
    {
      sc.set(point);
      sa.set(this.track.trace(sc, radius, pending));
      return sa;
    }
    Vector3 target;
    Vector3 source;
    // Otherwise the track is sampled at the point lowered by the height field's offset sum.
    if (this.track.getState() != 0)
    {
      sc.set(point);
      sc.z -= this.heightField.evaluateSum(point.x, point.y);
      target = sa;
      source = this.track.trace(sc, radius, pending);
    }
    else
    {
      target = sa;
      sc.set(point);
      sc.z -= this.heightField.evaluateSum(point.x, point.y);
      // The trace gets the original point, because sc is reset after lowering.
      if ((this.track.offsetX == 0.0F) && (this.track.offsetY == 0.0F))
      {
        this.track.computeOffset(sd);
        sc.set(point);
        source = this.heightField.trace(sc, radius, sd, pending);
      }
      else
      {
        sa.set(this.track.trace(sc, radius, pending));
        source = sa;
      }
    }
    // Every branch leaves the result in sa.
    target.set(source);
    return sa;
  }
  
  /**
   * Links car, track and height field to this wheel. Car.toWorld, toCamera and toGround use
   * wheel.track, so call this first.
   */
  public final void setCell(int cellX, int cellY, int cellZ)
  {
    this.cellX = cellX;
    this.cellY = cellY;
    this.cellZ = cellZ;
    this.car.attachWheel(this);
    this.track.setSurface(this.car);
    this.track.setHeightField(this.heightField);
    this.heightField.cell = this;
  }
  
  /**
   * Track height plus the height field's offset sum at the same x, y.
   */
  public final float heightAt(Vector3 v)
  {
    float distance = this.track.heightAt(v);
    float offset = this.heightField.evaluateSum(v.x, v.y);
    return distance + offset;
  }
}
