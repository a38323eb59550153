/*
 * Shows one number at a time from a chosen range and speaks it after a short delay, with left and
 * right arrows to step through the range. setRange builds the values array, may shuffle it, and
 * calls setIndex(0). setIndex resets the one-second timer that render counts down before it loads
 * and plays the clip for values[index]. update turns touches into arrow steps or a replay request,
 * and turns the back key into a return to nextScreen. pause and the back path stop the current
 * clip, and the screen asks for landscape in setRange and for portrait again on leaving.
 */
package app.guide;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import util.collision.Collisions;
import util.pool.Tag;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import com.game.app.engine.gl.AudioPlayer;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import render.font.SpriteBatch;
import render.font.Viewport;
import app.geometry.Bounds;
import app.geometry.Vector2;

public class NumberRangeScreen  extends Screen {
    /**
     * Numbers to show, in order or shuffled; index must stay within 0 to values.length - 1, which
     * equals maxValue - minValue.
     */
    public Integer values[];
    public int index;
    public Viewport camera;
    public SpriteBatch spriteBatch;
    public List<TouchEvent> touchEvents;
    public TouchEvent touchEvent;
    public List<KeyEvent> keyEvents;
    public KeyEvent keyEvent;
    public Vector2 touchPoint;
    /**
     * The back key returns here; it starts as the options screen and each setRange call replaces
     * it.
     */
    public Screen nextScreen;
    /**
     * Each arrow hit area is 38 by 50 world units; the right one starts at x 442, so its width
     * ends at the 480 edge.
     */
    public Bounds leftArrowBounds;
    public Bounds rightArrowBounds;
    public StringBuilder textBuilder;
    public String rangeOrderMessage;
    public String rangeAllowedMessage;
    /**
     * Current number clip, cast to AudioPlayer wherever it is stopped or played; setIndex sets it
     * to null until render loads the next one.
     */
    public Tag sound;
    public int minValue;
    public int maxValue;
    public boolean leftPressed = false;
    public boolean rightPressed = false;
    public float fontScale = 1.2f;
    public int textColor = Color.RED;
    /**
     * Seconds counted while playPending is set, and the clip plays once this passes 1. setIndex
     * starts it at 0 for a full second of delay. A replay tap starts it at 1, so the first frame
     * with a positive deltaTime plays at once.
     */
    public float elapsed = 0;
    public boolean playPending = false;
    public KidsMathGame game;
    public String soundName = null;

