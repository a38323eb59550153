/*
 * Holds the GL view and the GL10 that GameActivity sets on each new surface.
 */
package com.game.app.engine.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class GlSurface {
    public GL10 gl;

    public final GLSurfaceView view;

    public GlSurface(GLSurfaceView view) {
        this.view = view;
    }
}
