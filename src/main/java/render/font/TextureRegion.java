package render.font;

/**
 * A rectangle of a texture in pixels (y down), kept as texture coordinates.
 */
public class TextureRegion {
    public final float u1, v1;
    public final float u2, v2;

    public TextureRegion(Texture texture, float x, float y, float width, float height) {
        this(texture.width, texture.height, x, y, width, height);
    }

    public TextureRegion(float textureWidth, float textureHeight, float x, float y, float width, float height) {
        this.u1 = x / textureWidth;
        this.v1 = y / textureHeight;
        this.u2 = this.u1 + width / textureWidth;
        this.v2 = this.v1 + height / textureHeight;
    }
}
