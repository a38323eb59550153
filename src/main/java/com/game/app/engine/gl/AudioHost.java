package com.game.app.engine.gl;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

public class AudioHost {
    public AssetManager assets;
    public SoundPool soundPool;

    public AudioHost(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        this.soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    }

    // filePath is a file on storage, not an asset
    public AudioPlayer newMusic(String filePath) {
        return new AudioPlayer(filePath);
    }
}
