/*
 * Pairs a loaded SoundPool id with its pool, looping flag and name; streamId is the only field
 * left writable after construction.
 */
package com.game.app.engine.gl;

import android.media.SoundPool;

public class Sound {
    public final SoundPool pool;
    public final int soundId;
    public final boolean looping;
    public final String name;
    public int streamId;

    public Sound(SoundPool pool, int soundId, boolean looping, String name) {
        this.pool = pool;
        this.soundId = soundId;
        this.looping = looping;
        this.name = name;
    }
}
