package render.font;

/**
 * One character cell of a font atlas.
 */
public class Glyph extends TextureRegion {
    public Glyph(float textureWidth, float textureHeight, float x, float y, float width, float height) {
        super(textureWidth, textureHeight, x, y, width, height);
    }
}
