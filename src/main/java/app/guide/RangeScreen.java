/*
 * Shows the stored number ranges as a touch list and lets the player pick one or, when allowed,
 * rewrite one. show calls loadRanges, which reads the RANGES rows by ascending ID into ranges and
 * builds the nine row labels. render draws background bars, labels, one icon per row and the
 * title, and on its first call builds the touch rectangles that update tests later, so render must
 * run before update handles touches. update turns a touch-down into one rowPressed flag and fires
 * that row only if the release lands in the same rectangle, while edit taps go to editRange.
 * editRange shows a dialog through the activity's handler; its confirm step checks the two
 * numbers, writes them to the table and calls show again so the labels follow the new values.
 */
package app.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.geometry.Bounds;
import app.geometry.Vector2;
import util.collision.Collisions;
import util.text.TextUtil;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import render.font.SpriteBatch;
import render.font.Viewport;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Lists nine number ranges from the RANGES table as tappable rows. A tap on a row opens
 * resultScreen with that range. While SettingsFlags.childLockEnabled is false, a tap on the left edit
 * area opens a dialog that stores a new range. The back key returns to KidsMathGame.mainMenuScreen.
 */
public class RangeScreen extends Screen {
	/**
	 * Reference value handed to TextUtil.drawRow and TextUtil.computeRowY together with a row
	 * index, so every label and icon position is derived from it and rowHeight.
	 */
	public float gridTop = 395.5f;
	/**
	 * Spacing unit for the whole list: the touch rectangles sit at multiples of it, for example
	 * rowRect0 at 9 * 43.5 = 391.5 and rowRect8 at 43.5, and the background bars are two of these
	 * units apart.
	 */
	public float rowHeight = 43.5f;
	/**
	 * Scale for row labels; the title uses this plus .04, that is .34.
	 */
	public float fontScale = .3f;
	public int rowColorDark = 0xFF0D4764;
	public int rowColorHighlight = 0xFFFF0000;
	public int titleColor = 0xFFFFFFFF;

	public KidsMathGame game;
	public Viewport camera;
	public SpriteBatch batch;
	public List<TouchEvent> touchEvents;
	public List<KeyEvent> keyEvents;
	public TouchEvent touchEvent;
	public Vector2 touchPoint;
	public String numbersTitle;
	public String rangeDialogTitle;
	public String rangeDialogMessage;
	public String rangeEmptyMessage;
	public String rangeOrderMessage;
	public String rangeAllowedMessage;
	/**
	 * Holds the key event under test in update's key loop; it keeps the last event examined after
	 * the loop ends.
	 */
	public KeyEvent selectedRange;
	/**
	 * One entry per table row in ID order: [k][0] is the start and [k][1] the end that row k hands
	 * to resultScreen and that editRange pre-fills.
	 */
	public int[][] ranges;
	/**
	 * Cleared by render once the rectangles exist; nothing here sets it back to true, so the
	 * layout is built one time for the life of this object.
	 */
	public boolean layoutPending = true;
	/**
	 * rowRectk is the tap area of row k, placed at y = rowHeight * (9 - k), so higher indexes sit
	 * lower in the 320 by 480 world.
	 */
	public Bounds rowRect0;
	public Bounds rowRect1;
	public Bounds rowRect2;
	public Bounds rowRect3;
	public Bounds rowRect4;
	public Bounds rowRect5;
	public Bounds rowRect6;
	public Bounds rowRect7;
	public Bounds rowRect8;

	/**
	 * The numbers in these names do not follow row order; update pairs each editRect with the row
	 * whose rowRect has the same y, for example editRect6 at rowHeight * 9 belongs to row 0.
	 */
	public Bounds editRect0;
	public Bounds editRect1;
	public Bounds editRect2;
	public Bounds editRect3;
	public Bounds editRect4;
	public Bounds editRect5;
	public Bounds editRect6;
	public Bounds editRect7;
	public Bounds editRect8;

