/*
 * Points the hardware volume keys at the music stream, keeps the asset manager and creates one
 * four-stream SoundPool. Music comes instead as separate MediaPlayer-backed players made from file
 * paths.
 */
package com.game.app.engine.gl;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class AudioHost {
    public AssetManager assets;
    public SoundPool soundPool;

    public AudioHost(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        // SoundPool.Builder exists only from API 21.
        this.soundPool = Build.VERSION.SDK_INT >= 21 ? new SoundPool.Builder().setMaxStreams(4).build()
                : new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    }

    // filePath is a file on storage, not an asset
    public AudioPlayer newMusic(String filePath) {
        return new AudioPlayer(filePath);
    }
}
