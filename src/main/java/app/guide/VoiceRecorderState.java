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

/**
 * Recorder and on-screen state for voice recording, in the same 320x480 virtual space as the menu
 * screens.
 */
public class VoiceRecorderState
{
  public KidsMathGame game;

  public boolean active = false;
  public boolean voiceHeld = false;
  public boolean dotsHeld = false;
  public boolean numbersHeld = false;
  public boolean paused = false;
  public float level = 0;
  public float peakLevel = 0;
  public float maxLevel = 100;
  public int status = -1;
  public float threshold = 0.37f;
  public String fileName = "";
  public int elapsed = 0;
  public float seconds = 2.5f;
  /**
   * recorder and outputPath start null.
   */
  public MediaRecorder recorder = null;
  public String outputPath = null;

  public List<KeyEvent> inputEvents;
  public List<TouchEvent> touchEvents;
  public KeyEvent currentInput;
  public TouchEvent currentTouch;

  public SpriteBatch batch;
  public Viewport camera;
  public Vector2 touchPoint;
  public Bounds okBounds;
  public Bounds cancelBounds;
  public Tag audioHelper;

  public VoiceRecorderState(KidsMathGame game) {
    this.game = game;
    batch = game.gameLoader;
    camera = new Viewport(game.graphics, 320, 480);
    touchPoint = new Vector2();
    // OK and cancel share one row at y 260, 40 tall and 50 wide, at x 80 and 190.
    okBounds = new Bounds(80, 260, 50, 40);
    cancelBounds = new Bounds(190, 260, 50, 40);
  }
}
