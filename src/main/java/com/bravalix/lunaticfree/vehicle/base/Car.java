/*
 * Maps a rectangular cell between its local frame, the track's world frame and a camera frame, and
 * builds the cell's floor mesh. configure sets the size, offsets and two rotations. toWorld,
 * toCamera and toGround go through the attached wheel's track, so Wheel.setCell must have linked
 * them first. buildGeometry samples a grid through projectToGround, which rotates each point,
 * passes it through track.smoothStep when grounded, and lifts it to the track height plus the
 * surface offset. It then appends vertices, triangle indices and Contact records to the caller's
 * lists before the track adds its own mesh.
 */
package com.bravalix.lunaticfree.vehicle.base;

import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Rotation;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.track.TileRandomizer;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.vehicle.Contact;
import com.bravalix.lunaticfree.vehicle.Wheel;
import com.bravalix.lunaticfree.vehicle.track.Track;
import com.bravalix.lunaticfree.surface.SurfaceTracer;

import java.util.ArrayList;

public class Car
{
  protected static Vector2 scratch2D = new Vector2();
  /**
   * projectToGround returns this vector itself, shared by every Car, so a caller must read it
   * before projecting again.
   */
  private static Vector3 scratchVec = new Vector3();
  protected static IndexRange scratchPath = new IndexRange(0);
  protected static Vector3 tmpVecA = new Vector3();
  protected static Vector3 tmpVecB = new Vector3();
  protected static Vector3 tmpVecC = new Vector3();
  protected static Vector3 tmpVecD = new Vector3();
  

  
  public int roadIndex;
  public int segment;
  public int lane;
  public int frame;
  public boolean enabled = false;
  public int depthLevel = 3;
  public int curveSteps = 8;
  public boolean grounded = true;
  public int frictionLevel = 6;
  public boolean braking = true;
  public int floorTile = TileType.STD_STREET.ordinal();
  public int wallTile = TileType.STD_STREET.ordinal();
  public int startX = 0;
  public int startY = 0;
  protected final int sideLeft = 0;
  protected final int sideRight = 1;
  protected final int sideNone = -1;
  protected float width;
  protected float height;
  protected float invWidth;
  protected float invHeight;
  protected float offsetX;
  protected float offsetY;
	protected float posX;
	protected float angle;
	protected float mirroredAngle;
  protected Rotation rotationA;
  protected Rotation rotationB;
  public static float scaleFactor;
  public Wheel wheel;
  
  // Copies or averages edge points depending on the style code.
  protected static void applyBoundary(Vector3 tiltFront, Vector3 tiltBack, Vector3 posFront, Vector3 terminus, int style, boolean isExit)
  {
    // Entry side: styles 4, 7 and 10 copy tiltFront to terminus, styles 5, 8 and 9 copy the other
    // way, and styles 6 and 13 set both to their midpoint; any other style leaves both points as
    // they are.
    if (!isExit) {
      switch (style)
      {
      case 4: 
      case 7: 
      case 10: 
        terminus.set(tiltFront);
        break;
      case 5: 
      case 8: 
      case 9: 
        tiltFront.set(terminus);
        break;
      case 6: 
      case 13: 
        tiltFront.add(tiltFront, terminus);
        tiltFront.scale(0.5F);
        terminus.set(tiltFront);
      }
    }
    if (!isExit) {
      return;
    }
    // The exit side does the same for tiltBack and posFront: with style 6, posFront (0,0,2) and
    // tiltBack (0,0,4) both become (0,0,3).
    switch (style)
    {
    case 2: 
    case 8: 
    case 10: 
      tiltBack.set(posFront);
      return;
    case 3: 
    case 7: 
    case 9: 
      posFront.set(tiltBack);
      return;
    case 6: 
    case 12: 
      posFront.add(tiltBack, posFront);
      posFront.scale(0.5F);
      tiltBack.set(posFront);
      return;
    }
  }
  
  protected final Vector3 projectToGround(float x, float y, Track track, SurfaceTracer contact, boolean grounded)
  {
    scratch2D.set(x, y);
    // The local x, y are turned by the cell's angle first.
    rotateA(scratch2D);
    float projectedX = scratch2D.x;
    float projectedY = scratch2D.y;
    Vector3 point = scratchVec;
    point.set(projectedX, projectedY, 0.0F);
    if (grounded) {
      track.smoothStep(point);
    }
    // smoothStep can move x and y, and the moved values are the ones kept for the rebuilt point.
    projectedX = point.x;
    projectedY = point.y;
    // Rotated to world only to look up the height. The point is then rebuilt from the adjusted x,
    // y and rotated once more.
    track.rotateToWorld(point);
    float projectedHeight = track.heightAt(point);
    point.set(projectedX, projectedY, projectedHeight);
    track.rotateToWorld(point);
    
    // The surface's summed offset at the final world x, y raises the height last.
    point.z += contact.evaluateSum(point.x, point.y);
    return point;
  }
  
