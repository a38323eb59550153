/*
 * Runs the game's main menu in a 320×480 virtual coordinate space: render draws the background
 * strips, a header and panel, five menu labels and the title, and update handles input each frame.
 * On touch down, the row under the finger is marked as pressed and drawn in the highlight color.
 * On touch up, that row's screen opens only if the finger is still inside it. The back key returns
 * to the main screen. The touch areas are created in the first render call, so the hit tests in
 * update rely on render having run at least once.
 */
package app.guide;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import render.font.FontRenderer;
import render.font.SpriteBatch;
import render.font.Viewport;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import app.geometry.Bounds;
import app.geometry.Vector2;
import util.collision.Collisions;
import util.text.TextUtil;

public class MainMenuScreen extends Screen {

    public KidsMathGame game;
    public Viewport camera;
    public SpriteBatch spriteBatch;

    /**
     * Stays true until the first render has built the five Bounds.
     */
    public boolean layoutPending;
    /**
     * Touch areas for the five menu rows, each 320 wide and one rowHeight tall.
     */
    public Bounds numbersBounds, equationsBounds, scheduleBounds, quickShowBounds,
            optionsBounds;
    /**
     * At most one is true, because touch down clears them all and then sets only the first match.
     * Touch up clears them all again.
     */
    public boolean numbersPressed, equationsPressed, schedulePressed, quickShowPressed,
            optionsPressed;

    public StringBuilder title;
    public String numbersLabel, equationsLabel, scheduleLabel, quickShowLabel,
            optionsLabel;
    public String quickShowMessage;

    /**
     * shadowOffset is used as the font's scaleX and scaleY in render; the title adds 0.08 to it.
     */
    public float textSize, rowHeight, shadowOffset;
    /**
     * Packed color ints passed to setColorInt: one for normal labels, one for the pressed label
     * and one for the title.
     */
    public int textColor, highlightColor, selectedColor;

    public List<TouchEvent> touchEvents;
    public List<KeyEvent> pendingEvents;
    public KeyEvent currentEvent;
    public TouchEvent currentTouch;
    public Vector2 touchPoint;

    public MainMenuScreen(final KidsMathGame game) {
        super(game);
        this.layoutPending = true;
        this.numbersPressed = false;
        this.equationsPressed = false;
        this.schedulePressed = false;
        this.quickShowPressed = false;
        this.optionsPressed = false;
        this.textSize = 351.5f;
        this.rowHeight = 43.5f;
        this.shadowOffset = 0.3f;
        this.textColor = -15906972;
        this.highlightColor = -65536;
        this.selectedColor = -1;
        this.game = game;
        // Input and drawing both use this 320×480 world. screenToWorld maps touch points into it.
        this.camera = new Viewport(this.surface, 320.0f, 480.0f);
        this.spriteBatch = this.game.gameLoader;
        this.touchPoint = new Vector2();
        this.title = new StringBuilder(this.game.getResources().getString(R.string.app_name));
        this.numbersLabel = this.game.getResources()
                .getString(R.string.numbers);
        this.equationsLabel = this.game.getResources().getString(R.string.equations);
        this.scheduleLabel = this.game.getResources().getString(R.string.my_schedule);
        this.quickShowLabel = this.game.getResources().getString(R.string.quick_show);
        this.optionsLabel = this.game.getResources().getString(R.string.options);
        this.quickShowMessage = this.game.getResources()
                .getString(R.string.quick_show_message);
    }

