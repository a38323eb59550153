package render.font;

import com.game.app.engine.gl.GlSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects textured quads and draws them with one glDrawElements from client arrays. Each vertex
 * is x, y, u, v. pending is the texture that end binds before drawing; when it is null, the
 * texture bound at that time is used.
 */
public class SpriteBatch {
    private static final int VERTEX_SIZE = 4;

    public final GlSurface surface;
    public final int maxSprites;
    public Texture pending;
    // floats written into vertices
    public int vertexCount;
    // sprites written since the last draw
    public int flushIndex;

    private final float[] vertices;
    private final FloatBuffer vertexBuffer;
    private final ShortBuffer indexBuffer;

    public SpriteBatch(GlSurface surface, int maxSprites) {
        this.surface = surface;
        this.maxSprites = maxSprites;
        this.vertices = new float[maxSprites * 4 * VERTEX_SIZE];
        this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.indexBuffer = ByteBuffer.allocateDirect(maxSprites * 6 * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        for (int i = 0, j = 0; i < maxSprites; i++, j += 4) {
            indexBuffer.put((short) j);
            indexBuffer.put((short) (j + 1));
            indexBuffer.put((short) (j + 2));
            indexBuffer.put((short) (j + 2));
            indexBuffer.put((short) (j + 3));
            indexBuffer.put((short) j);
        }
        indexBuffer.flip();
    }

    public void begin(Texture texture) {
        pending = texture;
        vertexCount = 0;
        flushIndex = 0;
    }

    // x, y is the centre of the sprite
    public void draw(float x, float y, float width, float height, TextureRegion region) {
        if (flushIndex == maxSprites)
            end();
        float x1 = x - width / 2;
        float y1 = y - height / 2;
        float x2 = x1 + width;
        float y2 = y1 + height;
        put(x1, y1, region.u1, region.v2);
        put(x2, y1, region.u2, region.v2);
        put(x2, y2, region.u2, region.v1);
        put(x1, y2, region.u1, region.v1);
        flushIndex++;
    }

    // Turns the sprite by angle degrees, counterclockwise, around its centre x, y
    public void drawRotated(float x, float y, float width, float height, float angle, TextureRegion region) {
        if (flushIndex == maxSprites)
            end();
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float rad = (float) Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        put(x - halfWidth * cos + halfHeight * sin, y - halfWidth * sin - halfHeight * cos, region.u1, region.v2);
        put(x + halfWidth * cos + halfHeight * sin, y + halfWidth * sin - halfHeight * cos, region.u2, region.v2);
        put(x + halfWidth * cos - halfHeight * sin, y + halfWidth * sin + halfHeight * cos, region.u2, region.v1);
        put(x - halfWidth * cos - halfHeight * sin, y - halfWidth * sin + halfHeight * cos, region.u1, region.v1);
        flushIndex++;
    }

    // Draws what was collected and empties the batch; the texture stays for further sprites
    public void end() {
        if (flushIndex == 0)
            return;
        GL10 gl = surface.gl;
        if (pending != null)
            gl.glBindTexture(GL10.GL_TEXTURE_2D, pending.textureId);
        vertexBuffer.clear();
        vertexBuffer.put(vertices, 0, vertexCount);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        vertexBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertexBuffer);
        vertexBuffer.position(2);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, flushIndex * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        vertexCount = 0;
        flushIndex = 0;
    }

    private void put(float x, float y, float u, float v) {
        vertices[vertexCount++] = x;
        vertices[vertexCount++] = y;
        vertices[vertexCount++] = u;
        vertices[vertexCount++] = v;
    }
}
