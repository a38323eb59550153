/*
 * Shows four toggle rows, one each for the soundEnabled, dotsEnabled, arrowsEnabled and
 * childLockEnabled flags in SettingsFlags, laid out in a 320×480 world viewport. render draws the
 * background strips, then each row label in the normal or highlight color depending on whether
 * that row is pressed, then the title. update polls the engine's key and touch queues: a released
 * key code 4 returns to KidsMathGame.mainScreen, a touch down marks the row under the finger, and
 * a touch up inside that same row flips its flag. The row bounds and pressed flags are fields
 * shared by both methods, and the bounds are built by the first render, so update depends on
 * render having run once.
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
 * Settings
 **********************************************************/

public class SettingsScreen extends Screen {
	public float rowHeight = 43.5f;
	/**
	 * Passed unchanged to every drawRow call for the four rows.
	 */
	public float textSize = 313.0f;
	/**
	 * Used as the font's x and y scale, not as a color; the title scales it up to 0.30 + 0.08 =
	 * 0.38.
	 */
	public float shade = 0.30f;
	/**
	 * Text color for rows that are not pressed, despite the field name.
	 */
	public int backgroundColor = 0xff0d4764;
	/**
	 * Text color for the row currently held down.
	 */
	public int highlightColor = 0xffff0000;
	public int textColor = 0xffffffff;

	/**
	 * Reused for every touch event: filled with the event's screen position, then passed to
	 * view.screenToWorld before the hit tests.
	 */
	public Vector2 touchPoint;
	public Viewport view;
	public SpriteBatch batcher;
	public KidsMathGame game;
	/**
	 * Null until the first render builds them; row 0 has the highest y argument, 7 × 43.5 = 304.5,
	 * and each later row is one rowHeight (43.5) lower, down to 174 for row 3.
	 */
	public Bounds firstRowBounds;
	public Bounds secondRowBounds;
	public Bounds thirdRowBounds;
	public Bounds fourthRowBounds;
	public String title;
	public String soundLabel;
	public String soundOffLabel;
	public String dotsLabel;
	public String noDotsLabel;
	public String arrowsLabel;
	public String noArrowsLabel;
	public String childLockLabel;
	public String noChildLockLabel;
	public boolean firstFrame = true;
	/**
	 * At most one of these is true at a time: a touch down sets one, and any touch up clears all
	 * four; as fields they persist between update calls, so a press and its release can arrive in
	 * different frames.
	 */
	public boolean firstRowPressed = false;
	public boolean secondRowPressed = false;
	public boolean thirdRowPressed = false;
	public boolean fourthRowPressed = false;

	/**
	 * Replaced on every update with the current queues from the engine's Input.
	 */
	public List<TouchEvent> touchEvents;
	public List<KeyEvent> keyEvents;
	public KeyEvent currentKeyEvent;
	public TouchEvent currentTouchEvent;

	/*****************************************
	 * Constructor
	 *****************************************/
	public SettingsScreen(KidsMathGame game) {
		super(game);
		this.game = game;
		
		// All drawing and hit testing below use this 320×480 world space, so x = 160 is the
		// horizontal center.
		view = new Viewport(surface, 320, 480);
		// Uses the game's gameLoader batcher rather than creating a new one, so this screen shares
		// it with the game.
		batcher = this.game.gameLoader;
		touchPoint = new Vector2();
		
		// All labels are looked up once here; each flag has an on label and an off label, and
		// render picks one by the flag's current value.
		title = this.game.getResources().getString(R.string.settings);

		soundLabel = this.game.getResources().getString(R.string.sound);
		soundOffLabel = this.game.getResources().getString(R.string.no_sound);

		dotsLabel = this.game.getResources().getString(R.string.dots_count);
		noDotsLabel = this.game.getResources().getString(R.string.no_dots_count);

		arrowsLabel = this.game.getResources().getString(R.string.arrows);
		noArrowsLabel = this.game.getResources().getString(R.string.no_arrows);

		childLockLabel = this.game.getResources().getString(R.string.child_lock);
		noChildLockLabel = this.game.getResources().getString(R.string.no_child_lock);
	}

