/*
 * Shows nine week rows on a 320x480 viewport and opens the shared week-day screen for the tapped
 * row. Each row has a Bounds hit area, a tapped flag and a label; update sets a row's flag on
 * touch down inside it and, on touch up inside the same row, passes that week number to
 * KidsMathGame.weekDayScreen and hands it to sink. render draws stripes, the labels in two colour
 * passes and the title. The hit areas are created inside render on its first call, so update
 * relies on render having run once before it tests a touch.
 */
package app.guide;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import util.collision.Collisions;
import util.text.TextUtil;
import app.geometry.Bounds;
import app.geometry.Vector2;
import render.font.SpriteBatch;
import render.font.Viewport;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;

public class ScheduleScreen extends Screen {
	public KidsMathGame game;
	public Viewport viewport;
	public SpriteBatch spriteBatch;
	public Vector2 touchPoint;
	public List<TouchEvent> touches;
	public List<KeyEvent> keyEvents;
	public TouchEvent currentTouch;
	public KeyEvent currentKey;

	/**
	 * Row hit areas in viewport units, week 1 at the top; they stay null until the first render
	 * call.
	 */
	public Bounds weekRect1;
	public Bounds weekRect2;
	public Bounds weekRect3;
	public Bounds weekRect4;
	public Bounds weekRect5;
	public Bounds weekRect6;
	public Bounds weekRect7;
	public Bounds weekRect8;
	public Bounds weekRect9;

	/**
	 * Guards the one-time creation of the row hit areas in render.
	 */
	public boolean firstFrame = true;

	/**
	 * At most one flag is true at a time: a touch down clears all of them, then sets only the
	 * first row whose area holds the point.
	 */
	public boolean week1Tapped = false;
	public boolean week2Tapped = false;
	public boolean week3Tapped = false;
	public boolean week4Tapped = false;
	public boolean week5Tapped = false;
	public boolean week6Tapped = false;
	public boolean week7Tapped = false;
	public boolean week8Tapped = false;
	public boolean week9Tapped = false;

	public String scheduleTitle;
	public String weekLabel1;
	public String weekLabel2;
	public String weekLabel3;
	public String weekLabel4;
	public String weekLabel5;
	public String weekLabel6;
	public String weekLabel7;
	public String weekLabel8;
	public String weekLabel9;

	public float labelWidth = 395.5f;
	/**
	 * Height of each row; the nine rows stack from y 43.5 up to 435, under the 45-unit title bar
	 * that ends at 480.
	 */
	public float rowHeight = 43.5f;
	public float textScale = 0.3f;
	public int backgroundColor =  0xFF0D4764;	
	public int highlightColor =  0xFFFF0000;	
	public int textColor =  0xFFFFFFFF;	
	

	public ScheduleScreen(KidsMathGame gm) {
		super(gm);

		this.game = gm;

		viewport = new Viewport(surface, 320, 480);
		spriteBatch = game.gameLoader;

		touchPoint = new Vector2();
		
		scheduleTitle = game.getResources().getString(R.string.my_schedule);
		// Each label combines the week resource string with a fixed suffix and is built once here
		// instead of every frame.
		weekLabel1 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 1");
		weekLabel2 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 2");
		weekLabel3 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 3");
		weekLabel4 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 4");
		weekLabel5 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 5");
		weekLabel6 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 6");
		weekLabel7 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 7");
		weekLabel8 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 8");
		weekLabel9 = TextUtil.appendResourceString(game, R.string.week, new StringBuilder(), " 9");
		
		
	}

