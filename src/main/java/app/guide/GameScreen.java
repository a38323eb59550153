/*
 * Shows a piece of text one segment at a time in landscape, with left and right arrows to step
 * between segments and a spoken clip for each segment. open splits the text into number and word
 * segments and selects the first one. update handles the back key and arrow taps; render draws the
 * current segment and starts its audio once a second has passed since selection. In tutorial mode
 * a number from 0 to 100 is drawn over a picture background loaded through Assets, and numbers
 * above 100 raise a toast posted to the activity's handler. The back key restores portrait
 * orientation and hands control to returnScreen.
 */
package app.guide;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import util.collision.Collisions;
import com.game.app.engine.gl.AudioPlayer;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import app.geometry.Bounds;
import app.geometry.Vector2;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import render.font.SpriteBatch;
import render.font.Viewport;

public class GameScreen extends Screen {
	public KidsMathGame game;
	// common viewport
	public Viewport camera;
	// common batcher
	public SpriteBatch batcher;
	public Vector2 touchPoint;
	public Screen returnScreen;
	public Bounds leftBounds;

	public Bounds rightBounds;
	public boolean leftPressed = false;
	public boolean rightPressed = false;

	public List<TouchEvent> touchEvents;
	public List<KeyEvent> events;
	public TouchEvent currentTouch;
	public KeyEvent currentEvent;

	public float textScale = 1.2F;
	public int textColor = Color.RED;
	public float elapsed = 0F;
	public boolean pendingPlay = false;
	public AudioPlayer music;
	public String currentUrl = null;
	public StringBuilder textBuilder;

	public String text;
	public SparseArray<String> segments;
	public int index;
	public int loadedNumber = -1;

	public GameScreen(KidsMathGame game) {
		super(game);
		this.game = game;
		// World coordinates are 480 by 320; all hit boxes and draw positions below use that space.
		camera = new Viewport(surface, 480, 320);
		batcher = this.game.gameLoader;
		touchPoint = new Vector2();
		returnScreen = KidsMathGame.mainScreen; 
		leftBounds = new Bounds(0, 0, 38, 50);
		// The right hit box starts at 442, so it ends flush with the 480-wide edge and mirrors
		// leftBounds.
		rightBounds = new Bounds(442, 0, 38, 50);
		textBuilder = new StringBuilder();
	}

	@Override
	public void dispose() {
		if (music!=null) {
			music.stop();
			music.dispose();
		}
		// The number background is released only in tutorial mode, since render calls drawProgress
		// only in that mode; loadedNumber is reset so the next draw reloads it.
		if (SettingsFlags.tutorialEnabled) {
			Assets.disposeMenu();
			loadedNumber = -1;
		}
	}
	
	/**
	 * A run of digits forms one segment, and other characters group into words split at spaces. A
	 * switch between digit and non-digit always starts a new segment, and an empty segment left by
	 * a space is reused rather than kept. For example "12+3" gives "12", "+", "3", and "3 + 4"
	 * gives "3", "+", "4". Empty text gives one segment holding a space.
	 */
	public GameScreen open(String text, Screen returnScreen) {
		game.showBanner(false);
		game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// clean the string
		this.text = text.trim();

		// Keys stay contiguous from 0, so valueAt(index) reads the entry with key index; append on
		// the current last key replaces its value, which is how an empty segment gets overwritten.
		SparseArray<String> segments = new SparseArray<String>();
		if (this.text.length()==0) {
			segments.append(0, " ");
		} else {
			// first character
			segments.append(0, "" + this.text.charAt(0));
			// first character is digit or not
			boolean canAppendNumbers = Character.isDigit(this.text.charAt(0));
			int index = 0;
			// starting from second character scan the rest of the sentence
			String seg = this.text.substring(1);
			while(seg.length()>0) {
				if (Character.isDigit(seg.charAt(0))) {
					if (canAppendNumbers) {
						segments.put(index, segments.valueAt(index) + seg.charAt(0));
						seg = seg.substring(1);
					} else {
						// a number starts a new segment unless the current one is still empty
						if (segments.valueAt(index).length()>0)
							index++;
						segments.append(index, "" + seg.charAt(0));
						seg = seg.substring(1);
						canAppendNumbers = true;
					}
				} else {
					if (!canAppendNumbers) {
						if (seg.charAt(0)==' ') {
							// a space starts a new segment unless the current one is still empty
							if (segments.valueAt(index).length()>0)
								index++;
							segments.append(index, "");
							seg = seg.substring(1);
						} else {
							segments.put(index, segments.valueAt(index) + seg.charAt(0));
							seg = seg.substring(1);
						}
					} else {
						// we initialize a new segment
						index++;
						// A space after a number opens an empty segment that the next character
						// fills.
						if (seg.charAt(0)==' ') {
							segments.append(index, "");
						} else {
							segments.append(index, "" + seg.charAt(0));
						}
						canAppendNumbers = false;
						seg = seg.substring(1);
					}
				}
			}
		}

		this.segments = segments;
		this.returnScreen = returnScreen;
		// Forces drawProgress to reload the number background for the new text.
		loadedNumber = -1;
		
		selectSegment(0);
		return this;
	}
	
