package com.game.app.engine.gl;

public class TouchEvent {
    // 0 down, 1 up, 2 dragged; x and y in view pixels from the top-left corner
    public int type, x, y;
}
