/*
 * Declares a place that accepts a Screen and can hand one back.
 */
package util.pool;

import com.game.app.engine.gl.Screen;

public interface Sink {
    void accept(Screen screen);

    Screen get();
}
