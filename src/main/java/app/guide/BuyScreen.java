/*
 * Shows the upgrade screen on a 320x480 viewport and starts a purchase request when the buy area
 * is tapped. update reads the frame's key and touch events: the back key returns to the main
 * screen, and a buy needs a touch that goes down and comes up inside buyButtonBounds, tracked
 * through buyPressed. render draws the button, shrunk while buyPressed is set, with the offer
 * text, or only the thank-you text once KidsMathGame.adsDisabled is set. Both methods read that
 * static flag, so the layout switches without rebuilding the screen.
 */
package app.guide;

import android.os.Message;

import com.pelrano.games.kidsMathIta.KidsMathApp;
import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import util.collision.Collisions;
import app.geometry.Bounds;
import app.geometry.Vector2;
import render.font.SpriteBatch;
import render.font.Viewport;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;

public class BuyScreen extends Screen {
	public KidsMathGame game;
	public Viewport viewport;
	public SpriteBatch spriteBatch;
	public Vector2 touchPoint;
	public Bounds buyButtonBounds;
	public List<TouchEvent> touches;
	public List<KeyEvent> keyEvents;
	public TouchEvent currentTouch;
	public KeyEvent currentKey;

	/**
	 * Set on a touch down inside the buy area, cleared on a touch down outside it and after every
	 * touch up; render also reads it to draw the pressed button.
	 */
	public boolean buyPressed = false;

	public StringBuilder titleText;
	public String buyMessage;
	public String thanksBuyMessage;
	public String thanksPurchase;

	public StringBuilder textBuffer = new StringBuilder();

	public float textScale = 0.3f;
	public int buttonColor =  0xFF0D4764;	
	public int textColor =  0xFFFFFFFF;	
	

	public BuyScreen(KidsMathGame gm) {
		super(gm);

		this.game = gm;

		viewport = new Viewport(surface, 320, 480);
		spriteBatch = game.gameLoader;

		touchPoint = new Vector2();

		// Hit area in viewport units as x, y, width, height: the full 320 width from y 100 to 400,
		// larger than the 172x60 button sprite centred at (160, 210).
		buyButtonBounds = new Bounds(0, 100, 320, 300);

		titleText = new StringBuilder(game.getResources().getString(R.string.app_name));
		buyMessage = game.getResources().getString(R.string.buy_message);	
		thanksBuyMessage = game.getResources().getString(R.string.thanks_buy_message);	
		thanksPurchase = game.getResources().getString(R.string.thanks_purchase);	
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

					// The main screen's show() runs before it is handed to sink, and the return
					// drops the remaining key events and all touch events of this frame.
					MenuScreen2 mainScreen = KidsMathGame.mainScreen;
					mainScreen.show();
					sink.accept(mainScreen);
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

				buyPressed = false;

				if (Collisions.pointInBounds(buyButtonBounds, touchPoint)) {
					buyPressed = true;
				}

			}

			// Touch up
			if (currentTouch.type == 1) {
				touchPoint.x = currentTouch.x;
				touchPoint.y = currentTouch.y;

				viewport.screenToWorld(touchPoint);

				// The purchase fires only if the press began inside the area, the finger lifts
				// inside it too, and ads are not yet disabled; dragging out of the area cancels
				// it.
				if (buyPressed && !KidsMathGame.adsDisabled && Collisions.pointInBounds(buyButtonBounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					
					// Start IAB here
					KidsMathGame g = game;
			        // Track the event that called a purchase
			        ((KidsMathApp) g.getApplication()).analytics.logEvent("begin_checkout", null);
					
					// Only start the purchase when in-app billing is set up
					if (KidsMathGame.startupPending) {
						// The request goes through the game's uiHandler as message code 4 carrying
						// the game, or code 5 carrying an error text; the handler decides what
						// each code does.
						game.uiHandler.sendMessage(Message.obtain(game.uiHandler, 4, g));
					} else {
						game.uiHandler.sendMessage(Message.obtain(game.uiHandler, 5, "Error setting up Google in-app billing."));
					}
				} 

				buyPressed = false;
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

		// This sets the colour for the next glClear; the clear above used the colour set on the
		// previous frame.
		gl.glClearColor(1, 1, 1, 1);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
	    // Display background and panels.
		spriteBatch.begin(Assets.loadMenuAtlas());
	    spriteBatch.draw(160, 435.75f, 320, 88.5f, Assets.volumeOffRegion);
	    spriteBatch.draw(272, 435, 80, 90, Assets.panelRegion); 
	    spriteBatch.end();
	    
		Assets.boldFont.setColorInt(textColor);
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = textScale + 0.08f;
		Assets.boldFont.drawWrapped(titleText, 4, 438, 240);
		Assets.boldFont.end();	
		
		if (!KidsMathGame.adsDisabled)
		{
			spriteBatch.begin(Assets.loadMenuAtlas());
			if (buyPressed == false) {
				spriteBatch.draw(160, 210, 172, 60, Assets.playRegion); 
			} 
			else {
				// The pressed state draws the same sprite 10 units smaller in each direction
				// around the same centre, as touch feedback.
				spriteBatch.draw(160, 210, 162, 50, Assets.playRegion); 
			}
			spriteBatch.end();
			
			Assets.regularFont.setColorInt(buttonColor);
			Assets.regularFont.scaleX = Assets.regularFont.scaleY = 0.28f;
		
			Assets.regularFont.paddingY = 15;
			// The one buffer is emptied and refilled for each text, so no builder is allocated per
			// frame.
			textBuffer.setLength(0);
	    	textBuffer.append(buyMessage);
	    	Assets.regularFont.drawWrappedJustified(textBuffer, 5, 360, 315);
			textBuffer.setLength(0);
	    	textBuffer.append(thanksBuyMessage);
	    	Assets.regularFont.drawWrappedJustified(textBuffer, 5, 145, 315);
	    	Assets.regularFont.drawCentered(KidsMathGame.appDescription, 250, 60);
		    Assets.regularFont.end();
		    
		    Assets.regularFont.paddingY = 15;
		}
		else
		{
			Assets.regularFont.setColorInt(buttonColor);
			Assets.regularFont.scaleX = Assets.regularFont.scaleY = 0.28f;
			
			// regularFont is shared through Assets, so the wider padding for the thank-you text is
			// set back to 15 after drawing.
			Assets.regularFont.paddingY = 25;
			textBuffer.setLength(0);
	    	textBuffer.append(thanksPurchase);
	    	Assets.regularFont.drawWrapped(textBuffer, 5, 220, 315);
	    	Assets.regularFont.drawCentered(KidsMathGame.appDescription, 250, 60);
	    	Assets.regularFont.end();

	    	Assets.regularFont.paddingY = 15;
		}
		
		
		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public Screen show() {
		game.showBanner(true);
		return this;
	}
}
