/*
 * Shows an options screen with three tappable rows in a 320 by 480 logical space: a
 * voice-recording row, a row that toggles SettingsFlags.tutorialEnabled and a row that toggles
 * SettingsFlags.debugEnabled. update turns key and touch events into actions. render draws striped
 * rows, labels whose text follows the current flags, and a red label for the row being held. The
 * hit flags set on touch down are shared with render, which uses them for the pressed colour. The
 * row bounds are created on the first render call and used by update afterwards. When
 * SettingsFlags.childLockEnabled is set, the voice row is drawn grey and ignores taps.
 */
package app.guide;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;
import util.text.TextUtil;
import util.collision.Collisions;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import render.font.SpriteBatch;
import render.font.Viewport;
import app.geometry.Bounds;
import app.geometry.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class OptionsScreen extends Screen
{
  public KidsMathGame game;
  
  public Viewport viewport;
  public SpriteBatch batch;
  public Vector2 touchPoint;

  /**
   * Makes render build the three row bounds once, on its first call.
   */
  public boolean firstFrame = true;
  /**
   * At most one of these three is true at a time: touch down sets one through an else-if chain,
   * and touch up clears all three.
   */
  public boolean voiceHit = false;
  public boolean dotsHit = false;
  public boolean numbersHit = false;
  public Bounds voiceBounds;
  public Bounds dotsBounds;
  public Bounds numbersBounds;
  public String optionsTitle;
  public String voiceText;
  public String dotsText;
  public String numbersText;
  public String shuffleText;
  public String noShuffleText;

  public List<KeyEvent> inputEvents;
  public List<TouchEvent> touchEvents;

  public KeyEvent currentInput;
  public TouchEvent currentTouch;

  public float textWidth = 313;
  /**
   * Row height in world units; render multiplies it by row indices to build the full-width hit
   * bounds.
   */
  public float rowHeight = 43.5f;
  public float textScale = 0.30f;
  public int highlightColor = 0xFF0D4764;
  public int redColor = 0xFFFF0000;
  public int whiteColor = 0xFFFFFFFF;
  public int greyColor = 0xFFBCBCBC;

  public OptionsScreen(KidsMathGame pGame) {
    super(pGame);
    game = pGame;
    viewport = new Viewport(surface, 320, 480);
    batch = game.gameLoader;
    touchPoint = new Vector2();
    optionsTitle = game.getResources().getString(R.string.options);
    voiceText = game.getResources().getString(R.string.record_voice);
    dotsText = game.getResources().getString(R.string.show_dots);
    numbersText = game.getResources().getString(R.string.show_numbers);
    shuffleText = game.getResources().getString(R.string.shuffle);
    noShuffleText = game.getResources().getString(R.string.no_shuffle);
  }

  @Override
  public void update(float deltaTime) {
    touchEvents = ((Input)((GameActivity)sink).input).getTouchEvents();
    inputEvents = ((Input)((GameActivity)sink).input).getKeyEvents();

    int len = inputEvents.size();
    for (int i = 0; i < len; i++) {
      currentInput = inputEvents.get(i);
        // back key released
        if (currentInput.type == 1 && currentInput.keyCode == 4) {
          Assets.playSound(Assets.clickSound);
          game.maybeShowInterstitial();
          MainMenuScreen mainMenuScreen = KidsMathGame.mainMenuScreen;
          mainMenuScreen.enableMenu();
          sink.accept(mainMenuScreen);
          // Returning ends this frame's input handling right after the hand-off to the menu.
          return;
        }
    }

    len = touchEvents.size();
    for (int i = 0; i < len; i++) {
      currentTouch = touchEvents.get(i);
      
      // touch down
      if (currentTouch.type == 0) {
        touchPoint.x = currentTouch.x;
        touchPoint.y = currentTouch.y;
        viewport.screenToWorld(touchPoint);
        // Clearing all three before testing drops a hit left from an earlier touch; if a point
        // matches two rows, the one tested first wins.
        voiceHit = false;
        dotsHit = false;
        numbersHit = false;
        
        if (Collisions.pointInBounds(voiceBounds, touchPoint)) {
          voiceHit = true;
        }
        else if (Collisions.pointInBounds(dotsBounds, touchPoint)) {
          dotsHit = true;
        }
        else if (Collisions.pointInBounds(numbersBounds, touchPoint)) {
          numbersHit = true;
        }

      }
      // touch up
      if (currentTouch.type == 1) {
        touchPoint.x = currentTouch.x;
        touchPoint.y = currentTouch.y;
        viewport.screenToWorld(touchPoint);
        
        // A tap counts only if it went down and came up in the same row; with the child lock on,
        // the voice row does nothing even when pressed.
        if (!SettingsFlags.childLockEnabled && voiceHit && Collisions.pointInBounds(voiceBounds, touchPoint)) {
          Assets.playSound(Assets.clickSound);
          // Without a microphone the player gets a message and stays on this screen.
          if (!game.hasMicrophone) {
            game.showMessage(game.getResources().getString(
                                R.string.audio_mic_error));
            }
          else {
            // The flag is set before the hand-off so the number pad screen measures its cells
            // again.
            KidsMathGame.numberPadScreen.layoutPending = true;
            // The banner is hidden before the number pad screen takes over.
            KidsMathGame.numberPadScreen.game.showBanner(false);
            sink.accept(KidsMathGame.numberPadScreen);
          }
        }
        if (dotsHit && Collisions.pointInBounds(dotsBounds, touchPoint)) {
          Assets.playSound(Assets.clickSound);
          // Each completed tap flips the flag; render shows dotsText while it is true and
          // numbersText while it is false.
          SettingsFlags.tutorialEnabled = !SettingsFlags.tutorialEnabled;
        }
        if (numbersHit && Collisions.pointInBounds(numbersBounds, touchPoint)) {
          Assets.playSound(Assets.clickSound);
          // Same toggle for the third row, whose label switches between shuffleText and
          // noShuffleText.
          SettingsFlags.debugEnabled = !SettingsFlags.debugEnabled;
        }
        // Cleared on release so render stops drawing the row in red.
        voiceHit = false;
        dotsHit = false;
        numbersHit = false;
      }
    }
  }
  
  @Override
  public void render(float delta) {
    GL10 gl = surface.gl;
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    viewport.apply();
    gl.glClearColor(1, 1, 1, 1);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    batch.begin(Assets.loadMenuAtlas());
    // Five stripes 43.6 tall at y 22, 110, 198, 286 and 374, 88 apart, which leaves the rows
    // between them on the white clear colour.
    for (int i = 0; i < 5; i++) {
      batch.draw(160, i * 88 + 22, 320, 43.6f, Assets.volumeOnRegion);
    }
    batch.draw(160, 480 - 21.7f, 320, 43.6f, Assets.volumeOffRegion);
    batch.end();
    Assets.boldFont.setColorInt(highlightColor);
    Assets.boldFont.scaleY = Assets.boldFont.scaleX = textScale;

    if (firstFrame) {
      // With rowHeight 43.5, row 7 spans 304.5 to 348, row 6 spans 261 to 304.5 and row 5 spans
      // 217.5 to 261, each the full 320 width.
      voiceBounds = new Bounds(0, rowHeight * 7, 320, rowHeight);
      dotsBounds = new Bounds(0, rowHeight * 6, 320, rowHeight);
      numbersBounds = new Bounds(0, rowHeight * 5, 320, rowHeight);
      firstFrame = false;
    }

    // This pass draws unpressed rows in highlightColor; the voice row is drawn here whenever the
    // lock is off, even while pressed, and the red pass later draws over it.
    if (!SettingsFlags.childLockEnabled) {      
      TextUtil.drawRow(rowHeight,
                   0,
                   textWidth,
                   Assets.boldFont,
                   voiceText,
                   160);
    }
    // Rows 1 and 2 are drawn here only when not pressed, so each is drawn once per frame, in this
    // pass or in the red one; the flag picks which label shows.
    if (!dotsHit && SettingsFlags.tutorialEnabled) {
      TextUtil.drawRow(rowHeight,
                   1,
                   textWidth,
                   Assets.boldFont,
                   dotsText,
                   160);
    }
    if (!dotsHit && !SettingsFlags.tutorialEnabled) {
      TextUtil.drawRow(rowHeight,
                   1,
                   textWidth,
                   Assets.boldFont,
                   numbersText,
                   160);
    }
    if (!numbersHit && SettingsFlags.debugEnabled) {
      TextUtil.drawRow(rowHeight,
                   2,
                   textWidth,
                   Assets.boldFont,
                   shuffleText,
                   160);
    }
    if (!numbersHit && !SettingsFlags.debugEnabled) {
      TextUtil.drawRow(rowHeight,
                   2,
                   textWidth,
                   Assets.boldFont,
                   noShuffleText,
                   160);
    }

    Assets.boldFont.end();
    
    // With the child lock on, the voice label is drawn in grey in its own font pass instead.
    if (SettingsFlags.childLockEnabled) {
      Assets.boldFont.setColorInt(greyColor);
      Assets.boldFont.scaleY = Assets.boldFont.scaleX = textScale;
      TextUtil.drawRow(rowHeight,
                   0,
                   textWidth,
                   Assets.boldFont,
                   voiceText,
                   160);
      Assets.boldFont.end();
    }

    batch.begin(Assets.loadMenuAtlas());
    // The icon beside the voice row shows questionRegion when locked and speechRegion otherwise,
    // at x 50 and the row-0 height from computeRowY.
    if (SettingsFlags.childLockEnabled) {
      batch.draw(50, 
        TextUtil.computeRowY(rowHeight, 0, textWidth, 18), 24, 32, Assets.questionRegion);
    }
    else {
      batch.draw(50, 
        TextUtil.computeRowY(rowHeight, 0, textWidth, 18), 24, 32, Assets.speechRegion);
    }
    batch.end();

    // The red pass redraws whichever row is currently pressed, on top of the earlier pass.
    Assets.boldFont.setColorInt(redColor);
    Assets.boldFont.scaleY = Assets.boldFont.scaleX = textScale;
    
    if (voiceHit && !SettingsFlags.childLockEnabled) {      
      TextUtil.drawRow(rowHeight,
                   0,
                   textWidth,
                   Assets.boldFont,
                   voiceText,
                   160);
    }
    if (dotsHit && SettingsFlags.tutorialEnabled) {
      TextUtil.drawRow(rowHeight,
                   1,
                   textWidth,
                   Assets.boldFont,
                   dotsText,
                   160);
    }
    if (dotsHit && !SettingsFlags.tutorialEnabled) {
      TextUtil.drawRow(rowHeight,
                   1,
                   textWidth,
                   Assets.boldFont,
                   numbersText,
                   160);
    }
    if (numbersHit && SettingsFlags.debugEnabled) {
      TextUtil.drawRow(rowHeight,
                   2,
                   textWidth,
                   Assets.boldFont,
                   shuffleText,
                   160);
    }
    if (numbersHit && !SettingsFlags.debugEnabled) {
      TextUtil.drawRow(rowHeight,
                   2,
                   textWidth,
                   Assets.boldFont,
                   noShuffleText,
                   160);
    }
    Assets.boldFont.end();

    Assets.boldFont.setColorInt(whiteColor);
    // The title is drawn last, in white at 0.30 + 0.08 = 0.38 scale near the top edge, so it lands
    // over the header stripe.
    Assets.boldFont.scaleY = Assets.boldFont.scaleX = textScale + 0.08f;
    Assets.boldFont.drawCenteredX(optionsTitle, 160, 480 - Assets.boldFont.getLineHeight() + 2);
    Assets.boldFont.end();
    
    gl.glDisable(GL10.GL_BLEND);
  }
  
  @Override
  public void pause() {}
  @Override
  public void resume() {}
  @Override
  public void dispose() {}
  
  @Override
  public Screen show() {
    // Showing this screen turns the banner on and returns the screen itself.
    return returnToMenu();
  }
  
  public OptionsScreen returnToMenu() {
    game.showBanner(true);
    return this;
  }
}
