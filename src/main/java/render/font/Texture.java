/*
 * The constructor stores the asset name and linear filters, then uploads at once, so it must run
 * while the GL context exists. prepare decodes the asset, generates a new texture name, uploads
 * and filters it, then unbinds; each call yields a new textureId.
 */
package render.font;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.game.app.engine.gl.GameActivity;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A PNG from the assets, uploaded as one GL texture.
 */
public class Texture extends FontTexture {
    public final AssetManager assets;
    public final String assetName;
    public int width, height;

    public Texture(GameActivity activity, String assetName) {
        this.graphics = activity.gl;
        this.assets = activity.getAssets();
        this.assetName = assetName;
        this.minFilter = GL10.GL_LINEAR;
        this.magFilter = GL10.GL_LINEAR;
        prepare();
    }

    @Override
    public void prepare() {
        GL10 gl = graphics.gl;
        Bitmap bitmap;
        // Try-with-resources closes the stream once the bitmap is decoded.
        try (InputStream in = assets.open(assetName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load texture '" + assetName + "'", e);
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // setFilters acts on the bound texture, so it must come between the bind and the unbind.
        setFilters(minFilter, magFilter);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // The pixels now live in GL, so the bitmap's memory is freed.
        bitmap.recycle();
    }

    public void dispose() {
        graphics.gl.glDeleteTextures(1, new int[] { textureId }, 0);
    }
}