	/**
	 * Text "start - end" for each row, built by loadRanges; a row with START 1 and END 10 reads "1
	 * - 10".
	 */
	public String rowLabel0;
	public String rowLabel1;
	public String rowLabel2;
	public String rowLabel3;
	public String rowLabel4;
	public String rowLabel5;
	public String rowLabel6;
	public String rowLabel7;
	public String rowLabel8;
	/**
	 * At most one of these flags is true at a time: touch-down sets the one hit row, release
	 * clears all. render draws a flagged row in rowColorHighlight instead of rowColorDark.
	 */
	public boolean rowPressed0 = false;
	public boolean rowPressed1 = false;
	public boolean rowPressed2 = false;
	public boolean rowPressed3 = false;
	public boolean rowPressed4 = false;
	public boolean rowPressed5 = false;
	public boolean rowPressed6 = false;
	public boolean rowPressed7 = false;
	public boolean rowPressed8 = false;

	/**
	 * Fixes a 320 by 480 world through the Viewport, so every coordinate in this class and every
	 * touch after screenToWorld uses those units. The batch is game.gameLoader itself, shared with
	 * the game, and the six dialog and title strings are read from resources once here.
	 */
	public RangeScreen(KidsMathGame game) {
		super(game);
		this.game = game;
		this.camera = new Viewport(surface, 320f, 480f);
		this.batch = this.game.gameLoader;
		this.touchPoint = new Vector2();

		CharSequence charSequence;
		charSequence = this.game.getResources().getString(R.string.numbers);
		this.numbersTitle = charSequence.toString();
		charSequence = this.game.getResources().getString(
				R.string.number_range);
		this.rangeDialogTitle = charSequence.toString();
		charSequence = this.game.getResources().getString(
				R.string.range_message);
		this.rangeDialogMessage = charSequence.toString();
		charSequence = this.game.getResources().getString(
				R.string.range_empty_message);
		this.rangeEmptyMessage = charSequence.toString();
		charSequence = this.game.getResources().getString(
				R.string.range_order_message);
		this.rangeOrderMessage = charSequence.toString();
		charSequence = this.game.getResources().getString(
				R.string.range_alllowed_message);
		this.rangeAllowedMessage = charSequence.toString();
	}