    public NumberRangeScreen(KidsMathGame game) {
        super(game);
        this.game = game;
        // The world is 480 by 320, matching the landscape orientation that setRange requests;
        // every draw position and hit area below uses these units.
        camera = new Viewport(surface, 480, 320);
        spriteBatch = this.game.gameLoader;
        touchPoint = new Vector2();
        nextScreen = KidsMathGame.optionsScreen;
        leftArrowBounds = new Bounds(0,0, 76 / 2, 100 / 2);
        rightArrowBounds = new Bounds(442,0, 76 / 2, 100 / 2);
        textBuilder = new StringBuilder();
        // Both toast texts are read once here, so setRange can post them without reading resources
        // again.
        rangeOrderMessage = this.game.getResources().getString(R.string.range_order_message);
        rangeAllowedMessage = this.game.getResources().getString(R.string.range_alllowed_message);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void pause() {
       if (sound != null) {
           ((AudioPlayer)sound).stop();
           ((AudioPlayer)sound).dispose();
       }
        if (SettingsFlags.tutorialEnabled) {
            Assets.disposeMenu();
        }
    }

    @Override
    public void render(float deltaTime) {
        // The delay clock only runs while a clip is waiting, so elapsed stays frozen after
        // playback starts.
        if (playPending) {
            elapsed += deltaTime;
        }
        GL10 gl = surface.gl;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        camera.apply();

        gl.glClearColor(1, 1, 1, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Tutorial mode shows a picture only for values from 0 to 100, with an optional small
        // label at (460, 306). Otherwise the number is drawn large at (240, 178) in textColor.
        if (SettingsFlags.tutorialEnabled) {
            int imageIndex = values[index];
            if (imageIndex >= 0 && imageIndex <= 100) {
                spriteBatch.begin(Assets.numberImage);
                spriteBatch.draw(480 / 2,320/2,
                        450.86835f,
                        320,
                        Assets.backgroundRegion);
                spriteBatch.end();

                if (SettingsFlags.dotsEnabled) {
                    Assets.regularFont.setColorInt(0xFFBCBCBC);
                    Assets.regularFont.scaleX = Assets.regularFont.scaleY = 0.3f;
                    textBuilder.setLength(0);
                    Assets.regularFont.drawCenteredText(textBuilder.append(imageIndex), 460f, 320 - 14f);
                    Assets.regularFont.end();
                }
            }
        } else {
            Assets.boldFont.setColorInt(textColor);
            Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale;
            textBuilder.setLength(0);
            Assets.boldFont.drawCenteredText(textBuilder.append(values[index]), 480/2f, 320-142f);
            Assets.boldFont.end();
        }
        // A pressed arrow is drawn smaller, 28 by 38 instead of 38 by 50, from the other region,
        // and the left arrow is rotated 180 degrees. Centres sit 19 units in from each side and 25
        // up, e.g. the right arrow at x 480 - 19 = 461.
        if (SettingsFlags.arrowsEnabled) {
            spriteBatch.begin(Assets.loadMenuAtlas());
            if (!leftPressed) {
                spriteBatch.drawRotated(76 / 4, 100 /4f, 76 / 2f, 100 / 2, 180, Assets.leftArrowRegion);
            } else {
                spriteBatch.drawRotated(76 / 4, 100 / 4f, 56 / 2f, 76 / 2, 180, Assets.rightArrowRegion);
            }

            if (!rightPressed) {
                spriteBatch.draw(480 - 76 / 4f, 100 / 4f, 76 / 2f, 100 / 2, Assets.leftArrowRegion);
            } else {
                spriteBatch.draw(480 - 76 / 4f, 100 / 4f, 56 / 2f, 76 / 2, Assets.rightArrowRegion);
            }
            spriteBatch.end();
        }

        gl.glDisable(GL10.GL_BLEND);

        // Speak the current number once the delay has passed
        if (playPending) {
            // With sound off, playPending stays set and elapsed keeps growing, so the clip plays
            // on the first frame that finds sound enabled. The flag is cleared before the
            // directory check, so a null directory drops the request instead of retrying every
            // frame.
            if (elapsed > 1 && SettingsFlags.soundEnabled) {
                playPending = false;
                if (KidsMathGame.soundDirPath != null) {
                    String path = null;
                    try {
                        // The path is directory, prefix, value and ".3gp"; e.g. value 7 gives the
                        // prefix followed by 7.3gp. Any failure to load or play is only logged.
                        path = KidsMathGame.soundDirPath + KidsMathGame.filePrefix + values[index] + ".3gp";
                        soundName = path;
                        // A replay releases the clip before it, playing or not.
                        if (sound != null) {
                            ((AudioPlayer) sound).stop();
                            ((AudioPlayer) sound).dispose();
                        }
                        sound = game.audioHost.newMusic(path);
                        ((AudioPlayer)sound).play();
                    } catch (Exception e) {
                        Log.e(NumberRangeScreen.class.getName(), e.toString());
                    }

                }
            }
        }
    }

    @Override
    public void resume() {
        // After a pause the picture is reloaded only if it is gone, with the same 0 to 100 guard
        // that setIndex uses.
        if (SettingsFlags.tutorialEnabled) {
            if (Assets.numberImage == null) {
                int imageIndex = values[index];
                if (imageIndex >= 0 && imageIndex <= 100) {
                    Assets.loadNumberImage(values[index]);
                }
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        touchEvents = ((Input) ((GameActivity) sink).input).getTouchEvents();
        keyEvents = ((Input) ((GameActivity) sink).input).getKeyEvents();
        // Key events are handled first, so a back release leaves the screen before any touch from
        // the same frame is processed.
        int len = keyEvents.size();
        for (int i = 0; i < len; i++) {
            keyEvent = keyEvents.get(i);
            // Back key released
            if (keyEvent.type == 1 && keyEvent.keyCode
                    == 4) {
                Assets.playSound(Assets.clickSound);
                if (sound != null) {
                    ((AudioPlayer) sound).stop();
                    ((AudioPlayer) sound).dispose();
                }
                game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                // Portrait is requested before the next screen is shown, which undoes the
                // landscape request made in setRange.
                sink.accept(nextScreen.show());
                return;
            }
        }
        len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            touchEvent = touchEvents.get(i);

            touchPoint.x = touchEvent.x;
            touchPoint.y = touchEvent.y;
            camera.screenToWorld(touchPoint);

            // Touch down
            if (touchEvent.type == 0) {
                leftPressed = false;
                rightPressed = false;
                if (Collisions.pointInBounds(leftArrowBounds, touchPoint)) {
                    leftPressed = true;
                    continue;
                } else if (Collisions.pointInBounds(rightArrowBounds, touchPoint)) {
                    rightPressed = true;
                    continue;
                }
            }
            // Touch up
            if (touchEvent.type == 1) {
                if (leftPressed && Collisions.pointInBounds(leftArrowBounds, touchPoint)) {
                    moveIndex(-1);
                } else if (rightPressed && Collisions.pointInBounds(rightArrowBounds, touchPoint)) {
                    moveIndex(1);
                } else {
                    playPending = true;
                    elapsed = 1f;
                }

                leftPressed = false;
                rightPressed = false;
            }
        }
    }

    public NumberRangeScreen setRange(int minValue, int maxValue, Screen nextScreen) {
        game.showBanner(false);
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Out-of-range or reversed input shows a toast and falls back to 0 to 0, a range of one
        // value. For example setRange(3, 7) gives values 3, 4, 5, 6, 7, while setRange(7, 3) gives
        // only 0.
        if (minValue > 100 || minValue < 0 || maxValue > 100 || maxValue < 0) {
            String message = rangeAllowedMessage;
            ((GameActivity) sink).glView.post(new ShowToastMessage(this, message));
            minValue = 0;
            maxValue = 0;
        }
        if (minValue > maxValue) {
            String message = rangeOrderMessage;
            ((GameActivity) sink).glView.post(new ShowToastMessage(this, message));
            minValue = 0;
            maxValue = 0;
        }

        this.minValue = minValue;
        this.maxValue = maxValue;
        int count = maxValue - minValue;
        values = new Integer[count+1];
        for (int i = 0; i <= count; i++) {
            values[i] = minValue + i;
        }

        if (SettingsFlags.debugEnabled) {
            // Arrays.asList is backed by values, so shuffling the list reorders the array itself.
            List<Integer> valList = Arrays.asList(values);

            Collections.shuffle(valList);
        }
        this.nextScreen = nextScreen;
        // Starting at index 0 also schedules the first number's clip and, in tutorial mode, loads
        // its picture.
        setIndex(0);

        return this;
    }

    /**
     * index is not checked here; it must lie in 0 to values.length - 1. The current clip is
     * released and a new one is scheduled after the one second delay.
     */
    public final NumberRangeScreen setIndex(int index) {
        this.index = index;
        playPending = true;
        elapsed = 0f;
        if (sound != null) {
            ((AudioPlayer) sound).stop();
            ((AudioPlayer) sound).dispose();
        }
        sound = null;
        // In tutorial mode the menu assets are released and the picture for the new value is
        // loaded, only for values from 0 to 100.
        if (SettingsFlags.tutorialEnabled) {
            Assets.disposeMenu();
            if (values[index] >= 0 && values[index] <= 100) {
                Assets.loadNumberImage(values[index]);
            }
        }

        return this;
    }

    public final void moveIndex(int offset) {
        // A step past either end of the range is ignored, so the index never wraps around.
        if (index + offset >= 0 && index + offset <= maxValue - minValue) {
            setIndex(index+offset);
        }
    }
}
