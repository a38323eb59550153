package util.collision;

import app.geometry.Bounds;
import app.geometry.Vector2;

public class Collisions {
    // position is the lower-left corner; points on the edges count as inside
    public static boolean pointInBounds(Bounds bounds, Vector2 point) {
        return bounds.position.x <= point.x && bounds.position.x + bounds.width >= point.x
                && bounds.position.y <= point.y && bounds.position.y + bounds.height >= point.y;
    }
}
