/*
 * Shows one schedule slot as three number ranges and three equations, which loadSchedule reads
 * from the SCHEDULE_RANGES and SCHEDULE_EQUATIONS tables; loadSchedule must run before update or
 * render touch the arrays and texts. In update, pressing a row highlights it, and releasing inside
 * that row opens a range screen or the game screen for it. With the child lock off, left-hand
 * icons post an edit task whose dialog saves the change and calls loadSchedule again. render draws
 * stripes, section labels, rows in normal or highlight colour, icons and the week title. The back
 * key returns to the week screen.
 */
package app.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import util.collision.Collisions;
import util.pool.Sink;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import app.geometry.Bounds;
import app.geometry.Vector2;
import render.font.FontRenderer;
import render.font.SpriteBatch;
import render.font.Viewport;
import util.text.TextUtil;

public class ScheduleScreen2 extends Screen {

	public KidsMathGame game; 
	public Viewport viewport;
	public SpriteBatch batch;
	public List<TouchEvent> touchEvents;
	public List<KeyEvent> keyEvents;
	public TouchEvent currentTouchEvent;
	public KeyEvent currentKeyEvent;
	/**
	 * Stays true until the first render builds the touch bounds. The bounds are null before then,
	 * so update relies on render having run once.
	 */
	public boolean layoutPending = true;
		
	/**
	 * Layout values are in the viewport's 320 by 480 world units. rowHeight is 43.5, so text rows
	 * and touch bands are spaced 43.5 apart.
	 */
	public float textWidth = 791.0f / 2.0f;
	public float rowHeight = 87.0f / 2.0f;
	public float textScale = 0.30f;	
	/**
	 * ARGB ints passed to setColorInt, for unpressed rows, the pressed row and the week title.
	 */
	public int normalColor = 0xFF0D4764;
	public int highlightColor = 0xFFFF0000;
	public int titleColor = Color.WHITE;

	public int dayNumber;
    public int weekNumber;
    public int slotNumber;
    /**
     * Database ID of the slot's first entry. Entry i of this slot uses ID baseId + i, both for
     * reads here and for writes from the dialogs.
     */
    public int baseId;

    /**
     * Filled by loadSchedule in ascending ID order. Indices 0 to 2 match the three rows on screen
     * and the index carried by the edit tasks.
     */
    public String[] equations;
    /**
     * Each entry is {start, end}.
     */
    public int[][] ranges;
    
    public String weekTitle;
    public String numbersLabel;
    public String equationsLabel;
	
	public Vector2 touchPoint;
		
	/**
	 * Touch rectangles paired with rows: rowBounds8, 7 and 6 go with ranges 0, 1 and 2, and
	 * rowBounds4, 3 and 2 go with equations 0, 1 and 2. The iconBounds share those y values in a
	 * narrow strip at the left.
	 */
	public Bounds rowBounds8, rowBounds7, rowBounds6;
	public Bounds rowBounds4, rowBounds3, rowBounds2;
	public Bounds iconBounds8, iconBounds7, iconBounds6;
	public Bounds iconBounds4, iconBounds3, iconBounds2;
	
	public String range1Text, range2Text, range3Text;
	public String equation1Text, equation2Text, equation3Text;
	
	/**
	 * Between touch down and touch up, update keeps at most one of these flags set, and render
	 * draws that row in highlightColor.
	 */
	public boolean range1Pressed = false;
	public boolean range2Pressed = false;
	public boolean range3Pressed = false;
	public boolean equation1Pressed = false;
	public boolean equation2Pressed = false;
	public boolean equation3Pressed = false;
	
	/**
	 * Resource strings read once in the constructor; the edit tasks and dialogs use them for
	 * titles and toasts.
	 */
	public String rangeTitle;
    public String rangeMessage;
    public String rangeEmptyMessage;
    public String rangeOrderMessage;
    public String rangeAllowedMessage;
    public String equationTitle;
    public String equationMessage;
	    