	/*****************************************
	 * Render
	 *****************************************/
	@Override
	public void render(float deltaTime) {
		GL10 gl = surface.gl;
		// The clear runs before glClearColor, so the white set two lines down is the color used by
		// the next frame's clear.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		view.apply();

        gl.glClearColor(1, 1, 1, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Background
        batcher.begin(Assets.loadMenuAtlas());		// Set Atlas as current source for the drawn objects
        // Five strips at y = i × 88 + 22, that is 22, 110, 198, 286 and 374, each 320 wide and
        // centered at x = 160.
        for (int i = 0; i < 5; i ++) {
        	batcher.draw(160, i * 88 + 22, 320, 43.6f, Assets.volumeOnRegion);
        }
        // One more strip near the top at y = 458.3, drawn with a different region from the five
        // strips below it.
        batcher.draw(160, 458.3f, 320, 43.6f, Assets.volumeOffRegion);
        batcher.end();

        /********************************************************************
         * Rows
         ********************************************************************/ 
        // Normal text
        Assets.boldFont.setColorInt(backgroundColor);
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = shade;
        
        // Bounds are built here, not in the constructor, so update has no rows to hit until this
        // has run once.
        if(firstFrame) {
        	// Set the boundaries of the rows
        	firstRowBounds = new Bounds(0, rowHeight * 7, 320, rowHeight);
        	secondRowBounds = new Bounds(0, rowHeight * 6, 320, rowHeight);
        	thirdRowBounds = new Bounds(0, rowHeight * 5, 320, rowHeight);
        	fourthRowBounds = new Bounds(0, rowHeight * 4, 320, rowHeight);
        	
        	// Don't do this again
        	firstFrame = false;
        }
        
        // For each row exactly one of four cases holds (pressed or not, flag on or off), so this
        // pass and the highlight pass together draw each row once per frame, with the label chosen
        // by the flag.
        if((!firstRowPressed) && (SettingsFlags.soundEnabled == true)) 
        	TextUtil.drawRow(rowHeight, 0, textSize, Assets.boldFont, soundLabel, 160);
        if((!firstRowPressed) && (SettingsFlags.soundEnabled == false)) 
        	TextUtil.drawRow(rowHeight, 0, textSize, Assets.boldFont, soundOffLabel, 160);
        
        if((!secondRowPressed) && (SettingsFlags.dotsEnabled == true)) 
        	TextUtil.drawRow(rowHeight, 1, textSize, Assets.boldFont, dotsLabel, 160);
        if((!secondRowPressed) && (SettingsFlags.dotsEnabled == false))
            TextUtil.drawRow(rowHeight, 1, textSize, Assets.boldFont, noDotsLabel, 160);

        if((!thirdRowPressed) && (SettingsFlags.arrowsEnabled == true))
            TextUtil.drawRow(rowHeight, 2, textSize, Assets.boldFont, arrowsLabel, 160);
        if((!thirdRowPressed) && (SettingsFlags.arrowsEnabled == false))
            TextUtil.drawRow(rowHeight, 2, textSize, Assets.boldFont, noArrowsLabel, 160);

        if((!fourthRowPressed) && (SettingsFlags.childLockEnabled == true))
            TextUtil.drawRow(rowHeight, 3, textSize, Assets.boldFont, childLockLabel, 160);
        if((!fourthRowPressed) && (SettingsFlags.childLockEnabled == false))
            TextUtil.drawRow(rowHeight, 3, textSize, Assets.boldFont, noChildLockLabel, 160);

		// Ends the normal-color pass before the color and scale change for the highlight pass.
		Assets.boldFont.end();
        
        // Highlighted text
        Assets.boldFont.setColorInt(highlightColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = shade;		
		
		// Draws only the pressed row, in highlightColor; when nothing is pressed this pass draws
		// nothing.
		if((firstRowPressed) && (SettingsFlags.soundEnabled == true))
			TextUtil.drawRow(rowHeight, 0, textSize, Assets.boldFont, soundLabel, 160);
		if((firstRowPressed) && (SettingsFlags.soundEnabled == false))
			TextUtil.drawRow(rowHeight, 0, textSize, Assets.boldFont, soundOffLabel, 160);

		if((secondRowPressed) && (SettingsFlags.dotsEnabled == true))
			TextUtil.drawRow(rowHeight, 1, textSize, Assets.boldFont, dotsLabel, 160);
		if((secondRowPressed) && (SettingsFlags.dotsEnabled == false))
			TextUtil.drawRow(rowHeight, 1, textSize, Assets.boldFont, noDotsLabel, 160);

		if((thirdRowPressed) && (SettingsFlags.arrowsEnabled == true))
			TextUtil.drawRow(rowHeight, 2, textSize, Assets.boldFont, arrowsLabel, 160);
		if((thirdRowPressed) && (SettingsFlags.arrowsEnabled == false))
			TextUtil.drawRow(rowHeight, 2, textSize, Assets.boldFont, noArrowsLabel, 160);


        if((fourthRowPressed) && (SettingsFlags.childLockEnabled == true))
            TextUtil.drawRow(rowHeight, 3, textSize, Assets.boldFont, childLockLabel, 160);
        if((fourthRowPressed) && (SettingsFlags.childLockEnabled == false))
            TextUtil.drawRow(rowHeight, 3, textSize, Assets.boldFont, noChildLockLabel, 160);

        Assets.boldFont.end();
		
		// Title
		Assets.boldFont.setColorInt(textColor);
		// The title uses a larger scale, 0.30 + 0.08 = 0.38, and sits near the top edge of the
		// 480-high world.
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = shade + 0.08f;
		Assets.boldFont.drawCenteredX(title, 160, 480 - Assets.boldFont.getLineHeight() + 2);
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
		// Key events are handled before touch events, so a back key in the same batch wins over
		// any touch.
		keyEvents = ((Input)((GameActivity)sink).input).getKeyEvents();
		int i;

		// Only a release of key code 4 does anything; other keys and types are skipped.
		for(i = 0; i < keyEvents.size(); i++) {
			currentKeyEvent = keyEvents.get(i);
			// Key released
			if(currentKeyEvent.type == 1) {
				// Back key
				if(currentKeyEvent.keyCode == 4) {
					Assets.playSound(Assets.clickSound);
					// Calls show on the main screen, turning on its banner, before passing it to
					// sink.accept.
					KidsMathGame.mainScreen.show();
					sink.accept(KidsMathGame.mainScreen);
					// Returning here skips the remaining key events and all touch events of this
					// update, so nothing toggles after leaving the screen.
					return;
				}
			}
		}
		
		for(i = 0; i < touchEvents.size(); i++) {
			currentTouchEvent = touchEvents.get(i);
			//Get the touch type: 0 = down, 1 = up
			if(currentTouchEvent.type == 0) {
				touchPoint.x = currentTouchEvent.x;
				touchPoint.y = currentTouchEvent.y;

				view.screenToWorld(touchPoint);
				// Every touch down clears all rows first, so a new press replaces any earlier one.
				firstRowPressed = false;
				secondRowPressed = false;
				thirdRowPressed = false;
				fourthRowPressed = false;

				// The else-if chain marks only the first row that contains the point; a touch
				// outside all four leaves every row unpressed.
				if(Collisions.pointInBounds(firstRowBounds, touchPoint)) firstRowPressed = true;
				else if(Collisions.pointInBounds(secondRowBounds, touchPoint)) secondRowPressed = true;
				else if(Collisions.pointInBounds(thirdRowBounds, touchPoint)) thirdRowPressed = true;
				else if(Collisions.pointInBounds(fourthRowBounds, touchPoint)) fourthRowPressed = true;
			}
			
			// A release toggles only if it lands inside the same row that was pressed; pressing
			// row 0 and releasing over row 1 changes nothing.
			if(currentTouchEvent.type == 1) {
				touchPoint.x = currentTouchEvent.x;
				touchPoint.y = currentTouchEvent.y;

				view.screenToWorld(touchPoint);
				if(firstRowPressed) {
					if(Collisions.pointInBounds(firstRowBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						// XOR with true flips the flag: true becomes false and false becomes true.
						SettingsFlags.soundEnabled ^= true;
					}
				}
				if(secondRowPressed) {
					if(Collisions.pointInBounds(secondRowBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						SettingsFlags.dotsEnabled ^= true;
					}
				}
				if(thirdRowPressed) {
					if(Collisions.pointInBounds(thirdRowBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						SettingsFlags.arrowsEnabled ^= true;
					}
				}
				if(fourthRowPressed) {
					if(Collisions.pointInBounds(fourthRowBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						SettingsFlags.childLockEnabled ^= true;
					}
				}
				
			// Cleared after every release, inside the row or not, so a release off the row just
			// ends the press.
			firstRowPressed = secondRowPressed = thirdRowPressed = fourthRowPressed = false;
			}
		}
	}

	/*****************************************
	 * Methods that are not used
	 *****************************************/
    @Override public void pause() {
    }

    @Override public void resume() {
    }

	/**
	 * Nothing is released here; the batcher is the game's gameLoader, which this screen only
	 * references.
	 */
	@Override
	public void dispose() {
		// Not used
		
	}
}
