/*
 * Draws a menu of six text buttons on a 320x480 virtual screen and switches to other screens when
 * they are tapped. update reads key and touch events from the activity's input: touch-down marks
 * at most one button pressed, and touch-up fires that button only if the finger is still inside
 * it. render reads the same pressed flags and draws a pressed label in the pressed colour instead
 * of the normal colour. Hit areas are measured in render on its first call, so update's hit tests
 * rely on at least one frame having been drawn.
 */
package app.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.pelrano.games.kidsMathIta.KidsMathApp;
import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import render.font.SpriteBatch;
import render.font.Viewport;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import app.geometry.Bounds;
import app.geometry.Vector2;
import util.text.TextUtil;
import util.collision.Collisions;

public class MenuScreen2 extends Screen {
	public Viewport camera;
	public Vector2 touchPoint;
	public SpriteBatch batch;
	public KidsMathGame game;

	public MenuScreen2(KidsMathGame game) {
		super(game);
		this.game = game;

		// Touches are mapped into this 320x480 world space by screenToWorld, the same space the
		// button bounds are measured in.
		camera = new Viewport(surface, 320, 480);
		batch = game.gameLoader;
		touchPoint = new Vector2();

		// Labels are read from string resources once, here, so render and update never query
		// resources per frame.
		startLabel = game.getResources().getString(R.string.start);
		guideLabel = game.getResources().getString(R.string.guide);
		settingsLabel = game.getResources().getString(R.string.settings);
		otherGamesLabel = game.getResources().getString(R.string.other_games);
		supportLabel = game.getResources().getString(R.string.support_us);
		shareLabel = game.getResources().getString(R.string.share);
		shareMessage = game.getResources().getString(R.string.share_message);
	}

	/**
	 * Stays true until the first render has measured all six hit areas.
	 */
	public boolean initializing = true;

	/**
	 * At most one flag is true at a time, because touch-down clears them all before setting one.
	 */
	public boolean startPressed = false, settingsPressed=false, otherGamesPressed=false, guidePressed=false, supportPressed = false, sharePressed = false;

	public Bounds startButton, otherGamesButton, settingsButton, supportButton, guideButton, shareButton;

	// Buttons are stacked downwards from firstButtonY, one buttonSpacing apart
	public float firstButtonY = 245;
	public float buttonSpacing = 46.5f;
	/**
	 * The bottom two buttons use this scale minus 0.02, that is 0.38.
	 */
	public float fontScale = 0.4f;
	public int normalColor = Color.WHITE;
	public int pressedColor = Color.RED;

	public String startLabel, otherGamesLabel,settingsLabel, guideLabel, supportLabel, shareLabel, shareMessage;

