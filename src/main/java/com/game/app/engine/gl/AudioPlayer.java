/*
 * Wraps one MediaPlayer prepared synchronously from a file path; a failed load releases the player
 * and is rethrown as an unchecked exception.
 */
package com.game.app.engine.gl;

import android.media.MediaPlayer;

import java.io.IOException;

import util.pool.Tag;

public class AudioPlayer implements Tag {
    public MediaPlayer player;

    public AudioPlayer(String filePath) {
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
        } catch (IOException e) {
            player.release();
            throw new RuntimeException("Couldn't load music '" + filePath + "'", e);
        }
    }

    public void play() {
        player.start();
    }

    public void stop() {
        if (player != null && player.isPlaying())
            player.stop();
    }

    /**
     * Releases once and nulls player, so later stop and dispose calls do nothing.
     */
    public void dispose() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