    @Override
    public void dispose() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(final float deltaTime) {
        final GL10 gl = this.surface.gl;
        // 16384 is GL_COLOR_BUFFER_BIT. The clear color is set after the clear, so the white takes
        // effect from the next frame's clear.
        gl.glClear(16384);
        this.camera.apply();
        gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // 3553 is GL_TEXTURE_2D and 3042 is GL_BLEND. The blend factors 770 and 771 are
        // GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, giving ordinary alpha blending.
        gl.glEnable(3553);
        gl.glEnable(3042);
        gl.glBlendFunc(770, 771);
        this.spriteBatch.begin(Assets.loadMenuAtlas());
        // Draws a strip on every other row band. With rowHeight 43.5, the centers fall at y 21.75,
        // 108.75, 195.75, 282.75 and 369.75.
        for (int i = 0; i < 5; ++i) {
            this.spriteBatch.draw(160.0f, this.rowHeight / 2.0f + i * this.rowHeight * 2.0f, 320.0f, this.rowHeight, Assets.volumeOnRegion);
        }
        // The header is centered at 435.75 with height 88.5, so it covers y 391.5 to 480, the top
        // of the 480-high world.
        this.spriteBatch.draw(160.0f, 435.75f, 320.0f, 88.5f, Assets.volumeOffRegion);
        this.spriteBatch.draw(272.0f, 435.0f, 80.0f, 90.0f, Assets.panelRegion);
        this.spriteBatch.end();
        Assets.boldFont.setColorInt(this.textColor);
        final FontRenderer boldFont = Assets.boldFont;
        final FontRenderer boldFont2 = Assets.boldFont;
        final float n = this.shadowOffset;
        // Both scale fields are set on the same shared font, so labels draw at 0.3 scale.
        boldFont2.scaleY = n;
        boldFont.scaleX = n;
        // the touch areas are laid out once, on the first frame
        if (this.layoutPending) {
            // The vertical offsets are k × rowHeight: 304.5 for numbers, 261 for equations, 217.5
            // for schedule, 174 for quick show and 87 for options. The gap at 3 × rowHeight leaves
            // one row with no item.
            this.numbersBounds = new Bounds(0.0f, 7.0f * this.rowHeight, 320.0f, this.rowHeight);
            this.equationsBounds = new Bounds(0.0f, 6.0f * this.rowHeight, 320.0f, this.rowHeight);
            this.scheduleBounds = new Bounds(0.0f, 5.0f * this.rowHeight, 320.0f, this.rowHeight);
            this.quickShowBounds = new Bounds(0.0f, 4.0f * this.rowHeight, 320.0f, this.rowHeight);
            this.optionsBounds = new Bounds(0.0f, 2.0f * this.rowHeight, 320.0f, this.rowHeight);
            this.layoutPending = false;
        }
        // First pass, in textColor, draws only the labels not pressed. Row number r is paired with
        // bounds at (8 − r) × rowHeight; for example, row 6 goes with options at 2 × rowHeight.
        if (!this.numbersPressed) {
            TextUtil.drawRow(this.rowHeight, 1.0f, this.textSize, Assets.boldFont, this.numbersLabel, 160.0f);
        }
        if (!this.equationsPressed) {
            TextUtil.drawRow(this.rowHeight, 2.0f, this.textSize, Assets.boldFont, this.equationsLabel, 160.0f);
        }
        if (!this.schedulePressed) {
            TextUtil.drawRow(this.rowHeight, 3.0f, this.textSize, Assets.boldFont, this.scheduleLabel, 160.0f);
        }
        if (!this.quickShowPressed) {
            TextUtil.drawRow(this.rowHeight, 4.0f, this.textSize, Assets.boldFont, this.quickShowLabel, 160.0f);
        }
        if (!this.optionsPressed) {
            TextUtil.drawRow(this.rowHeight, 6.0f, this.textSize, Assets.boldFont, this.optionsLabel, 160.0f);
        }
        // Each pass is closed with end() before the color and scale change for the next one.
        Assets.boldFont.end();
        Assets.boldFont.setColorInt(this.highlightColor);
        final FontRenderer boldFont3 = Assets.boldFont;
        final FontRenderer boldFont4 = Assets.boldFont;
        final float n2 = this.shadowOffset;
        boldFont4.scaleY = n2;
        boldFont3.scaleX = n2;
        // Second pass, in highlightColor, draws only the pressed label, so each label is drawn
        // exactly once per frame.
        if (this.numbersPressed) {
            TextUtil.drawRow(this.rowHeight, 1.0f, this.textSize, Assets.boldFont, this.numbersLabel, 160.0f);
        }
        if (this.equationsPressed) {
            TextUtil.drawRow(this.rowHeight, 2.0f, this.textSize, Assets.boldFont, this.equationsLabel, 160.0f);
        }
        if (this.schedulePressed) {
            TextUtil.drawRow(this.rowHeight, 3.0f, this.textSize, Assets.boldFont, this.scheduleLabel, 160.0f);
        }
        if (this.quickShowPressed) {
            TextUtil.drawRow(this.rowHeight, 4.0f, this.textSize, Assets.boldFont, this.quickShowLabel, 160.0f);
        }
        if (this.optionsPressed) {
            TextUtil.drawRow(this.rowHeight, 6.0f, this.textSize, Assets.boldFont, this.optionsLabel, 160.0f);
        }
        Assets.boldFont.end();
        Assets.boldFont.setColorInt(this.selectedColor);
        final FontRenderer boldFont5 = Assets.boldFont;
        final FontRenderer boldFont6 = Assets.boldFont;
        // The title is drawn in selectedColor at 0.38 scale, wrapped to a width of 240 starting at
        // x 4.
        final float n3 = this.shadowOffset + 0.08f;
        boldFont6.scaleY = n3;
        boldFont5.scaleX = n3;
        Assets.boldFont.drawWrapped(this.title, 4.0f, 438.0f, 240.0f);
        Assets.boldFont.end();
        // Blending is turned off again so it does not carry over to whatever draws next.
        gl.glDisable(3042);
    }

