/*
 * Shows a menu of nine exercise categories under a title, in a fixed 320 by 480 world. The first
 * render builds a touch area for each entry and draws the labels, with highlighted ones in a
 * separate color. update turns a touch-down into a highlight and a touch-up on the same entry into
 * a switch to the shared EquationScreen, which is loaded with that entry's start number and label.
 * The back key returns to the main menu. The entry flags are written by update and read by render,
 * and update's hit tests need render to have run once so that the touch areas exist.
 */
package app.guide;

import util.collision.Collisions;
import util.pool.Sink;
import app.geometry.Bounds;
import app.geometry.Vector2;
import render.font.FontRenderer;
import render.font.SpriteBatch;
import render.font.Viewport;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import util.text.TextUtil;
import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MenuScreen extends Screen {
    /**
     * Maps touch coordinates into the 320 by 480 world that every position in render and every
     * touch area is laid out in.
     */
    public Viewport camera;
    public KidsMathGame game;
    public List<TouchEvent> touchEvents;
    public List<KeyEvent> keyEvents;
    /**
     * Holds the key event being handled in update; it is kept as a field between frames but only
     * read inside the loop that sets it.
     */
    public KeyEvent currentKeyEvent;
    public TouchEvent currentTouchEvent;
    public SpriteBatch shapeBatcher;
    /**
     * One vector is reused for every touch event and passed to screenToWorld before each hit test.
     */
    public Vector2 touchPoint;
    /**
     * The nine touch areas stay null until the first render builds them.
     */
    public Bounds additionsBounds;
    public Bounds subtractionsBounds;
    public Bounds multiplicationsBounds;
    public Bounds divisionsBounds;
    public Bounds skipCountingBounds;
    public Bounds inequalitiesBounds;
    public Bounds percentagesBounds;
    public Bounds combinationsBounds;
    public Bounds algebraBounds;
    /**
     * Set until render has built the touch areas, then cleared so they are built only once;
     * changing rowHeight later does not move them.
     */
    public boolean layoutPending = true;
    /**
     * These flags highlight an entry between touch-down and touch-up; update's touch-down branch
     * sets at most one of them, so at most one entry is drawn highlighted.
     */
    public boolean additionsSelected = false;
    public boolean subtractionsSelected = false;
    public boolean multiplicationsSelected = false;
    public boolean divisionsSelected = false;
    public boolean skipCountingSelected = false;
    public boolean inequalitiesSelected = false;
    public boolean percentagesSelected = false;
    public boolean combinationsSelected = false;
    public boolean algebraSelected = false;
    /**
     * Text comes from string resources in the constructor, so the labels follow the device
     * language; each entry label is also passed on to EquationScreen.
     */
    public String equationsTitle;
    public String additionsLabel;
    public String subtractionsLabel;
    public String multiplicationsLabel;
    public String divisionsLabel;
    public String skipCountingLabel;
    public String inequalitiesLabel;
    public String percentagesLabel;
    public String combinationsLabel;
    public String algebraLabel;
    /**
     * Passed to TextUtil.drawRow for every label row.
     */
    public float itemWidth;
    /**
     * The vertical unit of the layout: background stripes, touch areas and label rows are all
     * placed in multiples of it.
     */
    public float rowHeight;
    /**
     * Scale for entry labels; the title uses this plus 0.04, which is 0.34.
     */
    public float fontScale;
    /**
     * Used for labels of entries that are not highlighted; selectedTextColor is used for the
     * highlighted one and titleTextColor for the heading.
     */
    public int normalTextColor;
    public int selectedTextColor;
    public int titleTextColor;

    /**
     * Sets the layout constants before anything reads them, then takes the sprite batch from the
     * game and loads the ten strings once.
     */
    public MenuScreen(KidsMathGame p_game) {
        super(p_game);
        this.itemWidth = 395.5f;
        this.rowHeight = 43.5f;
        this.fontScale = 0.3f;
        this.normalTextColor = 0xff0d4764;
        this.selectedTextColor = 0xffff0000;
        this.titleTextColor = 0xffffffff;
        this.game = p_game;
        // The world is always 320 units wide and 480 high, whatever the surface size, so all the
        // fixed positions below are in these units.
        this.camera = new Viewport(this.surface, 320.0f, 480.0f);
        this.shapeBatcher = this.game.gameLoader;
        this.touchPoint = new Vector2();
        this.equationsTitle = this.game.getResources().getString(R.string.equations);
        this.additionsLabel = this.game.getResources().getString(R.string.additions);
        this.subtractionsLabel = this.game.getResources().getString(R.string.subtractions);
        this.multiplicationsLabel = this.game.getResources().getString(R.string.multiplications);
        this.divisionsLabel = this.game.getResources().getString(R.string.divisions);
        this.skipCountingLabel = this.game.getResources().getString(R.string.skip_counting);
        this.inequalitiesLabel = this.game.getResources().getString(R.string.inequalities);
        this.percentagesLabel = this.game.getResources().getString(R.string.percentages);
        this.combinationsLabel = this.game.getResources().getString(R.string.combinations);
        this.algebraLabel = this.game.getResources().getString(R.string.algebra);
    }
    
    /**
     * Draws the background strips, then the labels in two color passes, then the title, so the
     * highlighted label is drawn after all the others.
     */
    @Override
    public void render(final float delta) {
        final GL10 gl = this.surface.gl;
        gl.glClear(16384);
        this.camera.apply();
        // The clear above has already run, so this clear color takes effect from the next frame's
        // clear.
        gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glEnable(3553);
        gl.glEnable(3042);
        gl.glBlendFunc(770, 771);
        this.shapeBatcher.begin(Assets.loadMenuAtlas());
        // Draws five strips of one row height with a gap of one row between them, so alternate
        // rows are covered: centers at 21.75, 108.75 and so on up to 369.75 with rowHeight 43.5.
        for (int i = 0; i < 5; ++i) {
            this.shapeBatcher.draw(160.0f, this.rowHeight / 2.0f + i * this.rowHeight * 2.0f, 320.0f, this.rowHeight, Assets.volumeOnRegion);
        }
        // A 45-unit band centered at 457.5 fills the top of the world from 435 to 480, behind the
        // title.
        this.shapeBatcher.draw(160.0f, 457.5f, 320.0f, 45.0f, Assets.volumeOffRegion);
        this.shapeBatcher.end();
        // The font is shared, so its color and scale must be reset before each pass; the title
        // pass below changes the scale.
        Assets.boldFont.setColorInt(this.normalTextColor);
        final FontRenderer labelFont = Assets.boldFont;
        final FontRenderer labelFontRef = Assets.boldFont;
        final float labelScale = this.fontScale;
        labelFontRef.scaleY = labelScale;
        labelFont.scaleX = labelScale;
        // Touch areas of the entries are built on the first frame
        if (this.layoutPending) {
            // Each area is 120 wide and one row high; its second argument falls by one row per
            // entry, from 9 times 43.5, which is 391.5, for additions down to 43.5 for algebra, in
            // the same order as the label row indexes 0 to 8.
            this.additionsBounds = new Bounds(110.0f, 9.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.subtractionsBounds = new Bounds(110.0f, 8.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.multiplicationsBounds = new Bounds(110.0f, 7.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.divisionsBounds = new Bounds(110.0f, 6.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.skipCountingBounds = new Bounds(110.0f, 5.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.inequalitiesBounds = new Bounds(110.0f, 4.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.percentagesBounds = new Bounds(110.0f, 3.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.combinationsBounds = new Bounds(110.0f, 2.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.algebraBounds = new Bounds(110.0f, 1.0f * this.rowHeight, 120.0f, this.rowHeight);
            this.layoutPending = false;
        }
        // First pass: every entry that is not highlighted is drawn in the normal color; a
        // highlighted entry is skipped here and drawn in the second pass.
        if (!this.additionsSelected) {
            TextUtil.drawRow(this.rowHeight, 0.0f, this.itemWidth, Assets.boldFont, this.additionsLabel, 160.0f);
        }
        if (!this.subtractionsSelected) {
            TextUtil.drawRow(this.rowHeight, 1.0f, this.itemWidth, Assets.boldFont, this.subtractionsLabel, 160.0f);
        }
        if (!this.multiplicationsSelected) {
            TextUtil.drawRow(this.rowHeight, 2.0f, this.itemWidth, Assets.boldFont, this.multiplicationsLabel, 160.0f);
        }
        if (!this.divisionsSelected) {
            TextUtil.drawRow(this.rowHeight, 3.0f, this.itemWidth, Assets.boldFont, this.divisionsLabel, 160.0f);
        }
        if (!this.skipCountingSelected) {
            TextUtil.drawRow(this.rowHeight, 4.0f, this.itemWidth, Assets.boldFont, this.skipCountingLabel, 160.0f);
        }
        if (!this.inequalitiesSelected) {
            TextUtil.drawRow(this.rowHeight, 5.0f, this.itemWidth, Assets.boldFont, this.inequalitiesLabel, 160.0f);
        }
        if (!this.percentagesSelected) {
            TextUtil.drawRow(this.rowHeight, 6.0f, this.itemWidth, Assets.boldFont, this.percentagesLabel, 160.0f);
        }
        if (!this.combinationsSelected) {
            TextUtil.drawRow(this.rowHeight, 7.0f, this.itemWidth, Assets.boldFont, this.combinationsLabel, 160.0f);
        }
        if (!this.algebraSelected) {
            TextUtil.drawRow(this.rowHeight, 8.0f, this.itemWidth, Assets.boldFont, this.algebraLabel, 160.0f);
        }
        // Each pass is ended before the color changes, so the labels of one pass are finished
        // before the next color is set.
        Assets.boldFont.end();
        // Second pass: only the highlighted entry, at the same row index as in the first pass, in
        // the highlight color.
        Assets.boldFont.setColorInt(this.selectedTextColor);
        final FontRenderer selectedFont = Assets.boldFont;
        final FontRenderer selectedFontRef = Assets.boldFont;
        final float selectedScale = this.fontScale;
        selectedFontRef.scaleY = selectedScale;
        selectedFont.scaleX = selectedScale;
        if (this.additionsSelected) {
            TextUtil.drawRow(this.rowHeight, 0.0f, this.itemWidth, Assets.boldFont, this.additionsLabel, 160.0f);
        }
        if (this.subtractionsSelected) {
            TextUtil.drawRow(this.rowHeight, 1.0f, this.itemWidth, Assets.boldFont, this.subtractionsLabel, 160.0f);
        }
        if (this.multiplicationsSelected) {
            TextUtil.drawRow(this.rowHeight, 2.0f, this.itemWidth, Assets.boldFont, this.multiplicationsLabel, 160.0f);
        }
        if (this.divisionsSelected) {
            TextUtil.drawRow(this.rowHeight, 3.0f, this.itemWidth, Assets.boldFont, this.divisionsLabel, 160.0f);
        }
        if (this.skipCountingSelected) {
            TextUtil.drawRow(this.rowHeight, 4.0f, this.itemWidth, Assets.boldFont, this.skipCountingLabel, 160.0f);
        }
        if (this.inequalitiesSelected) {
            TextUtil.drawRow(this.rowHeight, 5.0f, this.itemWidth, Assets.boldFont, this.inequalitiesLabel, 160.0f);
        }
        if (this.percentagesSelected) {
            TextUtil.drawRow(this.rowHeight, 6.0f, this.itemWidth, Assets.boldFont, this.percentagesLabel, 160.0f);
        }
        if (this.combinationsSelected) {
            TextUtil.drawRow(this.rowHeight, 7.0f, this.itemWidth, Assets.boldFont, this.combinationsLabel, 160.0f);
        }
        if (this.algebraSelected) {
            TextUtil.drawRow(this.rowHeight, 8.0f, this.itemWidth, Assets.boldFont, this.algebraLabel, 160.0f);
        }
        Assets.boldFont.end();
        Assets.boldFont.setColorInt(this.titleTextColor);
        final FontRenderer titleFont = Assets.boldFont;
        final FontRenderer titleFontRef = Assets.boldFont;
        // The title is drawn slightly larger, at 0.34 with the default fontScale.
        final float titleScale = this.fontScale + 0.04f;
        titleFontRef.scaleY = titleScale;
        titleFont.scaleX = titleScale;
        final FontRenderer titleDrawFont = Assets.boldFont;
        final String equationsTitle = this.equationsTitle;
        final float titleX = 160.0f;
        final float screenTop = 480.0f;
        final FontRenderer titleMeasureFont = Assets.boldFont;
        // Centered on x 160, half of the world width, and placed one line height below the top
        // edge of 480, so the title sits in the top band.
        titleDrawFont.drawCenteredX(equationsTitle, titleX, screenTop - titleMeasureFont.getLineHeight());
        Assets.boldFont.end();
        // Blending was enabled at the start of this method and is switched off before the next
        // screen draws.
        gl.glDisable(3042);
    }
    
    /**
     * Calling show shows the banner again through activateMenu and returns this screen, so it can
     * be passed on directly.
     */
    @Override
    public Screen show() {
        this.activateMenu();
        return this;
    }
    
    /**
     * Key events are handled before touch events, and a back key ends the frame at once, so no
     * touch of that frame is handled after leaving the screen.
     */
    @Override
    public void update(final float delta) {
        // Both lists are fetched fresh each frame from the activity's input; the sink is cast to
        // GameActivity to reach it.
        this.touchEvents = ((Input)((GameActivity)this.sink).input).getTouchEvents();
        this.keyEvents = ((Input)((GameActivity)this.sink).input).getKeyEvents();
        for (int i = 0; i < this.keyEvents.size(); ++i) {
            this.currentKeyEvent = this.keyEvents.get(i);
            // Back key released
            if (this.currentKeyEvent.type == 1 && this.currentKeyEvent.keyCode == 4) {
                // Plays the click, gives the game a chance to show its interstitial, then prepares
                // the main menu with enableMenu before handing it to the sink.
                Assets.playSound(Assets.clickSound);
                this.game.maybeShowInterstitial();
                final Sink sink = this.sink;
                final MainMenuScreen homeScreen = KidsMathGame.mainMenuScreen;
                homeScreen.enableMenu();
                sink.accept(homeScreen);
                // Returning here skips any remaining key events and all touch events of this
                // frame.
                return;
            }
        }
        // Touch down highlights an entry, touch up on the highlighted entry opens it
        for (int j = 0; j < this.touchEvents.size(); ++j) {
            this.currentTouchEvent = this.touchEvents.get(j);
            // A touch-down clears every highlight first, so a new press never leaves an older
            // entry highlighted, even when it hits no entry.
            if (this.currentTouchEvent.type == 0) {
                this.touchPoint.x = this.currentTouchEvent.x;
                this.touchPoint.y = this.currentTouchEvent.y;
                this.camera.screenToWorld(this.touchPoint);
                this.additionsSelected = false;
                this.subtractionsSelected = false;
                this.multiplicationsSelected = false;
                this.divisionsSelected = false;
                this.skipCountingSelected = false;
                this.inequalitiesSelected = false;
                this.percentagesSelected = false;
                this.combinationsSelected = false;
                this.algebraSelected = false;
                // The chain is else-if, so at most one flag is set; if a point falls in two areas,
                // for example on an edge shared by two rows, the earlier test wins.
                if (Collisions.pointInBounds(this.additionsBounds, this.touchPoint)) {
                    this.additionsSelected = true;
                }
                else if (Collisions.pointInBounds(this.subtractionsBounds, this.touchPoint)) {
                    this.subtractionsSelected = true;
                }
                else if (Collisions.pointInBounds(this.multiplicationsBounds, this.touchPoint)) {
                    this.multiplicationsSelected = true;
                }
                else if (Collisions.pointInBounds(this.divisionsBounds, this.touchPoint)) {
                    this.divisionsSelected = true;
                }
                else if (Collisions.pointInBounds(this.skipCountingBounds, this.touchPoint)) {
                    this.skipCountingSelected = true;
                }
                else if (Collisions.pointInBounds(this.inequalitiesBounds, this.touchPoint)) {
                    this.inequalitiesSelected = true;
                }
                else if (Collisions.pointInBounds(this.percentagesBounds, this.touchPoint)) {
                    this.percentagesSelected = true;
                }
                else if (Collisions.pointInBounds(this.combinationsBounds, this.touchPoint)) {
                    this.combinationsSelected = true;
                }
                else if (Collisions.pointInBounds(this.algebraBounds, this.touchPoint)) {
                    this.algebraSelected = true;
                }
            }
            else if (this.currentTouchEvent.type == 1) {
                // A touch-up opens an entry only if that entry was highlighted by the touch-down
                // and the finger is still inside its area, so sliding off an entry before lifting
                // cancels it; touch events of any other type change nothing.
                this.touchPoint.x = this.currentTouchEvent.x;
                this.touchPoint.y = this.currentTouchEvent.y;
                this.camera.screenToWorld(this.touchPoint);
                if (this.additionsSelected && Collisions.pointInBounds(this.additionsBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    // Each entry passes a different start number, 1, 10, 19 and so on up to 73, in
                    // steps of 9, together with its own label as the heading.
                    helpScreen.loadEquations(1, this.additionsLabel);
                    sink.accept(helpScreen);
                }
                if (this.subtractionsSelected && Collisions.pointInBounds(this.subtractionsBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(10, this.subtractionsLabel);
                    sink.accept(helpScreen);
                }
                if (this.multiplicationsSelected && Collisions.pointInBounds(this.multiplicationsBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(19, this.multiplicationsLabel);
                    sink.accept(helpScreen);
                }
                if (this.divisionsSelected && Collisions.pointInBounds(this.divisionsBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(28, this.divisionsLabel);
                    sink.accept(helpScreen);
                }
                if (this.skipCountingSelected && Collisions.pointInBounds(this.skipCountingBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(37, this.skipCountingLabel);
                    sink.accept(helpScreen);
                }
                if (this.inequalitiesSelected && Collisions.pointInBounds(this.inequalitiesBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(46, this.inequalitiesLabel);
                    sink.accept(helpScreen);
                }
                if (this.percentagesSelected && Collisions.pointInBounds(this.percentagesBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(55, this.percentagesLabel);
                    sink.accept(helpScreen);
                }
                if (this.combinationsSelected && Collisions.pointInBounds(this.combinationsBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(64, this.combinationsLabel);
                    sink.accept(helpScreen);
                }
                if (this.algebraSelected && Collisions.pointInBounds(this.algebraBounds, this.touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    final Sink sink = this.sink;
                    final EquationScreen helpScreen = KidsMathGame.equationScreen;
                    helpScreen.loadEquations(73, this.algebraLabel);
                    sink.accept(helpScreen);
                }
                // All highlights are cleared after every touch-up, whether or not an entry was
                // opened, so coming back to this screen shows no entry highlighted.
                this.additionsSelected = false;
                this.subtractionsSelected = false;
                this.multiplicationsSelected = false;
                this.divisionsSelected = false;
                this.skipCountingSelected = false;
                this.inequalitiesSelected = false;
                this.percentagesSelected = false;
                this.combinationsSelected = false;
                this.algebraSelected = false;
            }
        }
    }
    
    /**
     * Asks the game to show its banner; called from show each time this screen is shown.
     */
    public MenuScreen activateMenu() {
        this.game.showBanner(true);
        return this;
    }
    
    /**
     * Nothing is released here because the sprite batch belongs to the game and the fonts and
     * sounds are shared through Assets.
     */
    @Override
    public void dispose() {
    }
    
    @Override
    public void resume() {
    }
    
    @Override
    public void pause() {
    }
}
