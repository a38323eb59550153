/*
 * The constructor makes this object the view's touch and key listener. Each callback maps the
 * Android action to a small type code, takes an event from its pool and appends it to a buffer
 * under the object's lock, which the synchronized getters share. take recycles the previous batch,
 * so a returned list stays valid only until the next call of the same getter.
 */
package com.game.app.engine.gl;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import util.pool.Pool;

/**
 * Events arrive on the UI thread and wait in the buffers; the GL thread takes them with
 * getTouchEvents and getKeyEvents, which hand back the events since their last call.
 */
public class Input implements View.OnTouchListener, View.OnKeyListener {
    private final Pool<TouchEvent> touchPool = new Pool<>(TouchEvent::new, 100);
    private final Pool<KeyEvent> keyPool = new Pool<>(KeyEvent::new, 100);
    private final List<TouchEvent> touchBuffer = new ArrayList<>();
    private final List<TouchEvent> touchEvents = new ArrayList<>();
    private final List<KeyEvent> keyBuffer = new ArrayList<>();
    private final List<KeyEvent> keyEvents = new ArrayList<>();

    public Input(View view) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int type;
        // Cancel counts as up; other actions, such as extra pointers, are consumed but not
        // recorded.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                type = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                type = 2;
                break;
            default:
                return true;
        }
        synchronized (this) {
            TouchEvent touchEvent = touchPool.acquire();
            touchEvent.type = type;
            // Coordinates are truncated to whole pixels.
            touchEvent.x = (int) event.getX();
            touchEvent.y = (int) event.getY();
            touchBuffer.add(touchEvent);
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        int type;
        switch (event.getAction()) {
            case android.view.KeyEvent.ACTION_DOWN:
                type = 0;
                break;
            case android.view.KeyEvent.ACTION_UP:
                type = 1;
                break;
            default:
                // Actions other than down and up are left to the view.
                return false;
        }
        synchronized (this) {
            KeyEvent keyEvent = keyPool.acquire();
            keyEvent.type = type;
            keyEvent.keyCode = keyCode;
            keyBuffer.add(keyEvent);
        }
        // The event is not consumed, so the view's normal key handling still runs.
        return false;
    }

    public synchronized List<TouchEvent> getTouchEvents() {
        return take(touchPool, touchEvents, touchBuffer);
    }

    public synchronized List<KeyEvent> getKeyEvents() {
        return take(keyPool, keyEvents, keyBuffer);
    }

    // Frees the events handed out last time, then hands out those buffered since
    private static <T> List<T> take(Pool<T> pool, List<T> events, List<T> buffer) {
        for (int i = 0; i < events.size(); i++)
            pool.free(events.get(i));
        events.clear();
        // Copies the references, so buffer can be cleared while events keeps them.
        events.addAll(buffer);
        buffer.clear();
        return events;
    }
}
