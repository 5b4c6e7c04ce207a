package com.galdarix.baby.bean;

/**
 * A chart point in view pixels.
 */
public class Point {
	/**
	 * Public and mutable: a point is moved in place.
	 */
	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
