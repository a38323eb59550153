package com.game.app.engine.gl;

public class KeyEvent {
    // 0 down, 1 up; keyCode is an Android key code
    public int type, keyCode;
}
