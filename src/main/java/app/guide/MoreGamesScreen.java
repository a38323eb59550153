/*
 * Shows a screen with a link to more games, drawn in a 320 by 480 logical space: render draws a
 * header bar and title, two images with wrapped captions, a banner and a message. update reads key
 * and touch events each frame. The back key plays a click and returns to the main screen. A touch
 * that starts and ends on the banner logs an analytics event and opens a store page chosen by
 * KidsMathGame.store. resume loads the screen's image texture and pause frees it, so render needs
 * resume to have run first.
 */
package app.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelrano.games.kidsMathIta.KidsMathApp;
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

public class MoreGamesScreen extends Screen
{
  public KidsMathGame game;

  public Viewport viewport;
  public SpriteBatch batch;
  public Vector2 touchPoint;

  public Bounds moreGamesBounds;
  public StringBuilder textBuilder;

  public String moreGamesTitle;
  public String moreGamesMessage;
  public String teachReadText;
  public String teachMusicText;

  /**
   * True while a touch that went down inside moreGamesBounds is still held; update sets and clears
   * it, and render draws the banner smaller while it is set.
   */
  public boolean linkHit = false;

  public float titleScale = 0.30f;
  public int titleColor = 0xFF0D4764;
  public int whiteColor = 0xFFFFFFFF;

  public List<KeyEvent> inputEvents;
  public List<TouchEvent> touchEvents;

  public KeyEvent currentInput;
  public TouchEvent currentTouch;

  public MoreGamesScreen(KidsMathGame pGame) {
    super(pGame);
    game = pGame;
    // Touches are mapped into this 320 by 480 space by screenToWorld before hit testing, so the
    // bounds below use the same units as render's draw calls.
    viewport = new Viewport(surface, 320, 480);
    batch = game.gameLoader;
    touchPoint = new Vector2();
    textBuilder = new StringBuilder();
    // Read as corner plus size, these bounds are 258 by 50 and centred at (31 + 129, 65 + 25) =
    // (160, 90), the same centre and size render uses for the unpressed banner.
    moreGamesBounds = new Bounds(31, 65, 258, 50);
    moreGamesTitle = game.getResources().getString(R.string.other_games);
    moreGamesMessage = game.getResources().getString(R.string.other_games_message);
    teachReadText = game.getResources().getString(R.string.teach_read);
    teachMusicText = game.getResources().getString(R.string.teach_music);
  }

