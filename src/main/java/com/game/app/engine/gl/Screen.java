/*
 * Base for the game's screens: it captures the activity as its Sink and takes its GlSurface at
 * construction, so a screen must be built after onCreate. show returns the screen itself.
 */
package com.game.app.engine.gl;

import util.pool.Sink;

public abstract class Screen {
    public final Sink sink;

    public final GlSurface surface;

    protected Screen(GameActivity activity) {
        this.sink = activity;
        this.surface = activity.gl;
    }

    public abstract void update(float deltaTime);

    public abstract void render(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public Screen show() {
        return this;
    }
}
