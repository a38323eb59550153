/*
 * onCreate builds the GL view and the surface, input, audio and main-thread handler that screens
 * use. The screen comes from getScreen only on the first surface and is resumed on every new
 * surface, and onPause pauses it. As the Sink, accept swaps in another screen and get returns the
 * current one.
 */
package com.game.app.engine.gl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrano.games.kidsMathIta.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import util.pool.Sink;

/**
 * Hosts the GL view and runs the current screen on the GL thread: update then render once per
 * frame.
 */
public abstract class GameActivity extends Activity implements GLSurfaceView.Renderer, Sink {
    public GlSurface gl;
    public GLSurfaceView glView;
    public Input input;
    public AudioHost audioHost;
    public Handler handler;

    private Screen screen;
    private long lastFrameTime;

    public abstract Screen getScreen();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        glView.setFocusable(true);
        glView.setFocusableInTouchMode(true);
        RelativeLayout layout = findViewById(R.id.intRelLayout);
        // Index 0 puts the GL view behind the layout's other children.
        layout.addView(glView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        glView.requestFocus();
        gl = new GlSurface(glView);
        input = new Input(glView);
        audioHost = new AudioHost(this);
        // Runnables posted to it run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        glView.onPause();
        if (screen != null)
            screen.pause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.gl.gl = gl;
        // Kept across surfaces, so a lost context resumes the same screen instead of building a
        // new one.
        if (screen == null)
            screen = getScreen();
        screen.resume();
        // Reset so the first frame's delta does not include the time spent without a surface.
        lastFrameTime = System.nanoTime();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = System.nanoTime();
        // Converts nanoseconds to seconds: 16,666,667 ns gives about 0.0167 s.
        float deltaTime = (now - lastFrameTime) / 1000000000f;
        lastFrameTime = now;
        screen.update(deltaTime);
        screen.render(deltaTime);
    }

    @Override
    public void accept(Screen screen) {
        // Requires a current screen; the old one is paused and disposed before the new one
        // resumes.
        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        this.screen = screen;
    }

    @Override
    public Screen get() {
        return screen;
    }
}