  public MoreGamesScreen returnToMenu() {
    game.showBanner(true);
    return this;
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
          KidsMathGame.mainScreen.activate();
          sink.accept(KidsMathGame.mainScreen);
          // Returning skips the touch loop, so no touch in this frame acts on a screen that has
          // just been replaced.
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
        // Each new press starts clear, so only a press inside the banner arms the link.
        linkHit = false;

        if (Collisions.pointInBounds(moreGamesBounds, touchPoint)) {
          linkHit = true;
        }
      }
      // touch up
      if (currentTouch.type == 1) {
        touchPoint.x = currentTouch.x;
        touchPoint.y = currentTouch.y;
        viewport.screenToWorld(touchPoint);

        // The link opens only when the same touch went down and came up inside the banner; sliding
        // off before release cancels it.
        if (linkHit) {
          if (Collisions.pointInBounds(moreGamesBounds, touchPoint)) {
            Assets.playSound(Assets.clickSound);
            final Bundle params = new Bundle();
            params.putString("promotion_name", "More_Games");
            params.putString("promotion_id", "All_Games");
            // location_id records which store build is running, as the enum constant's name.
            params.putString("location_id", KidsMathGame.store.name());
            ((KidsMathApp)game.getApplication()).analytics.logEvent("view_promotion", params);
            Intent viewMoreGames = new Intent(Intent.ACTION_VIEW);
            // Each store value gets its own intent target; any other value falls through to the
            // market search URL built from appDescription.
            if (KidsMathGame.store == KidsMathGame.StoreType.AMAZON) {
              viewMoreGames.setData(Uri.parse(TextUtil.newBuilder
                ("http://www.amazon.com/gp/mas/dl/android?p=")
                .append(KidsMathGame.packageName)
                .append("&showAll=1").toString()));
            }
            else if (KidsMathGame.store == KidsMathGame.StoreType.SAMSUNG) {
              viewMoreGames.setData(Uri.parse
                ("samsungapps://SellerDetail/YOUR_SELLER_ID"));
            }
            else if (KidsMathGame.store == KidsMathGame.StoreType.OPERA) {
              viewMoreGames.setData(Uri.parse
                ("http://apps.opera.com/badge.php?a=c&v=dark_v2&did=YOUR_DEVELOPER_ID"));
            }
            else {
              viewMoreGames.setData(Uri.parse(TextUtil.newBuilder
                ("market://search?q=pub:")
                .append(KidsMathGame.appDescription).toString()));
            }
            // startActivity throws when no installed app handles the URI, so the fallback retries
            // with a web address through game; a second failure is ignored and the screen stays as
            // it was.
            try {
              ((GameActivity)sink).startActivity(viewMoreGames);
            }
            catch (Exception e) {
              viewMoreGames.setData(Uri.parse
                ("http://moregames.example/"));
              try {
              game.startActivity(viewMoreGames);
              } catch (Exception f) {}
            }
          }
        }

        // Cleared on every release, whether or not the link opened, so the banner returns to full
        // size.
        linkHit = false;
      } 
    }
  }
  
  @Override
  public void render(float delta) {
    GL10 gl = surface.gl;
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    viewport.apply();
    // This runs after glClear, so the white applies from the next frame's clear.
    gl.glClearColor(1, 1, 1, 1);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    batch.begin(Assets.loadMenuAtlas());
    // Drawn from the menu atlas before the title, so the white title text lands on top of this
    // bar.
    batch.draw(160, 480 - 22.5f, 320, 45, Assets.volumeOffRegion);
    batch.end();
    
    Assets.boldFont.setColorInt(whiteColor);
    // The title scale is titleScale plus 0.04, so 0.34, and the title sits one line height below
    // the top edge.
    Assets.boldFont.scaleY = Assets.boldFont.scaleX = titleScale + 0.04f;
    Assets.boldFont.drawCenteredX(moreGamesTitle, 160, 480 - Assets.boldFont.getLineHeight());
    Assets.boldFont.end();
    
    batch.begin(Assets.otherGamesImage);
    batch.draw(65, 375, 121, 110, Assets.titleRegion);
    batch.draw(65, 260, 121, 110, Assets.logoRegion);
    // While pressed, the banner is drawn at 250 by 45, 8 and 5 units smaller than the unpressed
    // 258 by 50, around the same centre.
    if (!linkHit) {
      batch.draw(160, 90, 258, 50, Assets.bannerRegion);
    }
    else {
      batch.draw(160, 90, 250, 45, Assets.bannerRegion);
    }
    batch.end();
    
    Assets.boldFont.setColorInt(titleColor);
    Assets.boldFont.scaleX = Assets.boldFont.scaleY = 0.25f;
    // textBuilder is shared across captions and emptied before each one, so each caption is drawn
    // alone and not appended to the previous text.
    textBuilder.setLength(0);
    textBuilder.append(teachReadText);
    Assets.boldFont.drawWrapped(textBuilder, 130, 400, 318);
    textBuilder.setLength(0);
    textBuilder.append(teachMusicText);
    Assets.boldFont.drawWrapped(textBuilder, 130, 285, 318);
    Assets.boldFont.end();
    
    Assets.boldFont.setColorInt(titleColor);
    Assets.boldFont.scaleX = Assets.boldFont.scaleY = 0.22f;
    textBuilder.setLength(0);
    textBuilder.append(moreGamesMessage);
    Assets.boldFont.drawWrapped(textBuilder, 5, 150, 315);
    Assets.boldFont.end();

    gl.glDisable(GL10.GL_BLEND);
  }

  @Override
  public void resume() {
    // Reloads the image that pause freed; render's second batch draws from it.
    Assets.loadOtherGamesImage();
  }

  @Override
  public void pause() {
    if (Assets.otherGamesImage != null) {
      Assets.otherGamesImage.dispose();
      // Setting the field to null lets the check above skip a second dispose if pause runs twice
      // before resume.
      Assets.otherGamesImage = null;
    }
  }
  
  @Override
  public void dispose() {}
  @Override
  public Screen show() {
    // Showing this screen turns the banner on through returnToMenu and returns the screen itself.
    return returnToMenu();
  }
}