  public void configure(float posX, float width, float height, float offsetX, float offsetY, float angle, int startX, int startY)
  {
    this.posX = posX;
    this.width = width;
    this.height = height;
    this.invWidth = (1.0f / this.width);
    this.invHeight = (1.0f / this.height);
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.angle = angle;
    // For example, 30 gives 330. toCamera applies rotationB after rotateToLocal, in the reverse
    // order of toWorld.
    this.mirroredAngle = (360.0F - this.angle);
    // rotationA serves toWorld and projectToGround, and its inverse serves toGround; rotationB, at
    // the mirrored angle, serves toCamera.
    this.rotationA = Rotation.forAngle(this.angle);
    this.rotationB = Rotation.forAngle(this.mirroredAngle);
    this.startX = startX;
    this.startY = startY;
  }
  
	private void rotateA(Vector2 vector2) {
		rotationA.rotate(vector2);
	}

	protected void rotateBack(Vector2 vector2) {
		rotationA.rotateBack(vector2);
	}

  public final void toWorld(Vector3 vector3)
  {
    // Only x and y are turned; z passes through to rotateToWorld.
    scratch2D.set(vector3.x, vector3.y);
    // The wheel must already be attached, since the track is reached through it.
    rotateA(scratch2D);
    vector3.x = scratch2D.x;
    vector3.y = scratch2D.y;
    this.wheel.track.rotateToWorld(vector3);
  }
  
  public final void attachWheel(Wheel wheelRef)
  {
    this.wheel = wheelRef;
  }
  
  public final void toCamera(Vector3 vector3)
  {
    this.wheel.track.rotateToLocal(vector3);
    scratch2D.set(vector3.x, vector3.y);
    rotationB.rotate(scratch2D);
    vector3.x = scratch2D.x;
    vector3.y = scratch2D.y;
  }
  
  public final void toGround(Vector3 discardedVector)
  {
    scratch2D.set(discardedVector.x, discardedVector.y);
    // The cell's turn is undone with rotationA's inverse, unlike toWorld, before the track's
    // direction transform is applied.
    rotateBack(scratch2D);
    discardedVector.x = scratch2D.x;
    discardedVector.y = scratch2D.y;
    this.wheel.track.rotateDirectionToWorld(discardedVector);
  }

  public boolean contains(float x, float y)
  {
    // The base cell accepts every point; a subclass can narrow this.
    return true;
  }
  
  public void buildGeometry(ArrayList toTarget1, ArrayList toTarget2, ArrayList toTarget5, IndexRange tileRange, Track track, SurfaceTracer surface, int seed, int state, int shift, boolean flag)
  {
    // The floor of cell (seed, state, shift): floorDivisions x floorDivisions quads on the ground and surface
    // heights, in the cell's top colour (part 2), then the track's walls.
    int n = GameConfig.floorDivisions;
    // One tile variant is drawn per call and shared by all the quads of this floor.
    int tile = TileRandomizer.randomVariantOrdinal(this.floorTile);
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        int first = tileRange.next;
        for (int k = 0; k < 4; k++) {
          // Corners k = 0 to 3 run (i, j), (i+1, j), (i+1, j+1), (i, j+1): with n = 4, i = 1, j =
          // 2 and k = 2 this gives u = 0.5 and v = 0.75.
          float u = (i + (k == 1 || k == 2 ? 1 : 0)) / (float) n;
          float v = (j + (k >= 2 ? 1 : 0)) / (float) n;
          Vector3 point = projectToGround(u, v, track, surface, this.grounded);
          // Three floats per vertex, moved into the cell's place by seed, state and shift.
          toTarget1.add(point.x + seed);
          toTarget1.add(point.y + state);
          toTarget1.add(point.z + shift);
          toTarget5.add(new Contact(this.wheel, null, 0, 2, tile, u, v));
        }
        // Two triangles per quad, (first, first+1, first+2) and (first, first+2, first+3), which
        // share the diagonal from first to first+2.
        toTarget2.add(first);
        toTarget2.add(first + 1);
        toTarget2.add(first + 2);
        toTarget2.add(first);
        toTarget2.add(first + 2);
        toTarget2.add(first + 3);
        // tileRange.next counts vertices, not floats, so it moves past the four corners just
        // written, and the track's mesh continues from there.
        tileRange.next = first + 4;
      }
    }
    track.buildMesh(toTarget1, toTarget2, toTarget5, tileRange, seed, state, shift);
  }
}
