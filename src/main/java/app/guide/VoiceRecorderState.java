/*
 * Holds the fields for a play-and-record panel: activity and press flags, timers, the recorder and
 * its output path, input event lists, and drawing and hit-test objects. Only the constructor runs
 * code; it shares the game's sprite batch and sets up a 320 by 480 viewport.
 */
package app.guide;

import android.media.MediaRecorder;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import render.font.SpriteBatch;
import render.font.Viewport;
import app.geometry.Bounds;
import app.geometry.Vector2;
import util.pool.Tag;

import java.util.List;

public class VoiceRecorderState
{
  public KidsMathGame game;

  public boolean active = false;
  public boolean recording = false;
  public boolean playing = false;
  public boolean playPressed = false;
  public boolean recordPressed = false;
  public float playTime = 0;
  public float recordTime = 0;
  public float progressScale = 100;
  /**
   * -1 has every bit set, the same value as whiteColor (0xFFFFFFFF) in the screens above.
   */
  public int textColor = -1;
  public float textScale = 0.37f;
  public String fileName = "";
  public int elapsed = 0;
  public float maxDuration = 2.5f;
  /**
   * mediaRecorder and filePath start null.
   */
  public MediaRecorder mediaRecorder = null;
  public String filePath = null;

  public List<KeyEvent> keyEvents;
  public List<TouchEvent> touchEvents;
  public KeyEvent keyEvent;
  public TouchEvent touchEvent;

  public SpriteBatch batch;
  public Viewport viewport;
  public Vector2 touchPoint;
  public Bounds playBounds;
  public Bounds recordBounds;
  public Tag music;

  public VoiceRecorderState(KidsMathGame game) {
    this.game = game;
    batch = game.gameLoader;
    // Built from game.gl rather than a screen surface, with the same 320 by 480 size as the other
    // screens.
    viewport = new Viewport(game.gl, 320, 480);
    touchPoint = new Vector2();
    // Play and record share one row at y 260, 40 tall and 50 wide, at x 80 and 190.
    playBounds = new Bounds(80, 260, 50, 40);
    recordBounds = new Bounds(190, 260, 50, 40);
  }
}
