/*
 * Maps a fixed world size with a movable, zoomable center onto OpenGL. apply sets the viewport to
 * the whole view and loads an orthographic projection that spans width and height times zoom
 * around center. screenToWorld inverts that mapping for a view pixel, so a zoom above 1 shows more
 * of the world.
 */
package render.font;

import app.geometry.Vector2;
import com.game.app.engine.gl.GlSurface;

import javax.microedition.khronos.opengles.GL10;

public class Viewport {

    public final GlSurface surface;


    public final float width, height;

    public final Vector2 center;
    public float zoom;

    public Viewport(GlSurface surface, float width, float height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.center = new Vector2(width / 2f, height / 2f);
        this.zoom = 1;
    }

    // Orthographic projection around the center, scaled by zoom
    public void apply() {
        GL10 gl = surface.gl;
        gl.glViewport(0, 0, surface.view.getWidth(), surface.view.getHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        float left = center.x - width * zoom / 2;
        float right = center.x + width * zoom / 2;
        float bottom = center.y - height * zoom / 2;
        float top = center.y + height * zoom / 2;
        gl.glOrthof(left, right, bottom, top, 1f, -1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    // Converts a point from view pixels to world coordinates in place
    public void screenToWorld(Vector2 point) {
        point.x = point.x / surface.view.getWidth() * this.width * this.zoom;
        // Example with a 1080 by 1920 view, a 540 by 960 world, zoom 1 and the center in the
        // middle: pixel (540, 480) becomes (270, 720), with y flipped because view rows grow
        // downward.
        point.y = (1 - point.y / surface.view.getHeight()) * this.height * this.zoom;
        point.x += center.x;
        point.y += center.y;
        point.x -= this.width * this.zoom / 2;
        point.y -= this.height * this.zoom / 2;
    }
}
