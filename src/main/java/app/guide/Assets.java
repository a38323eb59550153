/*
 * Holds the game's shared textures, texture regions, fonts and click sound as static fields that
 * screens read directly. game must be assigned before the sound and texture loaders run, since
 * they reach the engine through it. The menu atlas is cut into regions once and cached behind
 * menuLoaded. The per-number background and the other-games image are separate textures, each
 * loaded and disposed on its own. playSound gates all effect playback on
 * SettingsFlags.soundEnabled.
 */
package app.guide;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.pelrano.games.kidsMathIta.KidsMathGame;

import java.io.IOException;

import com.game.app.engine.gl.AudioHost;
import com.game.app.engine.gl.Sound;
import render.font.FontRenderer;
import render.font.Texture;
import render.font.TextureRegion;

public class Assets {
	public static KidsMathGame game;
	
	// menu sprites
	public static Texture menuImage;
	public static Texture otherGamesImage;

	public static TextureRegion panelRegion;
	public static TextureRegion titleBarRegion;

	public static TextureRegion restartRegion;
	public static TextureRegion closeRegion;
	public static TextureRegion bottomPanelRegion;
	public static TextureRegion playRegion;
	public static TextureRegion buttonRegion;
	public static TextureRegion soundOnRegion;
	public static TextureRegion soundOffRegion;

	// game sprites
	public static TextureRegion titleRegion = new TextureRegion(512, 512, 5, 5, 250, 250);
	public static TextureRegion logoRegion = new TextureRegion(512, 512, 259, 6, 250, 250);
	public static TextureRegion bannerRegion = new TextureRegion(512, 512, 4, 268, 258, 57);
	/**
	 * Built from a fixed 512 by 512 size rather than from a texture, so it can be drawn with
	 * whatever texture the batcher is bound to; GameScreen draws it over the per-number
	 * background.
	 */
	public static TextureRegion backgroundRegion = new TextureRegion(512, 512, 1, 16, 503, 357);
    
	public static TextureRegion volumeOnRegion;
	public static TextureRegion volumeOffRegion;
	public static TextureRegion leftArrowRegion;
	public static TextureRegion rightArrowRegion;
	public static TextureRegion arrowPressedRegion;
	
	public static TextureRegion speechRegion;
	public static TextureRegion characterRegion;
	public static TextureRegion speakerRegion;
	public static TextureRegion progressTrackRegion;
	public static TextureRegion progressTrackDimRegion;
	public static TextureRegion questionRegion;
	
	// classes
	public static Sound clickSound;
	public static FontRenderer boldFont;
	public static FontRenderer regularFont;
	
	// service
	public static Texture numberImage;
	/**
	 * Set only after loadMenuAtlas has created every region, so a failure partway leaves it false
	 * and the next call rebuilds the whole atlas.
	 */
	public static boolean menuLoaded = false;
	public static float angle =  -29.131653f;
	
	/**
	 * Opens click.ogg from the assets, loads it into the shared sound pool with priority 1 and
	 * wraps it as a non-looping Sound. An IOException becomes an unchecked error that names the
	 * file.
	 */
	public static void loadClickSound() {
		AudioHost audio = game.audioHost;
		AssetFileDescriptor descriptor = null;
		Sound sound;
		try {
			descriptor = audio.assets.openFd("click.ogg");
			int soundId = audio.soundPool.load(descriptor, 1);
			sound = new Sound(audio.soundPool, soundId, false, "click.ogg");
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound 'click.ogg'");
		} finally {
			// The descriptor is closed whether or not loading succeeded; a failure to close is
			// only logged as a warning, so it does not replace the load result.
			if (descriptor != null) {
				try {
					descriptor.close();
				} catch (IOException e) {
					Log.w("AndroidAudio", "newSound", e);
				}
			}
		}
		// Assigned only after a successful load, so a failed load leaves any previous clickSound
		// in place.
		clickSound = sound;
	}
	
	/**
	 * Both font objects must already be assigned before this runs, since load is called on them
	 * directly.
	 */
	public static void loadFonts() {
		boldFont.load("calibrib.ttf", 100, 0x07, 0x19, 0, false);
		regularFont.load("calibri.ttf", 80, 0x07, 0x19, 0, false);
	}

	/**
	 * Stops this sound's previous stream first, so a repeated click restarts the sound rather than
	 * overlapping it. The loop argument is -1 for looping sounds, which the SoundPool repeats
	 * until stopped, and 0 to play once. The new stream id is stored back on the sound so the next
	 * call can stop it.
	 */
	public static void playSound(Sound sound) {
		if (SettingsFlags.soundEnabled) {
			sound.pool.stop(sound.streamId);
			if (sound.looping) {
				sound.streamId = sound.pool.play(sound.soundId, 1, 1, 0, -1, 1);
			} else {
				sound.streamId = sound.pool.play(sound.soundId, 1, 1, 0, 0, 1);
			}
			
	        if (sound.streamId > 0) {
	        	long now = System.currentTimeMillis();
	        }
		}
	}