	/**
	 * Draws in a fixed order so later layers cover earlier ones: bars, labels not pressed, row
	 * icons, the pressed label, then the title. The two label passes test opposite flags, so each
	 * label is drawn exactly once per frame, in one of two colors.
	 */
	@Override
	public void render(float deltaTime) {
		GL10 gl = this.surface.gl;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		this.camera.apply();
		// The clear color is set after glClear, so it takes effect at the next frame's clear, not
		// this one.
		gl.glClearColor(1f, 1f, 1f, 1f);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		this.batch.begin(Assets.loadMenuAtlas());
		// Five bars for nine rows, one every second row height: i = 0 to 4 gives y = 21.75,
		// 108.75, 195.75, 282.75 and 369.75.
		for (int i = 0; i < 5; ++i) {
			this.batch.draw(160f, i * this.rowHeight * 2f + this.rowHeight / 2f,
					320f, this.rowHeight, Assets.volumeOnRegion);
		}
		// Header bar drawn at y 457.5, 45 high, at the top of the 480-high world.
		this.batch.draw(160f, 457.5f,
				320f, 45f, Assets.volumeOffRegion);
		this.batch.end();

		Assets.boldFont.setColorInt(this.rowColorDark);
		Assets.boldFont.scaleX = this.fontScale;
		Assets.boldFont.scaleY = this.fontScale;
		// the touch areas are built once, on the first frame
		if (this.layoutPending) {
			// Each row area is centred by x 110 and 120 wide; the y values step down by rowHeight
			// from 391.5 for row 0 to 43.5 for row 8.
			this.rowRect0 = new Bounds(110f, this.rowHeight * 9f,
					240f / 2f, this.rowHeight);
			this.rowRect1 = new Bounds(110f, this.rowHeight * 8f,
					240f / 2f, this.rowHeight);
			this.rowRect2 = new Bounds(110f, this.rowHeight * 7f,
					240f / 2f, this.rowHeight);
			this.rowRect3 = new Bounds(110f, this.rowHeight * 6f,
					240f / 2f, this.rowHeight);
			this.rowRect4 = new Bounds(110f, this.rowHeight * 5f,
					240f / 2f, this.rowHeight);
			this.rowRect5 = new Bounds(110f, this.rowHeight * 4f,
					240f / 2f, this.rowHeight);
			this.rowRect6 = new Bounds(110f, this.rowHeight * 3f,
					240f / 2f, this.rowHeight);
			this.rowRect7 = new Bounds(110f, this.rowHeight * 2f,
					240f / 2f, this.rowHeight);
			this.rowRect8 = new Bounds(110f, this.rowHeight * 1f,
					240f / 2f, this.rowHeight);

			// These narrow 40-wide areas at x 40 line up by height with the row areas; the
			// assignment order is kept so that editRect0 gets rowHeight * 1 and editRect6 gets
			// rowHeight * 9.
			this.editRect6 = new Bounds(40f, this.rowHeight * 9f, 40f, this.rowHeight);
			this.editRect7 = new Bounds(40f, this.rowHeight * 8f, 40f, this.rowHeight);
			this.editRect8 = new Bounds(40f, this.rowHeight * 7f, 40f, this.rowHeight);
			this.editRect5 = new Bounds(40f, this.rowHeight * 6f, 40f, this.rowHeight);
			this.editRect4 = new Bounds(40f, this.rowHeight * 5f, 40f, this.rowHeight);
			this.editRect3 = new Bounds(40f, this.rowHeight * 4f, 40f, this.rowHeight);
			this.editRect2 = new Bounds(40f, this.rowHeight * 3f, 40f, this.rowHeight);
			this.editRect1 = new Bounds(40f, this.rowHeight * 2f, 40f, this.rowHeight);
			this.editRect0 = new Bounds(40f, this.rowHeight * 1f, 40f, this.rowHeight);

			this.layoutPending = false;
		}
		// First label pass, in the dark color set above: only rows whose flag is clear.
		if (!this.rowPressed0) {
			TextUtil.drawRow(this.rowHeight, 0f, this.gridTop, Assets.boldFont,
					this.rowLabel0, 160f);
		}
		if (!this.rowPressed1) {
			TextUtil.drawRow(this.rowHeight, 1f, this.gridTop, Assets.boldFont,
					this.rowLabel1, 160f);
		}
		if (!this.rowPressed2) {
			TextUtil.drawRow(this.rowHeight, 2f, this.gridTop, Assets.boldFont,
					this.rowLabel2, 160f);
		}
		if (!this.rowPressed3) {
			TextUtil.drawRow(this.rowHeight, 3f, this.gridTop, Assets.boldFont,
					this.rowLabel3, 160f);
		}
		if (!this.rowPressed4) {
			TextUtil.drawRow(this.rowHeight, 4f, this.gridTop, Assets.boldFont,
					this.rowLabel4, 160f);
		}
		if (!this.rowPressed5) {
			TextUtil.drawRow(this.rowHeight, 5f, this.gridTop, Assets.boldFont,
					this.rowLabel5, 160f);
		}
		if (!this.rowPressed6) {
			TextUtil.drawRow(this.rowHeight, 6f, this.gridTop, Assets.boldFont,
					this.rowLabel6, 160f);
		}
		if (!this.rowPressed7) {
			TextUtil.drawRow(this.rowHeight, 7f, this.gridTop, Assets.boldFont,
					this.rowLabel7, 160f);
		}
		if (!this.rowPressed8) {
			TextUtil.drawRow(this.rowHeight, 8f, this.gridTop, Assets.boldFont,
					this.rowLabel8, 160f);
		}
		Assets.boldFont.end();

		this.batch.begin(Assets.loadMenuAtlas());
		// The icon beside every row follows SettingsFlags.childLockEnabled. The restartRegion case is the
		// only one in which update accepts edit taps.
		if (SettingsFlags.childLockEnabled) {
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 0f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 1f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 2f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 3f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 4f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 5f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 6f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 7f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 8f, this.gridTop, 18f), 32f,
					32f, Assets.speakerRegion);
		} else {
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 0f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 1f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 2f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 3f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 4f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 5f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 6f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 7f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
			this.batch.draw(60f,
					TextUtil.computeRowY(this.rowHeight, 8f, this.gridTop, 18f), 32f,
					32f, Assets.restartRegion);
		}
		this.batch.end();

		// Second label pass, in the highlight color, for the one row that is currently pressed,
		// drawn after the icons.
		Assets.boldFont.setColorInt(this.rowColorHighlight);
		Assets.boldFont.scaleX = this.fontScale;
		Assets.boldFont.scaleY = this.fontScale;
		if (this.rowPressed0) {
			TextUtil.drawRow(this.rowHeight, 0f, this.gridTop, Assets.boldFont,
					this.rowLabel0, 160f);
		}
		if (this.rowPressed1) {
			TextUtil.drawRow(this.rowHeight, 1f, this.gridTop, Assets.boldFont,
					this.rowLabel1, 160f);
		}
		if (this.rowPressed2) {
			TextUtil.drawRow(this.rowHeight, 2f, this.gridTop, Assets.boldFont,
					this.rowLabel2, 160f);
		}
		if (this.rowPressed3) {
			TextUtil.drawRow(this.rowHeight, 3f, this.gridTop, Assets.boldFont,
					this.rowLabel3, 160f);
		}
		if (this.rowPressed4) {
			TextUtil.drawRow(this.rowHeight, 4f, this.gridTop, Assets.boldFont,
					this.rowLabel4, 160f);
		}
		if (this.rowPressed5) {
			TextUtil.drawRow(this.rowHeight, 5f, this.gridTop, Assets.boldFont,
					this.rowLabel5, 160f);
		}
		if (this.rowPressed6) {
			TextUtil.drawRow(this.rowHeight, 6f, this.gridTop, Assets.boldFont,
					this.rowLabel6, 160f);
		}
		if (this.rowPressed7) {
			TextUtil.drawRow(this.rowHeight, 7f, this.gridTop, Assets.boldFont,
					this.rowLabel7, 160f);
		}
		if (this.rowPressed8) {
			TextUtil.drawRow(this.rowHeight, 8f, this.gridTop, Assets.boldFont,
					this.rowLabel8, 160f);
		}
		Assets.boldFont.end();

		Assets.boldFont.setColorInt(this.titleColor);
		// The title is scaled slightly larger than the rows and placed one line height below the
		// top edge at y 480, centred on x 160.
		Assets.boldFont.scaleX = Assets.boldFont.scaleY = this.fontScale + .04f;
		Assets.boldFont.drawCenteredX(this.numbersTitle, 160f, 480f
				- Assets.boldFont.getLineHeight());
		Assets.boldFont.end();


		// Blending is switched off after each frame and switched on again at the start of the next
		// render.
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public Screen show() {
		this.loadRanges();
		return this;
	}

	@Override
	public void update(float deltaTime) {
		// Both event lists are fetched fresh each frame from the activity's input and examined
		// only within this call.
		this.touchEvents = ((Input) ((GameActivity) this.sink).input)
				.getTouchEvents();
		this.keyEvents = ((Input) ((GameActivity) this.sink).input)
				.getKeyEvents();
		// Keys are handled before touches, so a back press in the same frame wins over any tap.
		for (int j0 = 0; j0 < this.keyEvents.size(); ++j0) {
			this.selectedRange = this.keyEvents.get(j0);
			// key code 4 is the back key
			if ((this.selectedRange.type == 1)
					&& (this.selectedRange.keyCode == 4)) {
				Assets.playSound(Assets.clickSound);
				this.game.maybeShowInterstitial();
				// mainMenuScreen is prepared before it is handed to the sink. The return then skips
				// this frame's remaining key and touch events.
				MainMenuScreen screen = KidsMathGame.mainMenuScreen;
				screen.show();
				this.sink.accept(screen);
				return;
			}
		}
		// Only event types 0 and 1 are handled here; events of any other type leave the rowPressed
		// flags as they are.
		for (int j1 = 0; j1 < this.touchEvents.size(); ++j1) {
			this.touchEvent = this.touchEvents.get(j1);
			// All flags are cleared first and the else-if chain then sets at most one, so a
			// touch-down outside every row leaves none pressed and no later release can fire a
			// row.
			if (this.touchEvent.type == 0) {
				this.touchPoint.x = this.touchEvent.x;
				this.touchPoint.y = this.touchEvent.y;
				this.camera.screenToWorld(this.touchPoint);
				this.rowPressed0 = false;
				this.rowPressed1 = false;
				this.rowPressed2 = false;
				this.rowPressed3 = false;
				this.rowPressed4 = false;
				this.rowPressed5 = false;
				this.rowPressed6 = false;
				this.rowPressed7 = false;
				this.rowPressed8 = false;
				if (Collisions.pointInBounds(this.rowRect0, this.touchPoint)) {
					this.rowPressed0 = true;
				} else if (Collisions.pointInBounds(this.rowRect1, this.touchPoint)) {
					this.rowPressed1 = true;
				} else if (Collisions.pointInBounds(this.rowRect2, this.touchPoint)) {
					this.rowPressed2 = true;
				} else if (Collisions.pointInBounds(this.rowRect3, this.touchPoint)) {
					this.rowPressed3 = true;
				} else if (Collisions.pointInBounds(this.rowRect4, this.touchPoint)) {
					this.rowPressed4 = true;
				} else if (Collisions.pointInBounds(this.rowRect5, this.touchPoint)) {
					this.rowPressed5 = true;
				} else if (Collisions.pointInBounds(this.rowRect6, this.touchPoint)) {
					this.rowPressed6 = true;
				} else if (Collisions.pointInBounds(this.rowRect7, this.touchPoint)) {
					this.rowPressed7 = true;
				} else if (Collisions.pointInBounds(this.rowRect8, this.touchPoint)) {
					this.rowPressed8 = true;
				}
			}
			if (this.touchEvent.type == 1) {
				this.touchPoint.x = this.touchEvent.x;
				this.touchPoint.y = this.touchEvent.y;
				this.camera.screenToWorld(this.touchPoint);
				// A row fires only if its flag was set on touch-down and the Collisions.pointInBounds check against
				// the same rowRect passes again on release, so a touch that starts on one row and
				// ends elsewhere does nothing. The row's start and end go to resultScreen with
				// this screen passed along.
				if ((this.rowPressed0)
						&& (Collisions.pointInBounds(this.rowRect0, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[0][0],
							this.ranges[0][1], this);
					// No return follows, unlike the back key branch, so the loop goes on with this
					// frame's remaining events.
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed1)
						&& (Collisions.pointInBounds(this.rowRect1, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[1][0],
							this.ranges[1][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed2)
						&& (Collisions.pointInBounds(this.rowRect2, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[2][0],
							this.ranges[2][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed3)
						&& (Collisions.pointInBounds(this.rowRect3,
								this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[3][0],
							this.ranges[3][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed4)
						&& (Collisions.pointInBounds(this.rowRect4, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[4][0],
							this.ranges[4][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed5)
						&& (Collisions.pointInBounds(this.rowRect5, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[5][0],
							this.ranges[5][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed6)
						&& (Collisions.pointInBounds(this.rowRect6, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[6][0],
							this.ranges[6][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed7)
						&& (Collisions.pointInBounds(this.rowRect7, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[7][0],
							this.ranges[7][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				if ((this.rowPressed8)
						&& (Collisions.pointInBounds(this.rowRect8, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					KidsMathGame.resultScreen.setRange(this.ranges[8][0],
							this.ranges[8][1], this);
					this.sink.accept(KidsMathGame.resultScreen);
				}
				// Edit taps count only while SettingsFlags.childLockEnabled is false, the same case in
				// which render draws restartRegion beside each row. Unlike the row taps above,
				// they need no matching touch-down.
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect6, this.touchPoint))) {
					// editRect6 shares its height rowHeight * 9 with rowRect0, so it edits row 0;
					// each following check pairs an editRect with the row index at the same
					// height, down to editRect0 for row 8.
					Assets.playSound(Assets.clickSound);
					editRange(0);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect7, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(1);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect8, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(2);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect5, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(3);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect4, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(4);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect3, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(5);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect2, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(6);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect1, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(7);
				}
				if ((!SettingsFlags.childLockEnabled)
						&& (Collisions.pointInBounds(this.editRect0, this.touchPoint))) {
					Assets.playSound(Assets.clickSound);
					editRange(8);
				}
				// Every release clears all flags, whether or not a row or edit area was hit.
				this.rowPressed0 = false;
				this.rowPressed1 = false;
				this.rowPressed2 = false;
				this.rowPressed3 = false;
				this.rowPressed4 = false;
				this.rowPressed5 = false;
				this.rowPressed6 = false;
				this.rowPressed7 = false;
				this.rowPressed8 = false;
			}
		}
	}

	/**
	 * Builds and shows the edit dialog on the activity's handler rather than on the caller's
	 * thread. rowId is a 0-based row index: it selects ranges[rowId] for the pre-filled values and
	 * is written to the table as ID rowId + 1.
	 */
	public void editRange(final int rowId) {
		((GameActivity) this.sink).handler.post(new Runnable() {
			public void run() {
				// The title gets the 1-based row number, so rowId 0 gives the dialog title
				// followed by " 1"; the two fields are pre-filled with the current start and end
				// as text.
				TextEntryDialog inputDialogBase = new TextEntryDialog(
						(GameActivity) RangeScreen.this.sink,
						RangeScreen.this.rangeDialogTitle + " " + (rowId + 1),
						RangeScreen.this.rangeDialogMessage, TextUtil.newBuilder(
								"").append(
								RangeScreen.this.ranges[rowId][0]).toString(),
						TextUtil.newBuilder("").append(
								RangeScreen.this.ranges[rowId][1]).toString(),
						true) {

					@Override
					public boolean onConfirm(String startText, String endText) {
						int start = 0;
						int end = 0;
						// Empty, non-numeric or too-large text makes Integer.parseInt throw
						// NumberFormatException, which maps to the empty-field message.
						try {
							start = Integer.parseInt(startText);
							end = Integer.parseInt(endText);
						} catch (NumberFormatException e) {
							Toast toast = Toast.makeText(
									(GameActivity) RangeScreen.this.sink,
									RangeScreen.this.rangeEmptyMessage,
									Toast.LENGTH_LONG);
							toast.show();
							return false;
						}
						// Order is checked before bounds, so "150" to "20" reports the order
						// message, not the allowed-range one.
						if (start > end) {
							Toast toast = Toast.makeText(
									(GameActivity) RangeScreen.this.sink,
									RangeScreen.this.rangeOrderMessage,
									Toast.LENGTH_LONG);
							toast.show();
							return false;
						}
						// Both values must lie in 0 to 100 inclusive: "0" to "100" passes, "-5" to
						// "10" gets the allowed-range message.
						if ((start > 100) || (start < 0) || (end > 100)
								|| (end < 0)) {
							Toast toast = Toast.makeText(
									(GameActivity) RangeScreen.this.sink,
									RangeScreen.this.rangeAllowedMessage,
									Toast.LENGTH_LONG);
							toast.show();
							return false;
						}
						// row ids in the RANGES table start at 1
						SQLiteOpenHelper helper = SettingsFlags.preferences;
						int id = rowId + 1;
						// This guard throws instead of toasting; with inputs that reached here,
						// only a negative rowId can trip it.
						if (id < 1 || start < 0 || end < 0 || start > end) {
							throw new SQLiteConstraintException(
									"Invalid parameters in updateRangeWithId: id=" + id
											+ " start=" + start + " end=" + end);
						}
						SQLiteDatabase database = helper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("START", Integer.valueOf(start));
						values.put("END", Integer.valueOf(end));
						// Sets START and END on the single row whose ID equals rowId + 1; the
						// return value is the number of rows changed.
						int updated = database.update("RANGES", values, "ID=?",
								new String[] { TextUtil.concat("", id) });
						// The database is closed before the count checks, so the exceptions below
						// leave no open handle.
						database.close();
						// Zero means no row has this ID; more than one means the ID is not unique
						// in the table.
						if (updated < 1) {
							throw new SQLiteConstraintException(TextUtil.concat(
									"Range id not found during updateRangeWithId: ", id));
						}
						if (updated > 1) {
							throw new SQLiteConstraintException(
									"More than one id found during updateRangeWithId: id="
											+ id + " records=" + updated);
						}
						// rangeScreen is this screen: show() reloads its ranges and labels.
						KidsMathGame.rangeScreen.show();
						return true;
					}
				};
				// Forces the soft keyboard on before the dialog appears.
				InputMethodManager inputMethodManager = (InputMethodManager) ((GameActivity) RangeScreen.this.sink)
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(
						InputMethodManager.SHOW_FORCED, 0);
				// After showing, the activity's own window is set to keep its keyboard hidden;
				// this setting is on the activity window, not on the dialog's window.
				inputDialogBase.show();
				((GameActivity) RangeScreen.this.sink).getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}

		});
	}

	/**
	 * Replaces ranges and all nine labels from the table and returns this so show can chain it.
	 * Row k here is the (k+1)-th row by ascending ID, while editRange writes ID k + 1, so the two
	 * line up when the IDs run 1 to 9.
	 */
	public RangeScreen loadRanges() {
		// Each load also requests the banner to be shown.
		this.game.showBanner(true);
		SQLiteDatabase database = SettingsFlags.preferences.getReadableDatabase();
		int[][] aRange = null;
		Cursor cursor = database
				.rawQuery(
						"SELECT ID, START, END FROM RANGES ORDER BY ID ASC",
						null);
		// With an empty result aRange stays null; cursor and database are still closed before the
		// exception below is thrown.
		if (cursor.getCount() > 0) {
			aRange = new int[cursor.getCount()][2];
			int idx;

			cursor.moveToFirst();
			idx = 0;
			while (!cursor.isAfterLast()) {
				// Column positions are looked up by name for each row, so the select order of ID,
				// START and END does not matter here.
				aRange[idx][0] = cursor.getInt(cursor
						.getColumnIndex("START"));
				aRange[idx][1] = cursor.getInt(cursor
						.getColumnIndex("END"));
				idx++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		database.close();
		if (aRange == null) {
			throw new SQLiteConstraintException(
					"No ranges found during getAllRanges");
		}
		this.ranges = aRange;
		// Labels need at least nine rows: with fewer, reading ranges[8] throws
		// ArrayIndexOutOfBoundsException; rows beyond the ninth are kept in ranges but get no
		// label or touch area.
		this.rowLabel0 = this.ranges[0][0] + " - " + this.ranges[0][1];
		this.rowLabel1 = this.ranges[1][0] + " - " + this.ranges[1][1];
		this.rowLabel2 = this.ranges[2][0] + " - " + this.ranges[2][1];
		this.rowLabel3 = this.ranges[3][0] + " - " + this.ranges[3][1];
		this.rowLabel4 = this.ranges[4][0] + " - " + this.ranges[4][1];
		this.rowLabel5 = this.ranges[5][0] + " - " + this.ranges[5][1];
		this.rowLabel6 = this.ranges[6][0] + " - " + this.ranges[6][1];
		this.rowLabel7 = this.ranges[7][0] + " - " + this.ranges[7][1];
		this.rowLabel8 = this.ranges[8][0] + " - " + this.ranges[8][1];
		return this;
	}

	/**
	 * Left empty: the batch belongs to the game and each database use opens and closes its own
	 * handle, so nothing is held here between frames.
	 */
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

}