	public ScheduleScreen2(KidsMathGame game) {
		super(game);
		 
		this.game = game;
		// World size 320 by 480; touch points are converted into these units with screenToWorld
		// before hit testing.
		this.viewport = new Viewport(surface, 320.0f, 480.0f);
		this.batch = this.game.gameLoader;
		this.touchPoint = new Vector2();

		// Section header texts, each with a colon appended.
		numbersLabel = 
				TextUtil.appendResourceString(this.game, R.string.numbers, 
				new StringBuilder(), ":");
		equationsLabel =
				TextUtil.appendResourceString(this.game, R.string.equations, 
				new StringBuilder(), ":");

		this.rangeTitle = this.game.getResources().getString(R.string.number_range);
        this.rangeMessage = this.game.getResources().getString(R.string.range_message);
        this.rangeEmptyMessage = this.game.getResources().getString(R.string.range_empty_message);
        this.rangeOrderMessage = this.game.getResources().getString(R.string.range_order_message);
        this.rangeAllowedMessage = this.game.getResources().getString(R.string.range_alllowed_message);
        this.equationTitle = this.game.getResources().getString(R.string.equation);
        this.equationMessage = this.game.getResources().getString(R.string.equation_message);
	}
		
	@Override
	public Screen show()
	{
		this.game.showBanner(true);
		return this;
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
	public void update(float deltaTime) 
	{
		// Touch input
		this.touchEvents = ((Input) ((GameActivity) this.sink).input).getTouchEvents();
		
		// Key input
		this.keyEvents = ((Input) ((GameActivity) this.sink).input).getKeyEvents();
		// Key events are handled before touches, so the back key can leave the screen before any
		// touch in the same frame is processed.
		for (int i = 0; i < this.keyEvents.size(); i++)
		{
			this.currentKeyEvent = this.keyEvents.get(i);
			// Back key released
			if (this.currentKeyEvent.type == 1 && this.currentKeyEvent.keyCode == 4)
			{
				// Shows the banner, hands the week screen to the sink, and returns so the rest of
				// this frame's input is skipped.
				Assets.playSound(Assets.clickSound);
				Sink sink = this.sink;
				WeekScreen s = KidsMathGame.weekScreen;
				s.game.showBanner(true);
				sink.accept(s);
				return;
			}
		}
		
		for (int i = 0; i < touchEvents.size(); i++)
		{
			// Touch down
			this.currentTouchEvent = touchEvents.get(i);
			// On touch down all six flags are cleared first. The else-if chain then marks at most
			// one row: the first whose bounds Collisions.pointInBounds accepts for the touch point.
			if (this.currentTouchEvent.type == 0)
			{
				this.touchPoint.x = this.currentTouchEvent.x;
				this.touchPoint.y = this.currentTouchEvent.y;
				this.viewport.screenToWorld(this.touchPoint);
				this.range1Pressed = false;
		    	this.range2Pressed = false;
		    	this.range3Pressed = false;
		    	this.equation1Pressed = false;
		    	this.equation2Pressed = false;
		    	this.equation3Pressed = false;
				if (Collisions.pointInBounds(this.rowBounds8, this.touchPoint))
					this.range1Pressed = true;
				else if (Collisions.pointInBounds(this.rowBounds7, this.touchPoint))
					this.range2Pressed = true;
				else if (Collisions.pointInBounds(this.rowBounds6, this.touchPoint))
					this.range3Pressed = true;
				else if (Collisions.pointInBounds(this.rowBounds4, this.touchPoint))
					this.equation1Pressed = true;
				else if (Collisions.pointInBounds(this.rowBounds3, this.touchPoint))
					this.equation2Pressed = true;
				else if (Collisions.pointInBounds(this.rowBounds2, this.touchPoint))
					this.equation3Pressed = true;
			}
			
			// Touch up
			if (this.currentTouchEvent.type == 1)
			{
				// A row acts only when the release lands inside the same bounds as the press, so
				// sliding off a row cancels it.
				this.touchPoint.x = this.currentTouchEvent.x;
				this.touchPoint.y = this.currentTouchEvent.y;
				this.viewport.screenToWorld(this.touchPoint);
				if (this.range1Pressed)
				{
					if (Collisions.pointInBounds(this.rowBounds8, this.touchPoint))
					{
						Assets.playSound(Assets.clickSound);
						Sink sink = this.sink;
						NumberRangeScreen s = KidsMathGame.resultScreen;
						// This screen is passed along with the range pair so the next screen
						// receives a reference to it.
						s.setRange(this.ranges[0][0], this.ranges[0][1], this);
						sink.accept(s);						
					}
                }			
				if (this.range2Pressed)
				{
					if (Collisions.pointInBounds(this.rowBounds7, this.touchPoint))
					{
						Assets.playSound(Assets.clickSound);
						Sink sink = this.sink;
						NumberRangeScreen s = KidsMathGame.resultScreen;
						s.setRange(this.ranges[1][0], this.ranges[1][1], this);
						sink.accept(s);						
					}
                }			
				if (this.range3Pressed)
				{
					if (Collisions.pointInBounds(this.rowBounds6, this.touchPoint))
					{
						Assets.playSound(Assets.clickSound);
						Sink sink = this.sink;
						NumberRangeScreen s = KidsMathGame.resultScreen;
						s.setRange(this.ranges[2][0], this.ranges[2][1], this);
						sink.accept(s);						
					}
                }			
				if (this.equation1Pressed)
				{
					if (Collisions.pointInBounds(this.rowBounds4, this.touchPoint))
					{
						Assets.playSound(Assets.clickSound);
						Sink sink = this.sink;
						GameScreen gs = KidsMathGame.gameScreen;
						// The game screen receives the equation text and this screen.
						gs.open(this.equations[0], this);
						sink.accept(gs);
					}
                }			
				if (this.equation2Pressed)
				{
					if (Collisions.pointInBounds(this.rowBounds3, this.touchPoint))
					{
						Assets.playSound(Assets.clickSound);
						Sink sink = this.sink;
						GameScreen gs = KidsMathGame.gameScreen;
						gs.open(this.equations[1], this);
						sink.accept(gs);
					}
                }			
				if (this.equation3Pressed)
				{
					if (Collisions.pointInBounds(this.rowBounds2, this.touchPoint))
					{
						Assets.playSound(Assets.clickSound);
						Sink sink = this.sink;
						GameScreen gs = KidsMathGame.gameScreen;
						gs.open(this.equations[2], this);
						sink.accept(gs);
					}
                }			
				// Icon hits are checked on release only, with no press flag, and only when the
				// child lock is off; the lock also changes which icon render draws.
				if (!SettingsFlags.childLockEnabled)
				{
				    if (Collisions.pointInBounds(this.iconBounds8, this.touchPoint))
				    {
				    	Assets.playSound(Assets.clickSound);
                        editRange(0);
				    }
    
				    if (Collisions.pointInBounds(this.iconBounds7, this.touchPoint))
				    {
    					Assets.playSound(Assets.clickSound);
					    editRange(1);
				    }
    
    				if (Collisions.pointInBounds(this.iconBounds6, this.touchPoint))
    			    {
    					Assets.playSound(Assets.clickSound);
    				    editRange(2);
    				}					    
                    
    				if (Collisions.pointInBounds(this.iconBounds4, this.touchPoint))
    			    {
    					Assets.playSound(Assets.clickSound);
    				    editEquation(0);
    				}					    

    				if (Collisions.pointInBounds(this.iconBounds3, this.touchPoint))
    			    {
    					Assets.playSound(Assets.clickSound);
    				    editEquation(1);
    				}					    

    				if (Collisions.pointInBounds(this.iconBounds2, this.touchPoint))
    			    {
    					Assets.playSound(Assets.clickSound);
    				    editEquation(2);
    				}					    
				}

				// Every release clears all flags, whether or not an action ran.
				this.range1Pressed = false;
		    	this.range2Pressed = false;
		    	this.range3Pressed = false;
		    	this.equation1Pressed = false;
		    	this.equation2Pressed = false;
		    	this.equation3Pressed = false;
			}
		}
	}

	/**
	 * Posts the edit task to the activity's handler, so the dialog is built when that handler runs
	 * the task rather than inside update; rangeNumber is the 0-based index into ranges.
	 */
	public void editRange(int rangeNumber)
	{
		Sink sink = this.sink;
		((GameActivity) sink).handler.post(
				new RangeEditTask(this, rangeNumber));
	}

	/**
	 * Same as editRange, for an equation index from 0 to 2.
	 */
	public void editEquation(int equationNumber)
	{
		Sink sink = this.sink;
		((GameActivity) sink).handler.post(
				new ScheduleEquationEditTask(this, equationNumber));
	}

	@Override
	public void render(float deltaTime)
	{
		GL10 gl = this.surface.gl;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		this.viewport.apply();
		
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		this.batch.begin(Assets.loadMenuAtlas());

		// Draws five stripes of height rowHeight centred at x 160, at y = rowHeight/2 + i * 2 *
		// rowHeight; for example i = 2 gives 195.75. The next draw is a 45-unit bar at the top,
		// centred at y 457.5.
		for (int i = 0; i < 5; i++)
			this.batch.draw( 
				160.0f, ((float) i) * this.rowHeight * 2.0f + this.rowHeight / 2.0f, 
				320.0f, this.rowHeight,
				Assets.volumeOnRegion);

		this.batch.draw(160.0f, 480.0f - 45.0f / 2.0f, 320.0f, 45.0f, Assets.volumeOffRegion);
		this.batch.end();

		FontRenderer boldFont = Assets.boldFont;
		boldFont.setColorInt(this.normalColor);
		boldFont.scaleX = boldFont.scaleY = this.textScale;
		
		// The bounds depend only on rowHeight, so they are built once on the first frame and
		// reused.
		if (this.layoutPending)
		{
			// These bounds make it easier to do collision checking.
			this.rowBounds8 = new Bounds(60.0f, this.rowHeight * 8.0f, 270.0f, this.rowHeight);
			this.rowBounds7 = new Bounds(60.0f, this.rowHeight * 7.0f, 270.0f, this.rowHeight);
			this.rowBounds6 = new Bounds(60.0f, this.rowHeight * 6.0f, 270.0f, this.rowHeight);
			this.rowBounds4 = new Bounds(60.0f, this.rowHeight * 4.0f, 270.0f, this.rowHeight);
			this.rowBounds3 = new Bounds(60.0f, this.rowHeight * 3.0f, 270.0f, this.rowHeight);
			this.rowBounds2 = new Bounds(60.0f, this.rowHeight * 2.0f, 270.0f, this.rowHeight);
			
			this.iconBounds8 = new Bounds(10.0f, this.rowHeight * 8.0f, 40.0f, this.rowHeight);
			this.iconBounds7 = new Bounds(10.0f, this.rowHeight * 7.0f, 40.0f, this.rowHeight);
			this.iconBounds6 = new Bounds(10.0f, this.rowHeight * 6.0f, 40.0f, this.rowHeight);
			this.iconBounds4 = new Bounds(10.0f, this.rowHeight * 4.0f, 40.0f, this.rowHeight);
			this.iconBounds3 = new Bounds(10.0f, this.rowHeight * 3.0f, 40.0f, this.rowHeight);
			this.iconBounds2 = new Bounds(10.0f, this.rowHeight * 2.0f, 40.0f, this.rowHeight);
			
			this.layoutPending = false;			
		}
		
		// Rows 0 and 4 hold the section labels at x 160; rows 1 to 3 hold the ranges and rows 5 to
		// 7 the equations, all at x 60.
		float x;
		x = 160.0f;
		TextUtil.drawRow(this.rowHeight, 0.0f, this.textWidth, boldFont, this.numbersLabel, x);

		// Unpressed rows are drawn here in normalColor, and the pressed one later in
		// highlightColor, so each row is drawn once per frame.
		if (!this.range1Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 1.0f, this.textWidth, boldFont, this.range1Text, x);
        }

		if (!this.range2Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 2.0f, this.textWidth, boldFont, this.range2Text, x);
        }