    @Override
    public Screen show() {
        // Showing the menu also shows the banner, via enableMenu.
        return this.enableMenu();
    }

    @Override
    public void update(final float delta) {
        // Both event lists are fetched from the activity's input every frame.
        this.touchEvents = ((Input) ((GameActivity) this.sink).input).getTouchEvents();
        this.pendingEvents = ((Input) ((GameActivity) this.sink).input).getKeyEvents();
        // Key events are handled before touches. A back release returns at once, so any touches
        // from the same frame are dropped.
        for (int i = 0; i < this.pendingEvents.size(); ++i) {
            this.currentEvent = this.pendingEvents.get(i);
            // back key released
            if (this.currentEvent.type == 1 && this.currentEvent.keyCode == 4) {
                Assets.playSound(Assets.clickSound);
                // The target screen is prepared first and then passed to sink to become the
                // current screen; every navigation here follows this order.
                KidsMathGame.mainScreen.activate();
                sink.accept(KidsMathGame.mainScreen);
                return;
            }
        }
        for (int i = 0; i < this.touchEvents.size(); ++i) {
            this.currentTouch = this.touchEvents.get(i);
            // touch down: highlight the item under the finger
            if (this.currentTouch.type == 0) {
                this.touchPoint.x = this.currentTouch.x;
                this.touchPoint.y = this.currentTouch.y;
                this.camera.screenToWorld(this.touchPoint);
                // Clearing every flag first means a touch down outside all five areas leaves
                // nothing pressed. The else-if chain picks only the first matching area.
                this.numbersPressed = false;
                this.equationsPressed = false;
                this.schedulePressed = false;
                this.quickShowPressed = false;
                this.optionsPressed = false;
                if (Collisions.pointInBounds(this.numbersBounds, this.touchPoint)) {
                    this.numbersPressed = true;
                } else if (Collisions.pointInBounds(this.equationsBounds, this.touchPoint)) {
                    this.equationsPressed = true;
                } else if (Collisions.pointInBounds(this.scheduleBounds, this.touchPoint)) {
                    this.schedulePressed = true;
                } else if (Collisions.pointInBounds(this.quickShowBounds, this.touchPoint)) {
                    this.quickShowPressed = true;
                } else if (Collisions.pointInBounds(this.optionsBounds, this.touchPoint)) {
                    this.optionsPressed = true;
                }
            }
            // touch up: open the item if the finger is still on it
            if (this.currentTouch.type == 1) {
                this.touchPoint.x = this.currentTouch.x;
                this.touchPoint.y = this.currentTouch.y;
                this.camera.screenToWorld(this.touchPoint);
                // An item opens only if it was the one pressed on touch down and the Collisions.pointInBounds check
                // still passes for the release point, so sliding off cancels it.
                if (this.numbersPressed && Collisions.pointInBounds(this.numbersBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.rangeScreen.show();
                    sink.accept(KidsMathGame.rangeScreen);
                }
                if (this.equationsPressed && Collisions.pointInBounds(this.equationsBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.menuScreen.show();
                    sink.accept(KidsMathGame.menuScreen);
                }
                if (this.schedulePressed && Collisions.pointInBounds(this.scheduleBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.scheduleScreen.show();
                    sink.accept(KidsMathGame.scheduleScreen);
                }
                // The dialog is not built here. ShowInputDialog.run runs later on the activity
                // handler's thread, and no screen switch happens in this frame.
                if (this.quickShowPressed && Collisions.pointInBounds(this.quickShowBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    ((GameActivity) this.sink).handler.post(new ShowInputDialog(this));
                }
                if (this.optionsPressed && Collisions.pointInBounds(this.optionsBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.optionsScreen.show();
                    sink.accept(KidsMathGame.optionsScreen);
                }
                // Every release resets all flags, whether or not an item opened, so the next press
                // starts clean.
                this.numbersPressed = false;
                this.equationsPressed = false;
                this.schedulePressed = false;
                this.quickShowPressed = false;
                this.optionsPressed = false;
            }
        }
    }

    /**
     * Turns the ad banner on and returns this screen, so show() can hand it straight back.
     */
    public MainMenuScreen enableMenu() {
        this.game.showBanner(true);
        return this;
    }
}
