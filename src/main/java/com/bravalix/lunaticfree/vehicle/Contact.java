/*
 * Records one emitted mesh vertex's wheel, normal, colour id, part, tile and u, v coordinates;
 * Car.buildGeometry creates these with part 2 and no normal.
 */
package com.bravalix.lunaticfree.vehicle;

import com.bravalix.lunaticfree.math.Vector3;

public final class Contact {
	public int part;
	public int tile;
	public float u;
	public float v;

	public Wheel cell;
	public int colorId;
	public Vector3 normal;
	public Contact(Wheel cell, Vector3 normal, int colorId, int part, int tile, float u, float v) {
		this.cell = cell;
		this.part = part;
		this.tile = tile;
		this.u = u;
		this.v = v;
		this.normal = normal;
		this.colorId = colorId;
	}
}
