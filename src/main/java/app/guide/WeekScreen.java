/*
 * Lets the user pick one of three sessions for a given week and day, then hands control to
 * KidsMathGame.sessionScreen with that choice. setWeekAndDay stores the week and day and builds
 * the title; title is assigned nowhere else, so it stays null until that call. render draws the
 * background strips, the three session rows in normal or highlight color by pressed state, and the
 * title, and creates the row bounds on its first call. update reads the key and touch queues: a
 * released key code 4 goes back to KidsMathGame.weekDayScreen, and a touch that starts and ends in
 * the same row loads that session's schedule and switches screens.
 */
package app.guide;

import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import app.geometry.Bounds;
import app.geometry.Vector2;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;
import render.font.SpriteBatch;
import render.font.Viewport;
import util.collision.Collisions;
import util.text.TextUtil;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**********************************************************
 * Session selection for a week and day
 **********************************************************/

public class WeekScreen extends Screen {
	public float rowHeight = 43.5f;
	/**
	 * Passed unchanged to every drawRow call for the three rows.
	 */
	public float textSize = 265.0f;
	/**
	 * Used as the font's x and y scale; the title scales it down to 0.30 − 0.03 = 0.27.
	 */
	public float shade = 0.30f;
	/**
	 * Text color for rows that are not pressed, despite the field name.
	 */
	public int backgroundColor = 0xff0d4764;
	public int highlightColor = 0xffff0000;
	public int textColor = 0xffffffff;

	public Vector2 touchPoint;
	public Viewport view;
	public SpriteBatch batcher;
	public KidsMathGame game;
	public Bounds firstRowBounds;
	public Bounds secondRowBounds;
	public Bounds thirdRowBounds;
	public String title;
	public boolean firstFrame = true;
	/**
	 * At most one is true; set on touch down, cleared on every touch up, and kept across frames
	 * between the two.
	 */
	public boolean firstRowPressed = false;
	public boolean secondRowPressed = false;
	public boolean thirdRowPressed = false;
	/**
	 * Both stay 0 until setWeekAndDay is called; update passes them to sessionScreen.loadSchedule.
	 */
	public int weekNumber;
	public int dayNumber;

	public List<TouchEvent> touchEvents;
	public List<KeyEvent> keyEvents;
	public KeyEvent currentKeyEvent;
	public TouchEvent currentTouchEvent;

	public String firstRowText;
	public String secondRowText;
	public String thirdRowText;

	/*****************************************
	 * Constructor
	 *****************************************/
	public WeekScreen(KidsMathGame game) {
		super(game);
		this.game = game;
		
		view = new Viewport(surface, 320, 480);
		batcher = this.game.gameLoader;
		touchPoint = new Vector2();
		
		// Row labels are built once from the session resource string with a suffix of " 1", " 2"
		// or " 3".
		firstRowText = TextUtil.appendResourceString(this.game, R.string.session, new StringBuilder(), " 1");
		secondRowText = TextUtil.appendResourceString(this.game, R.string.session, new StringBuilder(), " 2");
		thirdRowText = TextUtil.appendResourceString(this.game, R.string.session, new StringBuilder(), " 3");
	}