		if (!this.range3Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 3.0f, this.textWidth, boldFont, this.range3Text, x);
        }

		x = 160.0f;
		TextUtil.drawRow(this.rowHeight, 4.0f, this.textWidth, boldFont, this.equationsLabel, x);

		if (!this.equation1Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 5.0f, this.textWidth, boldFont, this.equation1Text, x);
        }
		
		if (!this.equation2Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 6.0f, this.textWidth, boldFont, this.equation2Text, x);
        }
		
		if (!this.equation3Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 7.0f, this.textWidth, boldFont, this.equation3Text, x);
        }

		boldFont.end();
		
		this.batch.begin(Assets.loadMenuAtlas());
		
		float y;
		float iconWidth, iconHeight;
		iconWidth = iconHeight = 32.0f;
		x = 20.0f;
		// The same six icon spots get speakerRegion when the child lock is on and restartRegion
		// when it is off. Text rows 0 and 4 get no icon.
		if (SettingsFlags.childLockEnabled)
		{
			y = TextUtil.computeRowY(this.rowHeight, 1.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.speakerRegion);
			y = TextUtil.computeRowY(this.rowHeight, 2.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.speakerRegion);
			y = TextUtil.computeRowY(this.rowHeight, 3.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.speakerRegion);
			y = TextUtil.computeRowY(this.rowHeight, 5.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.speakerRegion);
			y = TextUtil.computeRowY(this.rowHeight, 6.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.speakerRegion);
			y = TextUtil.computeRowY(this.rowHeight, 7.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.speakerRegion);
		}
		else
		{
			y = TextUtil.computeRowY(this.rowHeight, 1.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.restartRegion);
			y = TextUtil.computeRowY(this.rowHeight, 2.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.restartRegion);
			y = TextUtil.computeRowY(this.rowHeight, 3.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.restartRegion);
			y = TextUtil.computeRowY(this.rowHeight, 5.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.restartRegion);
			y = TextUtil.computeRowY(this.rowHeight, 6.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.restartRegion);
			y = TextUtil.computeRowY(this.rowHeight, 7.0f, this.textWidth, 18.0f);
			this.batch.draw(x, y, iconWidth, iconHeight, Assets.restartRegion);
		}
		this.batch.end();
		
		// Second pass: only the row whose flag is set, at the same position as in the first pass.
		boldFont.setColorInt(this.highlightColor);
		boldFont.scaleX = boldFont.scaleY = this.textScale;
				
		if (this.range1Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 1.0f, this.textWidth, boldFont, this.range1Text, x);
        }
		
		if (this.range2Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 2.0f, this.textWidth, boldFont, this.range2Text, x);
        }
		
		if (this.range3Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 3.0f, this.textWidth, boldFont, this.range3Text, x);
        }
		
		if (this.equation1Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 5.0f, this.textWidth, boldFont, this.equation1Text, x);
        }
		
		if (this.equation2Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 6.0f, this.textWidth, boldFont, this.equation2Text, x);
        }
		
		if (this.equation3Pressed)
		{
			x = 60.0f;
			TextUtil.layoutText(this.rowHeight, 7.0f, this.textWidth, boldFont, this.equation3Text, x);
        }
		
		boldFont.end();
		
		boldFont.setColorInt(this.titleColor);
		
		// The title uses a smaller scale, 0.27, and sits one line height plus 4 units below the
		// top edge.
		boldFont.scaleX = boldFont.scaleY = this.textScale - 0.03f;
		boldFont.drawCenteredX(this.weekTitle, 160.0f, 480.0f - boldFont.getLineHeight() - 4.0f);
		boldFont.end();
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Stores week, day and slot, builds the title, derives baseId, and reloads both arrays and the
	 * six row texts. The dialogs call it again after a save, so edits show without leaving the
	 * screen.
	 */
	public ScheduleScreen2 loadSchedule(int weekNumInYear, int dayNumInWeek, int dayIndInSchedule)
	{
		this.game.showBanner(true);
		
		this.weekNumber = weekNumInYear;
		this.dayNumber = dayNumInWeek;
		this.slotNumber = dayIndInSchedule;
		
		// For week 2, day 3, slot 2 the title reads: week label, "2 - ", day label, "3 - # 2".
		this.weekTitle = this.game.getResources().getString(R.string.week) + " " + 
        ((Integer) this.weekNumber).toString() + " - " + 
        this.game.getResources().getString(R.string.day) + " " + 
        ((Integer) this.dayNumber).toString() + " - # " +
        ((Integer) this.slotNumber).toString();
		
		// Three entries per slot, three slots per day, seven days per week
		this.baseId = 1 + (this.slotNumber - 1) * 3 + (this.dayNumber -1) * 9 + (this.weekNumber -1) * 63;

		// With week 2, day 3, slot 2, baseId is 1 + 3 + 18 + 63 = 85, so this slot's entries use
		// IDs 85, 86 and 87.
		SQLiteDatabase db = SettingsFlags.preferences.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT ID, EQUATION FROM SCHEDULE_EQUATIONS WHERE ID >= " + this.baseId +
				" AND ID <=" + (this.baseId + 3) + " ORDER BY ID ASC", null);
		String[] loadedEquations;
		// Rows are copied in ascending ID order. An empty result leaves null and raises
		// SQLiteConstraintException once the cursor and database are closed.
		if (cursor.getCount() > 0)
		{
			loadedEquations = new String[cursor.getCount()];
			cursor.moveToFirst();
			int row = 0;
			while (!cursor.isAfterLast())
			{
				loadedEquations[row] = cursor.getString(cursor.getColumnIndex("EQUATION"));
				row++;
				cursor.moveToNext();
			}
		}
		else
			loadedEquations = null;
		cursor.close();
		db.close();
		if (loadedEquations == null)
			throw new SQLiteConstraintException(
					"No ranges found during getThreeConsecutiveScheduleEquations");
		this.equations = loadedEquations;

		db = SettingsFlags.preferences.getReadableDatabase();
		cursor = db.rawQuery(
				"SELECT ID, START, END FROM SCHEDULE_RANGES WHERE ID >= " + this.baseId +
				" AND ID <=" + (this.baseId + 3) + " ORDER BY ID ASC", null);
		int[][] loadedRanges = null;
		if (cursor.getCount() > 0)
		{
			loadedRanges = new int[cursor.getCount()][2];
			cursor.moveToFirst();
			int row = 0;
			while (!cursor.isAfterLast())
			{
				// START and END fill slots 0 and 1 of each pair.
				loadedRanges[row][0] = cursor.getInt(cursor.getColumnIndex("START"));
				loadedRanges[row][1] = cursor.getInt(cursor.getColumnIndex("END"));
				row++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		if (loadedRanges == null)
			throw new SQLiteConstraintException(
					"No ranges found during getThreeConsecutiveScheduleRanges");
		this.ranges = loadedRanges;

		// Reading indices 0 to 2 needs at least three rows from each query. A stored pair of 5 and
		// 20 gives the text "5 - 20".
		this.range1Text = ((Integer) this.ranges[0][0]).toString() + " - " + 
			((Integer) this.ranges[0][1]).toString();
		this.range2Text = ((Integer) this.ranges[1][0]).toString() + " - " + 
			((Integer) this.ranges[1][1]).toString();
		this.range3Text = ((Integer) this.ranges[2][0]).toString() + " - " + 
			((Integer) this.ranges[2][1]).toString();
		
		this.equation1Text = this.equations[0];
		this.equation2Text = this.equations[1];
		this.equation3Text = this.equations[2];
		
		return this;
	}
}
