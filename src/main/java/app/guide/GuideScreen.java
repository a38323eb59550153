/*
 * Shows a multi-page in-app guide that the player flips through with arrow buttons or horizontal
 * swipes. The constructor reads every page title and body from Android resources once. Each frame,
 * update handles the back key and touch gestures, and render draws the screen from the same state.
 * That shared state is pageIndex and the two pressed flags. Touch points are converted into the
 * viewport's 320x480 world before hit testing, so the arrow bounds and all draw positions use one
 * coordinate space.
 */
package app.guide;

import android.content.res.Resources;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import app.geometry.Bounds;
import app.geometry.Vector2;
import util.collision.Collisions;
import render.font.FontRenderer;
import render.font.SpriteBatch;
import render.font.Viewport;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GuideScreen extends Screen {
	public SpriteBatch painter;
	public Viewport camera;
	
	/**
	 * Zero-based page shown. Update wraps it into 0..pageCount-1, and render's switch has cases 0
	 * to 8, so changing pageCount means changing the switch too.
	 */
	public int pageIndex = 0;
	/**
	 * Also sets the spacing of the page-indicator dots in render.
	 */
	public int pageCount = 9;
	
	/**
	 * Set on touch-down inside an arrow and cleared on touch-up. Render uses them to pick the
	 * arrow's pressed look.
	 */
	public boolean leftPressed = false;
	public boolean rightPressed = false;

	/**
	 * touchPos holds the current touch in world units. lastTouchPos keeps the touch-down point so
	 * the release can measure swipe distance.
	 */
	public Vector2 touchPos = new Vector2();
	public Vector2 lastTouchPos = new Vector2();
	
	/**
	 * Hit areas are tested against touchPos only after screenToWorld, so they are in world units,
	 * not pixels.
	 */
	public Bounds leftArrow = new Bounds(0, 40, 60, 60);
	public Bounds rightArrow = new Bounds(282, 40, 60, 60);
	
	/**
	 * Page titles are drawn at titleScale - 0.04 (0.26) and the app title at titleScale + 0.04
	 * (0.34).
	 */
	public float titleScale = 0.3f;
	public float bodyScale = 0.26f;
	
	/**
	 * ARGB ints passed to setColorInt.
	 */
	public int bodyColor = 0xFF0D4764;
	public int titleColor = 0xFFFFFFFF;
	
	/**
	 * Assigned to the regular font's paddingY only while a page body is drawn, then reset to 15.
	 */
	public int lineSpacing = 20;
	
	public String appTitle;
	
	public String page1Title;
	public String page1Body;
	
	public String page2Title;
	public String page2Body;
	
	public String page3Title;
	public String page3Body;
	
	public String page4Title;
	public String page4Body;
	
	public String page5Title;
	public String page5Body;
	
	public String page6Title;
	public String page6Body;
	
	public String page7Title;
	public String page7Body;
	
	public String page8Title;
	public String page8Body;
	
	public String page9Body;
	
	/**
	 * Reused for the page number and each body text. It is cleared with setLength(0) before every
	 * use.
	 */
	public StringBuilder textBuffer = new StringBuilder();

	/**
	 * Event lists polled this frame and the event being handled, kept as fields.
	 */
	public List<TouchEvent> touches;
	public List<KeyEvent> keys;
	
	public KeyEvent currentKey;
	public TouchEvent currentTouch;
	
	public GuideScreen(KidsMathGame game) {
		super(game);
	
		// Shares the game's sprite batch. The Viewport maps the surface onto a 320x480 virtual
		// area.
		painter = game.gameLoader;
		camera = new Viewport(surface, 320, 480);
		
		// All strings are looked up here once, so render does no resource lookups. The last page
		// has a body but no title.
		Resources res = game.getResources();
		appTitle = res.getString(R.string.guide_app);

		page1Title = res.getString(R.string.guide_app_page1_title);
		page1Body = res.getString(R.string.guide_app_page1);
		
		page2Title = res.getString(R.string.guide_app_page2_title);
		page2Body = res.getString(R.string.guide_app_page2);
		
		page3Title = res.getString(R.string.guide_app_page3_title);
		page3Body = res.getString(R.string.guide_app_page3);
		
		page4Title = res.getString(R.string.guide_app_page4_title);
		page4Body = res.getString(R.string.guide_app_page4);
		
		page5Title = res.getString(R.string.guide_app_page5_title);
		page5Body = res.getString(R.string.guide_app_page5);
		
		page6Title = res.getString(R.string.guide_app_page6_title);
		page6Body = res.getString(R.string.guide_app_page6);
		
		page7Title = res.getString(R.string.guide_app_page7_title);
		page7Body = res.getString(R.string.guide_app_page7);
		
		page8Title = res.getString(R.string.guide_app_page8_title);
		page8Body = res.getString(R.string.guide_app_page8);
		
		page9Body = res.getString(R.string.guide_app_page9);
	}
	
	@Override
	public void update(float deltaTime) {
		// Both lists are fetched from the activity's input every update, before any handling.
		touches = ((Input) ((GameActivity) sink).input).getTouchEvents();
		keys = ((Input) ((GameActivity) sink).input).getKeyEvents();
		
		for (int i = 0; i < keys.size(); i++) {
			currentKey = keys.get(i);
			// Only key events of type 1 are checked for the back key.
			if (currentKey.type == 1) {
				// 4 is Android's back key code
				if (currentKey.keyCode == 4) {
					
					Assets.playSound(Assets.clickSound);
					// Resetting to page 0 makes the guide open on its first page next time. show
					// runs before accept, and return skips the touch loop for this frame.
					pageIndex = 0;
					
					KidsMathGame.guideMenuScreen.show();
					sink.accept(KidsMathGame.guideMenuScreen);
					return;
				}
			}
		}
		
		for (int j = 0; j < touches.size(); j++) {
			currentTouch = touches.get(j);
			touchPos.x = currentTouch.x;
			touchPos.y = currentTouch.y;
			// Must run before the bounds tests and swipe comparison, which all work in world
			// units.
			camera.screenToWorld(touchPos);
			
			// Type 0 starts a gesture: it records the start point and arms at most one arrow,
			// because of the else-if.
			if (currentTouch.type == 0) {
				lastTouchPos.x = touchPos.x;
				lastTouchPos.y = touchPos.y;
				
				leftPressed = false;
				rightPressed = false;
								
				if (Collisions.pointInBounds(leftArrow, touchPos)) {
					leftPressed = true;
				} else if (Collisions.pointInBounds(rightArrow, touchPos)) {
					rightPressed = true;
				}
			}
			
			if (currentTouch.type == 1) {
				
				// Saved so the click sound plays only if the page actually changed.
				int pageIndexSaved = pageIndex;
				
				// An arrow counts only when both the press and the release fall inside the same
				// arrow.
				if (leftPressed && Collisions.pointInBounds(leftArrow, touchPos)) {
					pageIndex--;
				}
				
				if (rightPressed && Collisions.pointInBounds(rightArrow, touchPos)) {
					pageIndex++;
				}
				
				// a horizontal swipe of more than 50 units flips the page
				if (touchPos.x > lastTouchPos.x + 50.0f) {
					// A rightward swipe goes back a page. Example: down at x 100, up at x 160
					// gives 160 > 150, so pageIndex decreases.
					pageIndex--;
				} else if (touchPos.x < lastTouchPos.x - 50.0f) {
					pageIndex++;
				}
				
				// pages wrap around at both ends
				if (pageIndex < 0) {
					// Example: on page 8, pageIndex++ gives 9 > 8, so it becomes 0; from 0,
					// pageIndex-- gives -1, which becomes 8.
					pageIndex = pageCount - 1;
				} else if (pageIndex > pageCount - 1) {
					pageIndex = 0;
				}
				
				if (pageIndexSaved != pageIndex) 
					Assets.playSound(Assets.clickSound);
				
				// Only the x components are zeroed. The next touch-down overwrites lastTouchPos
				// anyway.
				touchPos.x = 0;
				lastTouchPos.x = 0;
				
				// Disarm both arrows so render shows them unpressed after the release.
				leftPressed = false;
				rightPressed = false;
			}
		}
	}
	
	@Override
	public Screen show() {
		((KidsMathGame) sink).showBanner(true);
		return this;
	}
	
	@Override
	public void render(float deltaTime) {
		GL10 gl = surface.gl;
		// The clear color set a few lines below persists in GL state, so this clear uses whatever
		// clear color was set before it.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.apply();

		gl.glClearColor(1, 1, 1, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending so the sprites and glyphs with transparency blend over the
		// background.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		painter.begin(Assets.loadMenuAtlas());
		// Header strip as wide as the 320-unit viewport, with the app title drawn over it next.
		painter.draw(320 / 2, 457.5f, 320, 45, Assets.volumeOffRegion);
		painter.end();
		
		Assets.boldFont.setColorInt(titleColor);
		Assets.boldFont.scaleY = titleScale + 0.04f;
		Assets.boldFont.scaleX = titleScale + 0.04f;
		Assets.boldFont.drawCenteredX(appTitle, 320 / 2, 480 - Assets.boldFont.getLineHeight());
		Assets.boldFont.end();

		painter.begin(Assets.loadMenuAtlas());
		
		for (int i = 0; i < pageCount; i++) {
			// Integer division: (320 - 80) / 9 = 26, so the dots sit at x = 40 + 13 + i * 26, from
			// 53 up to 261.
			float space = (320 - 80) / pageCount;
			painter.draw(40 + space / 2 + i * space, 61, 6, 6, Assets.closeRegion);
		}
		
		float space = (320 - 80) / pageCount;
		// The current page is marked by a 16-unit sprite drawn over its 6-unit dot at the same x.
		painter.draw(40 + space / 2 + pageIndex * space, 61, 16, 16, Assets.closeRegion);
		
		// The left arrow reuses the right-side regions rotated 180 degrees. When pressed, an arrow
		// is drawn slightly smaller and one unit lower.
		if (!leftPressed)
			painter.drawRotated(12, 61, 20, 28, 180, Assets.arrowPressedRegion);
		else 
			painter.drawRotated(12, 60, 17, 25, 180, Assets.rightArrowRegion);
		
		if (!rightPressed)
			painter.draw(308, 61, 20, 28, Assets.arrowPressedRegion);
		else 
			painter.draw(308, 60, 17, 25, Assets.rightArrowRegion);
		
		painter.end();
		
		Assets.boldFont.setColor(255.0f, 255.0f, 255.0f,  1);
		Assets.boldFont.scaleY = 0.13f;
		Assets.boldFont.scaleX = 0.13f;
		textBuffer.setLength(0);
		// The page number is 1-based and is drawn centered on the current marker.
		textBuffer.append(pageIndex + 1);
		
		space = (320 - 80) / pageCount;
		Assets.boldFont.drawCenteredText(textBuffer, 40 + space / 2 + pageIndex * space, 62);
		Assets.boldFont.end();
		
		FontRenderer regularFont = Assets.regularFont;
		// Cases 0 to 7 share one layout: a title at y 408, then a body justified to width 315 from
		// x 5. Only the strings differ.
		switch(pageIndex) {
		
		case 0:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page1Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page1Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			// regularFont is shared through Assets, so paddingY is put back to 15 after each body.
			regularFont.paddingY = 15;
			break;
			
		case 1:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page2Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page2Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
			
		case 2:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page3Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page3Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
			
		case 3:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page4Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page4Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
			
		case 4:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page5Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page5Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
			
		case 5:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page6Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page6Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
			
		case 6:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page7Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page7Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
			
		case 7:
			Assets.boldFont.setColor(0, 94.0f, 151.0f, 1);
			Assets.boldFont.scaleY = titleScale - 0.04f;
			Assets.boldFont.scaleX = titleScale - 0.04f;
			Assets.boldFont.drawString(page8Title, 5, 408);
			Assets.boldFont.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = bodyScale;
			regularFont.scaleX = bodyScale;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page8Body);
			regularFont.drawWrappedJustified(textBuffer, 5, 385, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
			
		case 8:
			painter.begin(Assets.loadMenuAtlas());
			// The last page has an image instead of a title. Its body uses a larger scale and
			// plain wrapping, starting lower at y 270.
			painter.draw(320 / 2, 370, 199.2f, 110.4f, Assets.buttonRegion);
			painter.end();
			
			regularFont.setColorInt(bodyColor);
			regularFont.scaleY = 0.3f;
			regularFont.scaleX = 0.3f;
			regularFont.paddingY = lineSpacing;
			
			textBuffer.setLength(0);
			textBuffer.append(page9Body);
			regularFont.drawWrapped(textBuffer, 5, 270, 315);
			regularFont.end();
			
			regularFont.paddingY = 15;	
			break;
		
		}

		// Only blending is turned off here; GL_TEXTURE_2D stays enabled.
		gl.glDisable(GL10.GL_BLEND);
	}
	
	/**
	 * Lifecycle hooks do nothing. The strings and viewport are kept for the screen's whole
	 * lifetime.
	 */
	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
 
	}
	
	@Override
	public void dispose() {
		
	}
}