	@Override
	public void update(float d) {
		touches = ((GameActivity)sink).input.getTouchEvents();
		keyEvents = ((GameActivity)sink).input.getKeyEvents();

		for (int i = 0; i < keyEvents.size(); i++) {
			KeyEvent event = keyEvents.get(i);
			currentKey = event;

			// Key released on the back key
			if (currentKey.type == 1) {
				if (currentKey.keyCode == 4) {
					Assets.playSound(Assets.clickSound); 
					
					// The interstitial check runs before returning to the main menu; the return
					// skips the remaining key events and all touch events of this frame.
					game.maybeShowInterstitial();
					
					KidsMathGame.mainMenuScreen.show();
					sink.accept(KidsMathGame.mainMenuScreen);
					return;
				}
			}	    
		}

		for (int i = 0; i < touches.size(); i++) {
			TouchEvent event = touches.get(i);
			currentTouch = event;

			// Touch down
			if (currentTouch.type == 0) {
				touchPoint.x = currentTouch.x;
				touchPoint.y = currentTouch.y;

				viewport.screenToWorld(touchPoint);

				// Every row is cleared before testing, so a new press never leaves an older row
				// selected.
				week1Tapped = false;
				week2Tapped = false;
				week3Tapped = false;
				week4Tapped = false;
				week5Tapped = false;
				week6Tapped = false;
				week7Tapped = false;
				week8Tapped = false;
				week9Tapped = false;

				// The else-if chain stops at the first matching row, so only one flag is set even
				// where two areas share an edge.
				if (Collisions.pointInBounds(weekRect1, touchPoint)) {
					week1Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect2, touchPoint)) {
					week2Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect3, touchPoint)) {
					week3Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect4, touchPoint)) {
					week4Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect5, touchPoint)) {
					week5Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect6, touchPoint)) {
					week6Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect7, touchPoint)) {
					week7Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect8, touchPoint)) {
					week8Tapped = true;
				}
				else if (Collisions.pointInBounds(weekRect9, touchPoint)) {
					week9Tapped = true;
				}
			}

			// Touch up
			if (currentTouch.type == 1) {
				touchPoint.x = currentTouch.x;
				touchPoint.y = currentTouch.y;

				viewport.screenToWorld(touchPoint);

				// A row opens only if it was pressed and the finger lifts inside that same row.
				// Example: down at y 400 sets week1Tapped, since weekRect1 spans 391.5 to 435, and
				// up at y 410 calls setWeek(1); up at y 300 opens nothing.
				if (week1Tapped && Collisions.pointInBounds(weekRect1, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					// The same weekDayScreen instance serves every week; setWeek is called on it
					// before it is handed to sink.
					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(1);
					sink.accept(weekScreen);
				}
				if (week2Tapped && Collisions.pointInBounds(weekRect2, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(2);
					sink.accept(weekScreen);
				}
				if (week3Tapped && Collisions.pointInBounds(weekRect3, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(3);
					sink.accept(weekScreen);
				}
				if (week4Tapped && Collisions.pointInBounds(weekRect4, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(4);
					sink.accept(weekScreen);
				}
				if (week5Tapped && Collisions.pointInBounds(weekRect5, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(5);
					sink.accept(weekScreen);
				}
				if (week6Tapped && Collisions.pointInBounds(weekRect6, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(6);
					sink.accept(weekScreen);
				}
				if (week7Tapped && Collisions.pointInBounds(weekRect7, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(7);
					sink.accept(weekScreen);
				}
				if (week8Tapped && Collisions.pointInBounds(weekRect8, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(8);
					sink.accept(weekScreen);
				}
				if (week9Tapped && Collisions.pointInBounds(weekRect9, touchPoint)) {
					Assets.playSound(Assets.clickSound); 

					WeekDayScreen weekScreen = KidsMathGame.weekDayScreen;
					weekScreen.setWeek(9);
					sink.accept(weekScreen);
				}

				// Every touch up clears the selection whether or not a row opened, so render shows
				// all labels in the normal colour again.
				week1Tapped = false;
				week2Tapped = false;
				week3Tapped = false;
				week4Tapped = false;
				week5Tapped = false;
				week6Tapped = false;
				week7Tapped = false;
				week8Tapped = false;
				week9Tapped = false;
			}

		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void dispose() {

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

	    // Display background and panels.
		spriteBatch.begin(Assets.loadMenuAtlas());
		for (int j = 0; j < 5; j++) {
			// Five one-row stripes on every other row: for j = 0 the centre is 21.75, covering y 0
			// to 43.5, and for j = 4 it is 21.75 + 87 x 4 = 369.75, covering 348 to 391.5.
			spriteBatch.draw(160, rowHeight/2f + rowHeight * 2.0f * j, 320, rowHeight, Assets.volumeOnRegion); 										
		}
	    // Title bar centred at y 457.5 with height 45, so it fills y 435 to 480 above the first
	    // row.
	    spriteBatch.draw(160, 457.5f, 320, 45, Assets.volumeOffRegion); 
	    spriteBatch.end();
		
		Assets.boldFont.setColorInt(backgroundColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = textScale;

		// Row hit areas, created once: x, y, width, height
		if (firstFrame) {
			// Week 1 starts at 9 x 43.5 = 391.5 and week 9 at 1 x 43.5 = 43.5; each area is full
			// width and one row tall.
			weekRect1 = new Bounds(0, rowHeight * 9, 320, rowHeight);
			weekRect2 = new Bounds(0, rowHeight * 8, 320, rowHeight);
			weekRect3 = new Bounds(0, rowHeight * 7, 320, rowHeight);
			weekRect4 = new Bounds(0, rowHeight * 6, 320, rowHeight);
			weekRect5 = new Bounds(0, rowHeight * 5, 320, rowHeight);
			weekRect6 = new Bounds(0, rowHeight * 4, 320, rowHeight);
			weekRect7 = new Bounds(0, rowHeight * 3, 320, rowHeight);
			weekRect8 = new Bounds(0, rowHeight * 2, 320, rowHeight);
			weekRect9 = new Bounds(0, rowHeight * 1, 320, rowHeight);

			firstFrame = false;
		}

		// Labels are drawn in two passes because the font colour is set per batch: this first pass
		// draws every unselected row in backgroundColor.
		if (!week1Tapped ) TextUtil.drawRow(rowHeight, 0.0f,		labelWidth, Assets.boldFont, weekLabel1, 160);
		if (!week2Tapped ) TextUtil.drawRow(rowHeight, 1.0f,		labelWidth, Assets.boldFont, weekLabel2, 160);
		if (!week3Tapped ) TextUtil.drawRow(rowHeight, 2.0f,		labelWidth, Assets.boldFont, weekLabel3, 160);
		if (!week4Tapped ) TextUtil.drawRow(rowHeight, 3.0f,		labelWidth, Assets.boldFont, weekLabel4, 160);
		if (!week5Tapped ) TextUtil.drawRow(rowHeight, 4.0f,		labelWidth, Assets.boldFont, weekLabel5, 160);
		if (!week6Tapped ) TextUtil.drawRow(rowHeight, 5.0f,		labelWidth, Assets.boldFont, weekLabel6, 160);
		if (!week7Tapped ) TextUtil.drawRow(rowHeight, 6.0f,		labelWidth, Assets.boldFont, weekLabel7, 160);
		if (!week8Tapped ) TextUtil.drawRow(rowHeight, 7.0f,		labelWidth, Assets.boldFont, weekLabel8, 160);
		if (!week9Tapped ) TextUtil.drawRow(rowHeight, 8.0f,		labelWidth, Assets.boldFont, weekLabel9, 160);
		Assets.boldFont.end();

		Assets.boldFont.setColorInt(highlightColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = textScale;
		
		// The second pass draws only the selected row, at the same row index, in highlightColor.
		if (week1Tapped	) TextUtil.drawRow(rowHeight, 0.0f,	labelWidth, Assets.boldFont, weekLabel1, 160);
		if (week2Tapped	) TextUtil.drawRow(rowHeight, 1.0f,	labelWidth, Assets.boldFont, weekLabel2, 160);
		if (week3Tapped	) TextUtil.drawRow(rowHeight, 2.0f,	labelWidth, Assets.boldFont, weekLabel3, 160);
		if (week4Tapped	) TextUtil.drawRow(rowHeight, 3.0f,	labelWidth, Assets.boldFont, weekLabel4, 160);
		if (week5Tapped	) TextUtil.drawRow(rowHeight, 4.0f,	labelWidth, Assets.boldFont, weekLabel5, 160);
		if (week6Tapped	) TextUtil.drawRow(rowHeight, 5.0f,	labelWidth, Assets.boldFont, weekLabel6, 160);
		if (week7Tapped	) TextUtil.drawRow(rowHeight, 6.0f,	labelWidth, Assets.boldFont, weekLabel7, 160);
		if (week8Tapped	) TextUtil.drawRow(rowHeight, 7.0f,	labelWidth, Assets.boldFont, weekLabel8, 160);
		if (week9Tapped	) TextUtil.drawRow(rowHeight, 8.0f,	labelWidth, Assets.boldFont, weekLabel9, 160);

		Assets.boldFont.end();	

		Assets.boldFont.setColorInt(textColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = textScale + 0.04f;
		// The title uses scale 0.3 + 0.04 = 0.34 and is centred on x 160 at y 480 minus the font's
		// line height.
		Assets.boldFont.drawCenteredX(scheduleTitle, 160, 480 - Assets.boldFont.getLineHeight());
		Assets.boldFont.end();	
		
		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public Screen show() {
		// Delegates to goBack, which turns the banner on and returns this screen so the caller can
		// pass it to sink.
		return goBack();
	}

	public ScheduleScreen goBack() {
		game.showBanner(true);
		return this;
	}
}