	@Override
	public void render(float deltaTime) {
		GL10 gl = surface.gl;
		// The clear colour set just below takes effect from the next frame's glClear onward.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.apply();

		gl.glClearColor(0, 94f/255f, 151f/255f, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Both panels are drawn inside one begin/end pass on the menu atlas before any text is
		// drawn.
		batch.begin(Assets.loadMenuAtlas());

		batch.draw(160, 387.5f, 320, 185, Assets.bottomPanelRegion);

		batch.draw(160,25,320,24, Assets.titleBarRegion);
		batch.end();

		// Text is drawn in four passes: normal colour at full scale, normal at reduced scale, then
		// pressed colour at each scale, so each label appears in exactly one colour.
		Assets.boldFont.setColorInt(normalColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale;

		// Button hit areas are measured once, on the first frame
		if (initializing) {
			// With firstButtonY 245 and spacing 46.5, the four column rows sit at y 245, 198.5,
			// 152 and 105.5, all centred on x 160.
			startButton = Assets.boldFont.measureStringBounds(startLabel, 160, firstButtonY - buttonSpacing*0);
			settingsButton = Assets.boldFont.measureStringBounds(settingsLabel, 160, firstButtonY - buttonSpacing*1);
			otherGamesButton = Assets.boldFont.measureStringBounds(otherGamesLabel, 160, firstButtonY - buttonSpacing*2);
			supportButton = Assets.boldFont.measureStringBounds(supportLabel, 160, firstButtonY - buttonSpacing*3);
			// The bottom pair shares y = 245 - 46.5*4 - 10 = 49, at x 80 and 240, a quarter and
			// three quarters of the width.
			guideButton = Assets.boldFont.measureStringBounds(guideLabel, 80, firstButtonY - buttonSpacing*4 - 10);
			shareButton = Assets.boldFont.measureStringBounds(shareLabel, 160*1.5f, firstButtonY - buttonSpacing*4 - 10);

			initializing = false;
		}

		// drawRow gets the same spacing, row index and start y as the measurement above, so drawn
		// text and hit area line up.
		if(!startPressed)TextUtil.drawRow(buttonSpacing, 0, firstButtonY,Assets.boldFont, startLabel,  160);
		if(!settingsPressed)TextUtil.drawRow(buttonSpacing, 1, firstButtonY, Assets.boldFont,settingsLabel,  160);
		if(!otherGamesPressed)TextUtil.drawRow(buttonSpacing, 2, firstButtonY, Assets.boldFont,otherGamesLabel,  160);
		if(!supportPressed)TextUtil.drawRow(buttonSpacing, 3, firstButtonY, Assets.boldFont,supportLabel,  160);
		Assets.boldFont.end();

		Assets.boldFont.setColorInt(normalColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale-0.02f;

		if(!guidePressed)Assets.boldFont.drawCenteredX(guideLabel, 80, firstButtonY - buttonSpacing*4 - 10);
		if(!sharePressed)Assets.boldFont.drawCenteredX(shareLabel, 160*1.5f, firstButtonY - buttonSpacing*4 - 10);
		Assets.boldFont.end();

		Assets.boldFont.setColorInt(pressedColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale;

		if(startPressed)TextUtil.drawRow(buttonSpacing, 0, firstButtonY, Assets.boldFont,startLabel,  160);
		if(settingsPressed)TextUtil.drawRow(buttonSpacing, 1, firstButtonY, Assets.boldFont,settingsLabel,  160);
		if(otherGamesPressed)TextUtil.drawRow(buttonSpacing, 2, firstButtonY, Assets.boldFont,otherGamesLabel,  160);
		if(supportPressed)TextUtil.drawRow(buttonSpacing, 3, firstButtonY, Assets.boldFont,supportLabel,  160);

		Assets.boldFont.end();

		Assets.boldFont.setColorInt(pressedColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale-0.02f;

		if(guidePressed)Assets.boldFont.drawCenteredX(guideLabel, 80, firstButtonY - buttonSpacing*4 - 10);
		if(sharePressed)Assets.boldFont.drawCenteredX(shareLabel, 160*1.5f, firstButtonY - buttonSpacing*4 - 10);
		Assets.boldFont.end();

		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Event lists and the current event are kept in fields and overwritten on each update.
	 */
	public List<TouchEvent> touchEvents;
	public List<KeyEvent> keyEvents;


	public TouchEvent touchEvent;
	public KeyEvent keyEvent;

	@Override
	public Screen show() {
		// Returns activate's result, so showing this screen also shows the banner.
		return activate();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void update(float deltaTime) {
		// Both lists are fetched before either is processed, so key events are handled before
		// touch events within a frame.
		touchEvents = ((Input) ((GameActivity) sink).input).getTouchEvents();
		keyEvents = ((Input) ((GameActivity) sink).input).getKeyEvents();
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			keyEvent = keyEvents.get(i);
			// type 1 is key up, key code 4 is the back key
			if (keyEvent.type == 1
					&& keyEvent.keyCode == 4) {
				// The back key closes the activity but the loop keeps going over the rest of this
				// frame's events.
				game.finish();
			}
		}
		len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			touchEvent = touchEvents.get(i);

			// type 0 is touch down
			if (touchEvent.type == 0) {
				touchPoint.x = touchEvent.x;
				touchPoint.y = touchEvent.y;
				camera.screenToWorld(touchPoint);
				// Every touch-down clears all flags first, so a new press always cancels an
				// earlier one.
				startPressed=false;
				guidePressed=false;
				settingsPressed = false;
				otherGamesPressed = false;
				supportPressed=false;
				sharePressed = false;

				// The else-if chain tests start, guide, other games, settings, support, share in
				// that order, so where hit areas overlap the earlier one wins.
				if (Collisions.pointInBounds(startButton, touchPoint)) {
					startPressed=true;
				}else if (Collisions.pointInBounds(guideButton, touchPoint)) {
					guidePressed = true;
				}else if (Collisions.pointInBounds(otherGamesButton, touchPoint)) {
					otherGamesPressed = true;
				}else if (Collisions.pointInBounds(settingsButton, touchPoint)) {
					settingsPressed = true;
				}
				else if (Collisions.pointInBounds(supportButton, touchPoint)) {
					supportPressed = true;
				} else if (Collisions.pointInBounds(shareButton, touchPoint)) {
					sharePressed = true;
				}
			}

			// type 1 is touch up: a button fires only if it was also pressed down
			if (touchEvent.type == 1) {
				touchPoint.x = touchEvent.x;
				touchPoint.y = touchEvent.y;
				camera.screenToWorld(touchPoint);

				// A press that slides off its button and is released elsewhere fires nothing; the
				// flags are still cleared below.
				if (startPressed && Collisions.pointInBounds(startButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.mainMenuScreen.show();
					sink.accept(KidsMathGame.mainMenuScreen);
				}

				if (guidePressed && Collisions.pointInBounds(guideButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.guideMenuScreen.show();
					sink.accept(KidsMathGame.guideMenuScreen);
				}

				if (settingsPressed && Collisions.pointInBounds(settingsButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					// Unlike the other buttons, settings does not call show on its target; it
					// shows the banner through that screen's game directly.
					KidsMathGame.settingsScreen.game.showBanner(true);
					sink.accept(KidsMathGame.settingsScreen);
				}

				if (otherGamesPressed && Collisions.pointInBounds(otherGamesButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.moreGamesScreen.show();
					sink.accept(KidsMathGame.moreGamesScreen);
				}

				if(supportPressed && Collisions.pointInBounds(supportButton, touchPoint)) {
					Assets.playSound(Assets.clickSound);

					// The support button opens buyScreen when isGoogleStore is set, and
					// moreGamesScreen otherwise.
					if (KidsMathGame.isGoogleStore) {
						KidsMathGame.buyScreen.game.showBanner(true);
						sink.accept(KidsMathGame.buyScreen);
					} else {
						KidsMathGame.moreGamesScreen.show();
						sink.accept(KidsMathGame.moreGamesScreen);
					}
				}

				if (sharePressed && Collisions.pointInBounds(shareButton, touchPoint)) {

					Assets.playSound(Assets.clickSound);

					// Only one of the four store types fills in the text; for any other store type
					// it stays as initialised here.
					String share = "";

					if (KidsMathGame.store == KidsMathGame.StoreType.GOOGLE)
						share = shareMessage + " Google Play:\n\n" + "https://play.google.com/store/apps/details?id=" + KidsMathGame.packageName + "\n\n" ;

					if (KidsMathGame.store == KidsMathGame.StoreType.AMAZON)
						share = shareMessage + " Amazon:\n\n" + "http://www.amazon.com/gp/mas/dl/android?p=" + KidsMathGame.packageName + "\n\n";

					if (KidsMathGame.store == KidsMathGame.StoreType.SAMSUNG)
						share = shareMessage + " Samsung Apps:\n\n" + "samsungapps://ProductDetail/" + KidsMathGame.packageName + "\n\n";

					if (KidsMathGame.store == KidsMathGame.StoreType.OPERA)
						share = shareMessage + " Opera:\n\n" + "http://apps.opera.com/badge.php?a=c&v=dark_v2&did=YOUR_DEVELOPER_ID&pid=YOUR_PRODUCT_ID" + "\n\n";

					// An analytics event named share records the content type, the version name
					// and the store name before the chooser opens.
					Bundle params = new Bundle();
					params.putString("content_type", "Store_Link");
					params.putString("item_id", KidsMathGame.versionName);
					params.putString("method", KidsMathGame.store.name());
					((KidsMathApp) game.getApplication()).analytics.logEvent("share", params);


					// A plain-text ACTION_SEND wrapped in a chooser lets the user pick the app to
					// share through, with the app title as subject.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, KidsMathGame.appTitle);
					sendIntent.putExtra(Intent.EXTRA_TEXT, share);
					((GameActivity) sink).startActivity(Intent.createChooser(sendIntent, "Condividi \"" + KidsMathGame.appTitle + "\""));
				}

				// Clearing all flags on every touch-up stops a later release in the same frame, or
				// a later frame, from firing the same button again.
				supportPressed = false;
				startPressed = false;
				guidePressed = false;
				settingsPressed = false;
				otherGamesPressed = false;
				sharePressed = false;
			}
		}
	}

	/**
	 * Shows the banner and returns this screen. show delegates here.
	 */
	public MenuScreen2 activate() {
		// Passes true to showBanner before returning this screen.
		game.showBanner(true);
		return this;
	}
}
