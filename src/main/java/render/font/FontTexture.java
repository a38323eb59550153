package render.font;

import com.game.app.engine.gl.GlSurface;

import javax.microedition.khronos.opengles.GL10;

public abstract class FontTexture {
    public GlSurface graphics;
    public int textureId;
    public int minFilter, magFilter;

    // Uploads the pixels again, e.g. after the GL context was lost
    public abstract void prepare();

    // Applies to the texture that is bound now
    public void setFilters(int minFilter, int magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        GL10 gl = graphics.gl;
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
    }
}
