package com.bravalix.lunaticfree.vehicle;

import com.bravalix.lunaticfree.math.Vector3;

/**
 * Constructor order maps i to index, i2 to column, f to offsetX and f2 to offsetY.
 */
public final class Contact {
	public int index;
	public int column;
	public float offsetX;
	public float offsetY;

	public Wheel wheel;
	public int side;
	public Vector3 position;
	public Contact(Wheel wheel, Vector3 vector3, int side, int i, int i2, float f, float f2) {
		this.wheel = wheel;
		this.index = i;
		this.column = i2;
		this.offsetX = f;
		this.offsetY = f2;
		// Keeps the caller's vector object itself.
		this.position = vector3;
		this.side = side;
	}
}
