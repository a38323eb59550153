/*
 * Mutable two-dimensional float point; the no-argument constructor leaves both coordinates at
 * zero.
 */
package app.geometry;

public class Vector2 { 
	public float x; 
	public float y;

	public Vector2() { 
	} 

	public Vector2(float x, float y) { 
		this.x = x; 
		this.y = y; 
	}
}