	/**
	 * In tutorial mode a number above 100 shows a range toast, posted through the activity's
	 * handler. A digit run too long for an int is replaced by "999", which is also out of range.
	 * Selecting then restarts the playback timer: pendingPlay with elapsed 0 makes render start
	 * the clip once more than one second has passed.
	 */
	public final GameScreen selectSegment(int index) {
		if (SettingsFlags.tutorialEnabled && Character.isDigit(segments.get(index).charAt(0))) {
			try {
				if (Integer.parseInt(segments.get(index))>100) {
					String message = game.getResources().getString(R.string.range_alllowed_message);
					((GameActivity)sink).handler.post(new ShowRangeToast(this, message));
				}
			} catch(NumberFormatException e) {
				segments.put(index, "999");
				String message = game.getResources().getString(R.string.range_alllowed_message);
				((GameActivity)sink).handler.post(new ShowRangeToast(this, message));
			}
		}
		pendingPlay = true;
		elapsed = 0.0F;
		// The previous segment's clip is stopped and released so it cannot play over the new one.
		if (music!=null) {
			music.stop();
			music.dispose();
		}
		music = null;
		this.index = index;		
		return this;
	}
	
	/**
	 * Ignores steps that would leave the range 0 to size minus 1; for example, stepping left from
	 * index 0 does nothing.
	 */
	public final void moveSelection(int steps) {
		if (index + steps < 0 || index + steps > segments.size() - 1)
			return;
		selectSegment(index + steps);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void update(float deltaTime) {

		touchEvents = ((Input) ((GameActivity) sink).input).getTouchEvents();
		events = ((Input) ((GameActivity) sink).input).getKeyEvents();

		for (int i = 0; i < events.size(); i++) {
			currentEvent = events.get(i);
			// key up of the back key
			if (currentEvent.type == 1 && currentEvent.keyCode == 4) {
				// The back key plays a click, stops the clip, restores portrait orientation and
				// switches to returnScreen; returning at once skips this frame's touch events.
				Assets.playSound(Assets.clickSound);
				// go back
				if (music!=null) {
					music.stop();
					music.dispose();
				}
				game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				sink.accept(returnScreen.show());
				return;
			}
		}

		for (int i = 0; i < touchEvents.size(); i++) {
			currentTouch = touchEvents.get(i);
			// convert to world coordinates
			touchPoint.x = currentTouch.x;
			touchPoint.y = currentTouch.y;
			// Touches arrive in screen pixels and are mapped into the 480 by 320 world before hit
			// testing.
			camera.screenToWorld(touchPoint);

			// clear pressed buttons on touch down
			if (currentTouch.type == 0) {
				// A new press clears both flags first, so only the arrow under this touch stays
				// highlighted.
				leftPressed = false;
				rightPressed = false;
				if (Collisions.pointInBounds(leftBounds, touchPoint)) {
					leftPressed = true;
					continue;
				}
				if (Collisions.pointInBounds(rightBounds, touchPoint)) {
					rightPressed = true;
					continue;
				}
			}
			
			// touch up
			if (currentTouch.type == 1) {
				// An arrow moves the selection only when the press both started and ended on it;
				// sliding off the arrow cancels the move.
				if (leftPressed && Collisions.pointInBounds(leftBounds, touchPoint)) {
					moveSelection(-1);
				} else if (rightPressed && Collisions.pointInBounds(rightBounds, touchPoint)) {
					moveSelection(+1);
				} else if (music!=null) {
					// A tap elsewhere replays the clip once it has finished; elapsed starts at 1,
					// so the next render frame pushes it past the one-second threshold and the
					// clip plays at once.
					if (!music.player.isPlaying()) {
						pendingPlay = true;
						elapsed = 1.0F;
					}
				}
				// Both flags clear on every release, so the arrows return to their normal size.
				leftPressed = false;
				rightPressed = false;
			}
		}
	}

	@Override
	public void render(float deltaTime) {
		// The delay timer runs only while a clip is waiting to play.
		if (pendingPlay)
			elapsed += deltaTime;

		GL10 gl = surface.gl;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		camera.apply();

		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// In tutorial mode number segments are drawn through drawProgress; a parse failure
		// replaces the segment with "999", which drawProgress treats as out of range on the next
		// frame.
		boolean number = SettingsFlags.tutorialEnabled && Character.isDigit(segments.get(index).charAt(0));
		if (number) {
			try {
				drawProgress(Integer.parseInt(segments.get(index)));
			} catch(NumberFormatException e) {
				segments.put(index, "999");
			}
		} else {
			// draw the big text in center
			Assets.boldFont.setColorInt(textColor);
			Assets.boldFont.scaleY = Assets.boldFont.scaleX = textScale;
			textBuilder.setLength(0);
			// Drawn at (240, 178), 18 units off the vertical centre of the world.
			Assets.boldFont.drawCenteredText(textBuilder.append(segments.get(index)), 480/2, 320/2 + 18);
			Assets.boldFont.end();
		}
		
		if (SettingsFlags.arrowsEnabled) {
			// arrows
			batcher.begin(Assets.loadMenuAtlas());

			if (!leftPressed)
				batcher.drawRotated(19, 25, 38, 50, +180, Assets.leftArrowRegion);
			else
				batcher.drawRotated(19, 25, 28, 38, +180, Assets.rightArrowRegion);

			if (!rightPressed)
				batcher.draw(480 - 19, 25, 38, 50, Assets.leftArrowRegion);
			else
				batcher.draw(480 - 19, 25, 28, 38, Assets.rightArrowRegion);

			batcher.end();
		}

		gl.glDisable(GL10.GL_BLEND);

		// Audio starts only after more than one second on the segment. With sound disabled
		// pendingPlay stays set, so the clip plays as soon as sound is enabled again.
		if (pendingPlay && elapsed > 1.0F) {
			if (SettingsFlags.soundEnabled) {
				pendingPlay = false;
				// pendingPlay is already cleared, so with no sound folder this segment does not
				// try again.
				if (KidsMathGame.soundDirPath == null) {
					return;
				}
				try {
					currentUrl = null;
					currentUrl = KidsMathGame.soundDirPath;

					// A number plays its own clip, e.g. "12" gives soundDirPath + filePrefix +
					// "12.3gp"; an operator plays clip 101 plus its position in
					// SettingsFlags.operatorSymbols, so the second symbol gives 102.
					if (Character.isDigit(segments.get(index).charAt(0))) {
						currentUrl += KidsMathGame.filePrefix + segments.get(index) + ".3gp";
					} else {
						// we need to play the operator sound
						for (int i = 0; i < SettingsFlags.operatorSymbols.length; i++) {
							if (SettingsFlags.operatorSymbols[i].equals(segments.get(index))) {
								currentUrl += KidsMathGame.filePrefix + (i + 101) + ".3gp";
								break;
							}
						}
					}

					// An unmatched segment leaves the path unchanged, so nothing is played.
					if (currentUrl.equals(KidsMathGame.soundDirPath)) {
						return;						
					}
					// A replay releases the finished player before loading the clip again.
					if (music!=null) {
						music.dispose();
						music = null;
					}
					music = game.audioHost.newMusic(currentUrl);
					music.play();
				} catch(Exception e) {
					// Any failure to build or start the player is logged, and the frame continues.
					Log.e(GameScreen.class.getName(), e.toString());
				}
			}
		}
	}

	/**
	 * Draws the number's background only for 0 to 100, reloading the texture only when the number
	 * changes. loadedNumber is cleared before loading and set to the number only once an image is
	 * present.
	 */
	public final void drawProgress(int number) {
		// background first
		if (number >= 0 && number <= 100) {
			if (loadedNumber != number) {
				// load the background
				Assets.disposeMenu();
				loadedNumber = -1;				
				Assets.loadNumberImage(number);
				if (Assets.numberImage != null)
					loadedNumber = number;						
			}
			if (Assets.numberImage != null) {
				batcher.begin(Assets.numberImage);
				// The height fills the 320-unit world and the width keeps the region's 503 by 357
				// proportions: 503 × 320 / 357 ≈ 450.9, centred at (240, 160).
				batcher.draw(480/2, 320/2, 503 * (320.0f / 357f), 320.0f, Assets.backgroundRegion);
				batcher.end();
			}
		}
		// With dots enabled the number is also written small and grey near the top-right corner,
		// at (460, 306).
		if (SettingsFlags.dotsEnabled) {
			// draw in top the number
			Assets.regularFont.setColorInt(0xFFBCBCBC);
			Assets.regularFont.scaleX = Assets.regularFont.scaleY = 0.3F;
			textBuilder.setLength(0);
			Assets.regularFont.drawCenteredText(textBuilder.append(number), 480 - 20, 320 - 14);
			Assets.regularFont.end();
		}
	}

}