	/**
	 * Releases only the per-number background texture; the null check and the reset make repeated
	 * calls harmless, and the menu atlas stays loaded.
	 */
	public static void disposeMenu() {
		if (numberImage != null) {
			numberImage.dispose();
			numberImage = null;
		}
	}

	/**
	 * Returns the cached atlas after the first successful call, so the render loop can call this
	 * every frame.
	 */
	public static Texture loadMenuAtlas() {
		if (menuLoaded) {
			return menuImage;
		}

		// Every region below is cut from this one texture; the locals icons, character, volume and
		// other are only aliases for it.
		menuImage = new Texture(game, "Menu.png");
		leftArrowRegion  = new TextureRegion(menuImage, 917, 0, 38, 111);
		arrowPressedRegion  = new TextureRegion(menuImage, 877, 843, 38, 111);
		rightArrowRegion  = new TextureRegion(menuImage, 971, 0, 38, 111);
		restartRegion  = new TextureRegion(menuImage, 326, 1, 118, 118);
		new TextureRegion(menuImage, 786, 0, 118, 118);
		new TextureRegion(menuImage, 449, 1, 127, 127);
		new TextureRegion(menuImage, 657, 0, 127, 127);
		new TextureRegion(menuImage, 0, 0, 133, 128);
		new TextureRegion(menuImage, 133, 1, 133, 128);

		panelRegion  = new TextureRegion(menuImage, 703, 128, 320, 346);
		volumeOnRegion  = new TextureRegion(menuImage, 269, 1, 18, 126);
		volumeOffRegion  = new TextureRegion(menuImage, 291, 1, 18, 126);
		
		bottomPanelRegion  = new TextureRegion(menuImage, 0, 608, 682, 415);
		TextureRegion bottomOtherRegion  = new TextureRegion(menuImage, 0, 662, 682, 362);
		titleBarRegion  = new TextureRegion(menuImage, 0, 557, 682, 50);
		playRegion  = new TextureRegion(menuImage, 760, 481, 172, 60);
		buttonRegion  = new TextureRegion(menuImage, 775, 624, 248, 138);
		Texture icons = menuImage;
		new TextureRegion(icons, 942, 761, 81, 85);
		new TextureRegion(icons, 941, 845, 82, 83);
		
		closeRegion  = new TextureRegion(icons, 872, 790, 32, 32);
		Texture character = menuImage;
		speechRegion  = new TextureRegion(character, 0, 134, 86, 120);
		characterRegion  = new TextureRegion(character, 111, 136, 541, 280);
		Texture volume = menuImage;
		soundOnRegion  = new TextureRegion(volume, 683, 768, 129, 128);
		soundOffRegion  = new TextureRegion(volume, 683, 896, 129, 128);
		
		Texture other = menuImage;

		progressTrackRegion = new TextureRegion(other, 1, 436, 479, 14);
		progressTrackDimRegion = new TextureRegion(other, 1, 420, 479, 14);
		speakerRegion = new TextureRegion(other, 2, 452, 103, 103);
		TextureRegion sourceExpandSoundWave = new TextureRegion(other, 107, 451, 103, 103);
		TextureRegion visibleSoundwave = new TextureRegion(other, 212, 451, 108, 103);
		
		TextureRegion chimeRegion = new TextureRegion(other, 322, 452, 108, 103);
		questionRegion = new TextureRegion(other, 485, 435, 86, 120);
		
		menuLoaded = true;
		return menuImage;
	}
	
	/**
	 * Loads the background for one number, e.g. 7 reads n7.png. On failure the previous number
	 * image is disposed as well, so none is left loaded, and the error is rethrown unchecked.
	 */
	public static void loadNumberImage(int number) {
		try {
			numberImage = new Texture(game, "n" + number + ".png");
		} catch(Exception e) {
			disposeMenu();
			throw new RuntimeException("Problem reading image: n" + number + ".png");
		}
	}

	/**
	 * On failure any previously loaded other-games texture is released before the error is
	 * rethrown.
	 */
	public static void loadOtherGamesImage() {
		try {
			otherGamesImage = new Texture(game, "OtherGames.png");
		} catch(Exception e) {
			if (otherGamesImage!=null) {
				otherGamesImage.dispose();
				otherGamesImage = null;
			}
			throw new RuntimeException("Problem reading image OtherGames.png");
		}
	}
}
