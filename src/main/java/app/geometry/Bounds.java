package app.geometry;

// Bounds class generates a rectangle for items such as buttons
public class Bounds {
	public final Vector2 position;										// screen position bottom left corner
	public float width;													// width of rectangle
	public float height;												// height of rectangle

	/**
	 * Wraps x and y in a new Vector2; sizes are stored as given, unchecked.
	 */
	public Bounds(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}
}