	/*****************************************
	 * Render
	 *****************************************/
	@Override
	public void render(float deltaTime) {
		GL10 gl = surface.gl;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		view.apply();

        gl.glClearColor(1, 1, 1, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Background
        batcher.begin(Assets.loadMenuAtlas());		// Set Atlas as current source for the drawn objects
        // Five strips at y = i × 2 × 43.5 + 21.75, that is 21.75, 108.75, 195.75, 282.75 and
        // 369.75, each one rowHeight tall.
        for (int i = 0; i < 5; i++) {
        	batcher.draw(160, i * rowHeight * 2 + rowHeight / 2, 320, rowHeight, Assets.volumeOnRegion);
        }
        // Top strip at 915 / 2 = 457.5, 90 / 2 = 45 high, drawn with a different region from the
        // strips below.
        batcher.draw(160, 915 / 2f, 320, 90 / 2f, Assets.volumeOffRegion);
        batcher.end();

        /********************************************************************
         * Rows
         ********************************************************************/ 
        // Normal text
        Assets.boldFont.setColorInt(backgroundColor);
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = shade;
        
        // Bounds are built on the first render; update has no rows to hit until this has run once.
        if(firstFrame) {
        	// Set the boundaries of the rows
        	firstRowBounds = new Bounds(0, rowHeight * 6, 320, rowHeight);
        	secondRowBounds = new Bounds(0, rowHeight * 5, 320, rowHeight);
        	thirdRowBounds = new Bounds(0, rowHeight * 4, 320, rowHeight);
        	
        	// Don't do this again
        	firstFrame = false;
        }
        
        // Each row is drawn in exactly one of the two passes, normal color here or highlight color
        // below, depending on its pressed flag.
        if(!firstRowPressed) TextUtil.drawRow(rowHeight, 0, textSize, Assets.boldFont, firstRowText, 160);
        if(!secondRowPressed) TextUtil.drawRow(rowHeight, 1, textSize, Assets.boldFont, secondRowText, 160);
        if(!thirdRowPressed) TextUtil.drawRow(rowHeight, 2, textSize, Assets.boldFont, thirdRowText, 160);
		Assets.boldFont.end();
        
        // Highlighted text
        Assets.boldFont.setColorInt(highlightColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = shade;		
		
		if(firstRowPressed) TextUtil.drawRow(rowHeight, 0, textSize, Assets.boldFont, firstRowText, 160);
		if(secondRowPressed) TextUtil.drawRow(rowHeight, 1, textSize, Assets.boldFont, secondRowText, 160);
		if(thirdRowPressed) TextUtil.drawRow(rowHeight, 2, textSize, Assets.boldFont, thirdRowText, 160);
		Assets.boldFont.end();
		
		// Title
		Assets.boldFont.setColorInt(textColor);
		// The title is placed 4 units below 480 minus the font line height.
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = shade - 0.03f;
		Assets.boldFont.drawCenteredX(title, 160, 480 - Assets.boldFont.getLineHeight() - 4);
		Assets.boldFont.end();

	    // Cleanup
	    gl.glDisable(GL10.GL_BLEND);
	}
	
	/********************************************
	 * Called when this screen is set as the 
	 * screen of Kids Math Game
	 ********************************************/
	@Override
	public Screen show() {
		// Turns the banner on and returns this screen itself.
		game.showBanner(true);

		return this;
	}
	
	
	/*****************************************
	 * Update: key and touch input
	 *****************************************/
	@Override
	public void update(float deltaTime) {
		//Get all the key and touch events and iterate through them
		touchEvents = ((Input)((GameActivity)sink).input).getTouchEvents();
		keyEvents = ((Input)((GameActivity)sink).input).getKeyEvents();
		int i;

		for(i = 0; i < keyEvents.size(); i++) {
			currentKeyEvent = keyEvents.get(i);
			// Key released
			if(currentKeyEvent.type == 1) {
				// Back key
				if(currentKeyEvent.keyCode == 4) {
					Assets.playSound(Assets.clickSound);
					// Turns on the banner through the week-day screen's game reference before
					// handing that screen to the sink.
					KidsMathGame.weekDayScreen.game.showBanner(true);
					sink.accept(KidsMathGame.weekDayScreen);
					// Returning skips all remaining key and touch events, so no session can start
					// after the back key.
					return;
				}
			}
		}

		for (i = 0; i < touchEvents.size(); i++) {
			currentTouchEvent = touchEvents.get(i);
			//Get the touch type: 0 = down, 1 = up
			if (currentTouchEvent.type == 0) {
				touchPoint.x = currentTouchEvent.x;
				touchPoint.y = currentTouchEvent.y;

				view.screenToWorld(touchPoint);
				firstRowPressed = false;
				secondRowPressed = false;
				thirdRowPressed = false;

				// Only the first row containing the point is marked; a touch outside all three
				// marks none.
				if(Collisions.pointInBounds(firstRowBounds, touchPoint)) firstRowPressed = true;
				else if(Collisions.pointInBounds(secondRowBounds, touchPoint)) secondRowPressed = true;
				else if(Collisions.pointInBounds(thirdRowBounds, touchPoint)) thirdRowPressed = true;
			}
			
			if(currentTouchEvent.type == 1) {
				touchPoint.x = currentTouchEvent.x;
				touchPoint.y = currentTouchEvent.y;

				view.screenToWorld(touchPoint);
				if(firstRowPressed) {
					if(Collisions.pointInBounds(firstRowBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						// The schedule for session 1 of the stored week and day is loaded before
						// the screen is switched, so sessionScreen holds it when it takes over;
						// the loop keeps running after accept.
						KidsMathGame.sessionScreen.loadSchedule(weekNumber, dayNumber, 1);
						sink.accept(KidsMathGame.sessionScreen);
					}
				}
				if(secondRowPressed) {
					if(Collisions.pointInBounds(secondRowBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						KidsMathGame.sessionScreen.loadSchedule(weekNumber, dayNumber, 2);
						sink.accept(KidsMathGame.sessionScreen);
					}
				}
				if(thirdRowPressed) {
					if(Collisions.pointInBounds(thirdRowBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						KidsMathGame.sessionScreen.loadSchedule(weekNumber, dayNumber, 3);
						sink.accept(KidsMathGame.sessionScreen);
					}
				}
				
			// Cleared after every release, so a release outside the pressed row just cancels the
			// press.
			firstRowPressed = secondRowPressed = thirdRowPressed = false;
			}
		}
	}

	/*****************************************
	 * Set Week and Day
	 *****************************************/
	public WeekScreen setWeekAndDay(int weekNumber, int dayNumber) {
		// Must be called before the screen is shown, since title and the numbers passed to
		// loadSchedule come only from here.
		this.weekNumber = weekNumber;
		this.dayNumber = dayNumber;
		// For week 2 and day 3 this gives the week resource string + " 2 - " + the day resource
		// string + " 3".
		title = game.getResources().getString(R.string.week) + " " + weekNumber + " - " + game.getResources().getString(R.string.day) + " " + dayNumber;
		
		// Turns the banner on here as well, so a caller that goes straight from this to
		// sink.accept still has it on.
		game.showBanner(true);

		return this;
	}

	/*****************************************
	 * Methods that are not used
	 *****************************************/
    @Override public void pause() {
    }

    @Override public void resume() {
    }

	/**
	 * Nothing to release; the batcher is the game's gameLoader, which this screen only references.
	 */
	@Override
	public void dispose() {
		// Not used
		
	}
}
