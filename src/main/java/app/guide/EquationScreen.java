/*
 * Draws nine rows of equations read from consecutive IDs of the EQUATIONS table and turns taps
 * into actions. loadEquations must run first: it sets firstId and title and fills both the
 * equations array and the equation0..equation8 fields that render draws. A tap on a row's answer
 * box opens the game screen with that equation. A tap on its edit box posts an EquationEditTask,
 * whose dialog writes the new text to the row with ID firstId + index and then calls loadEquations
 * again. The back key returns to the menu screen. The child lock flag blocks edit taps and swaps
 * the row icons.
 */
package app.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import util.text.TextUtil;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import render.font.SpriteBatch;
import render.font.Viewport;
import app.geometry.Bounds;
import app.geometry.Vector2;
import util.collision.Collisions;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EquationScreen extends Screen {

    // General fields
    public KidsMathGame game;
    /**
     * A 320 by 480 world; touch points are converted through it before any box test, so every box
     * coordinate is in these units.
     */
    public Viewport camera;
    public SpriteBatch renderer;
    public Vector2 touchPoint;

    // Menu choices
    public String title;                       // Set by caller
    /**
     * Copies of equations[0..8], drawn by render; only loadEquations refreshes them, so writing
     * into the equations array alone does not change what is shown.
     */
    public String equation0, equation1, equation2, equation3, equation4,
            equation5, equation6, equation7, equation8; // From the EQUATIONS table
    /**
     * Box N is built at y = rowHeight * (N + 1). Answer boxes start at x = 60 and are 270 wide;
     * edit boxes start at x = 10 and are 40 wide, next to the row icons.
     */
    public Bounds editBox0, editBox1, editBox2, editBox3, editBox4,
            editBox5, editBox6, editBox7, editBox8,
            answerBox0, answerBox1, answerBox2, answerBox3, answerBox4,
            answerBox5, answerBox6, answerBox7, answerBox8;
    /**
     * Set on touch down and cleared on the next touch up; the else-if chain in update keeps at
     * most one of them true. A true flag moves that row's text into the red pass of render.
     */
    public boolean equation0Pressed = false, equation1Pressed = false, equation2Pressed = false,
            equation3Pressed = false, equation4Pressed = false, equation5Pressed = false,
            equation6Pressed = false, equation7Pressed = false, equation8Pressed = false;

    /**
     * The boxes stay null until the first render builds them, and the touch handling in update
     * reads them, so one frame has to be drawn before touches are tested.
     */
    public boolean needsLayout = true;         // Only layout screen after first render...

    // Text display fields
    public float rowHeight = 43.5f;            // Pixels per row for text boxes
    /**
     * Passed with rowHeight and the row index to TextUtil for both the text and the icon
     * positions, so a change here moves text and icons together.
     */
    public float rowOffset = 395.5f;           // Row layout offset
    public float textScale = 0.3f;             // Text scale
    public int defaultColor = 0xFF0D4764;      // Default text color
    public int pressedColor = 0xFFFF0000;      // Pressed highlight red
    public int titleColor = 0xFFFFFFFF;        // Title color, white
    /**
     * Read once from the string resources and passed to every edit dialog as its message.
     */
    public String equationMessage;

    /**
     * The sprite batch is shared with the game's loader, not created here.
     */
    public EquationScreen(KidsMathGame game) {
        super(game);
        this.game = game;
        camera = new Viewport(surface, 320, 480);
        renderer = this.game.gameLoader;
        touchPoint = new Vector2();
        equationMessage = this.game.getResources().getString(R.string.equation_message);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(float deltaTime) {

        // The clear color set below is only used by the next glClear, so each frame is cleared
        // with the color left by the frame before.
        GL10 gl = surface.gl;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        camera.apply();
        gl.glClearColor(1, 1, 1, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Draw menu background
        renderer.begin(Assets.loadMenuAtlas());
        // Five strips 43.5 high placed every 87 units: i = 0 gives y = 21.75 and i = 4 gives y =
        // 369.75, so strips alternate with uncovered gaps of the same height. The extra draw at y
        // = 457.5, 45 high, fills the band at the top.
        for (int i = 0; i < 5; i++) {
            renderer.draw(160, i * rowHeight * 2 + rowHeight / 2, 320, rowHeight, Assets.volumeOnRegion);
        }
        // Fill to bottom
        renderer.draw(160, 457.5f, 320, 45, Assets.volumeOffRegion);
        renderer.end();


        // Lines to draw
        // Common to all fonts
        Assets.boldFont.setColorInt(defaultColor);
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = textScale;

        // Builds the boxes only once; rowHeight changes made later do not move the hit areas but
        // do move the drawn text.
        if (needsLayout) {

            // answerBox8 gets the largest y, 9 * 43.5 = 391.5, and update tests it for equation0,
            // so the box numbers run opposite to the row numbers.
            answerBox8 = new Bounds(60, rowHeight * 9, 270, rowHeight);
            answerBox7 = new Bounds(60, rowHeight * 8, 270, rowHeight);
            answerBox6 = new Bounds(60, rowHeight * 7, 270, rowHeight);
            answerBox5 = new Bounds(60, rowHeight * 6, 270, rowHeight);
            answerBox4 = new Bounds(60, rowHeight * 5, 270, rowHeight);
            answerBox3 = new Bounds(60, rowHeight * 4, 270, rowHeight);
            answerBox2 = new Bounds(60, rowHeight * 3, 270, rowHeight);
            answerBox1 = new Bounds(60, rowHeight * 2, 270, rowHeight);
            answerBox0 = new Bounds(60, rowHeight * 1, 270, rowHeight);

            editBox8 = new Bounds(10, rowHeight * 9, 40, rowHeight);
            editBox7 = new Bounds(10, rowHeight * 8, 40, rowHeight);
            editBox6 = new Bounds(10, rowHeight * 7, 40, rowHeight);
            editBox5 = new Bounds(10, rowHeight * 6, 40, rowHeight);
            editBox4 = new Bounds(10, rowHeight * 5, 40, rowHeight);
            editBox3 = new Bounds(10, rowHeight * 4, 40, rowHeight);
            editBox2 = new Bounds(10, rowHeight * 3, 40, rowHeight);
            editBox1 = new Bounds(10, rowHeight * 2, 40, rowHeight);
            editBox0 = new Bounds(10, rowHeight * 1, 40, rowHeight);

            needsLayout = false;
        }

        // First text pass in the default color, for the rows that are not pressed; pressed rows
        // are skipped here and drawn later in red.
        if (!equation0Pressed)
            TextUtil.layoutText(rowHeight, 0, rowOffset, Assets.boldFont, equation0, 60);

        if (!equation1Pressed)
            TextUtil.layoutText(rowHeight, 1, rowOffset, Assets.boldFont, equation1, 60);

        if (!equation2Pressed)
            TextUtil.layoutText(rowHeight, 2, rowOffset, Assets.boldFont, equation2, 60);

        if (!equation3Pressed)
            TextUtil.layoutText(rowHeight, 3, rowOffset, Assets.boldFont, equation3, 60);

        if (!equation4Pressed)
            TextUtil.layoutText(rowHeight, 4, rowOffset, Assets.boldFont, equation4, 60);

        if (!equation5Pressed)
            TextUtil.layoutText(rowHeight, 5, rowOffset, Assets.boldFont, equation5, 60);

        if (!equation6Pressed)
            TextUtil.layoutText(rowHeight, 6, rowOffset, Assets.boldFont, equation6, 60);

        if (!equation7Pressed)
            TextUtil.layoutText(rowHeight, 7, rowOffset, Assets.boldFont, equation7, 60);

        if (!equation8Pressed)
            TextUtil.layoutText(rowHeight, 8, rowOffset, Assets.boldFont, equation8, 60);

        Assets.boldFont.end();

        renderer.begin(Assets.loadMenuAtlas());

        // With the child lock on, every row shows the speaker icon, and update ignores the edit
        // boxes; with it off, the restart icon marks the editable rows.
        if (SettingsFlags.childLockEnabled) {
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 0, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 1, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 2, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 3, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 4, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 5, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 6, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 7, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 8, rowOffset, 18), 32f, 32f, Assets.speakerRegion);
        } else {
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 0, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 1, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 2, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 3, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 4, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 5, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 6, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 7, rowOffset, 18), 32f, 32f, Assets.restartRegion);
            renderer.draw(20, TextUtil.computeRowY(rowHeight, 8, rowOffset, 18), 32f, 32f, Assets.restartRegion);
        }
        renderer.end();

        // Common to all fonts
        Assets.boldFont.setColorInt(pressedColor);
        // Second text pass in red, drawn after the icon batch, covering only the row whose pressed
        // flag is set, which is at most one row.
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = textScale;

        if (equation0Pressed)
            TextUtil.layoutText(rowHeight, 0, rowOffset, Assets.boldFont, equation0, 60);

        if (equation1Pressed)
            TextUtil.layoutText(rowHeight, 1, rowOffset, Assets.boldFont, equation1, 60);

        if (equation2Pressed)
            TextUtil.layoutText(rowHeight, 2, rowOffset, Assets.boldFont, equation2, 60);

        if (equation3Pressed)
            TextUtil.layoutText(rowHeight, 3, rowOffset, Assets.boldFont, equation3, 60);

        if (equation4Pressed)
            TextUtil.layoutText(rowHeight, 4, rowOffset, Assets.boldFont, equation4, 60);

        if (equation5Pressed)
            TextUtil.layoutText(rowHeight, 5, rowOffset, Assets.boldFont, equation5, 60);

        if (equation6Pressed)
            TextUtil.layoutText(rowHeight, 6, rowOffset, Assets.boldFont, equation6, 60);

        if (equation7Pressed)
            TextUtil.layoutText(rowHeight, 7, rowOffset, Assets.boldFont, equation7, 60);

        if (equation8Pressed)
            TextUtil.layoutText(rowHeight, 8, rowOffset, Assets.boldFont, equation8, 60);

        Assets.boldFont.end();

        // Render title separately so we can center
        Assets.boldFont.setColorInt(titleColor);
        // The title uses a scale 0.04 larger than the rows and is centered on x = 160, one line
        // height below the top of the 480-high view.
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = textScale + .04f;
        Assets.boldFont.drawCenteredX(title, 160, 480 - Assets.boldFont.getLineHeight());
        Assets.boldFont.end();

        // Blending is turned on again at the start of each render, so turning it off here only
        // affects drawing done outside this screen.
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public Screen show() {
        // Asks the game to show its banner; loadEquations makes the same call.
        game.showBanner(true);
        return this;
    }

    @Override
    public void dispose() {
    }

    /**
     * Hold this frame's input lists and the event being handled; they are overwritten at the start
     * of every update.
     */
    public List<TouchEvent> pointerEvents;
    public TouchEvent currentPointerEvent;
    public List<KeyEvent> keyEvents;
    public KeyEvent currentKeyEvent;

    @Override
    public void update(float deltaTime) {

        // Both lists are taken from the activity's input object on each update before either of
        // them is walked.
        pointerEvents = ((Input)((GameActivity)sink).input).getTouchEvents();
        keyEvents = ((Input)((GameActivity)sink).input).getKeyEvents();

        // Always respond to android buttons
        for (int i = 0; i < keyEvents.size(); i++) {
            // Key events are checked before any touch, so a back release leaves the method before
            // any tap in the same frame is handled.
            currentKeyEvent = keyEvents.get(i);
            // Back key released
            if (currentKeyEvent.type == 1
                    && currentKeyEvent.keyCode == 4) {
                Assets.playSound(Assets.clickSound);
                // The menu is activated before the switch, and the return stops this screen from
                // handling any more events.
                KidsMathGame.menuScreen.activateMenu();
                sink.accept(KidsMathGame.menuScreen);
                return;
            }
        }

        // Events are handled in order, so a down and an up in the same list act as a full tap
        // within one frame.
        for (int i = 0; i < pointerEvents.size(); i++) {

            currentPointerEvent = pointerEvents.get(i);
            // Touch down
            if (currentPointerEvent.type == 0) {
                touchPoint.x = currentPointerEvent.x;
                touchPoint.y = currentPointerEvent.y;
                camera.screenToWorld(touchPoint);

                // Each touch down first clears every flag, so only the row under the latest touch
                // stays selected.
                equation0Pressed = equation1Pressed = equation2Pressed = equation3Pressed
                        = equation4Pressed = equation5Pressed = equation6Pressed
                        = equation7Pressed = equation8Pressed = false;

                // Rows are tested in the order answerBox8 down to answerBox0, which pairs
                // equation0 with answerBox8 and equation8 with answerBox0, matching the checks on
                // touch up.
                if (Collisions.pointInBounds(answerBox8, touchPoint))
                    equation0Pressed = true;
                else if (Collisions.pointInBounds(answerBox7, touchPoint))
                    equation1Pressed = true;
                else if (Collisions.pointInBounds(answerBox6, touchPoint))
                    equation2Pressed = true;
                else if (Collisions.pointInBounds(answerBox5, touchPoint))
                    equation3Pressed = true;
                else if (Collisions.pointInBounds(answerBox4, touchPoint))
                    equation4Pressed = true;
                else if (Collisions.pointInBounds(answerBox3, touchPoint))
                    equation5Pressed = true;
                else if (Collisions.pointInBounds(answerBox2, touchPoint))
                    equation6Pressed = true;
                else if (Collisions.pointInBounds(answerBox1, touchPoint))
                    equation7Pressed = true;
                else if (Collisions.pointInBounds(answerBox0, touchPoint))
                    equation8Pressed = true;
            }

            // Touch up
            if (currentPointerEvent.type == 1) {
                touchPoint.x = currentPointerEvent.x;
                touchPoint.y = currentPointerEvent.y;
                camera.screenToWorld(touchPoint);

                // Tapped an answer box
                if (equation0Pressed && Collisions.pointInBounds(answerBox8, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    // A row opens only when the finger goes down and comes up inside the same
                    // answer box; the text sent is taken from the equations array and this screen
                    // is passed along with it.
                    KidsMathGame.gameScreen.open(equations[0], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation1Pressed && Collisions.pointInBounds(answerBox7, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[1], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation2Pressed && Collisions.pointInBounds(answerBox6, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[2], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation3Pressed && Collisions.pointInBounds(answerBox5, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[3], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation4Pressed && Collisions.pointInBounds(answerBox4, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[4], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation5Pressed && Collisions.pointInBounds(answerBox3, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[5], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation6Pressed && Collisions.pointInBounds(answerBox2, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[6], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation7Pressed && Collisions.pointInBounds(answerBox1, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[7], this);
                    sink.accept(KidsMathGame.gameScreen);
                }
                if (equation8Pressed && Collisions.pointInBounds(answerBox0, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.gameScreen.open(equations[8], this);
                    sink.accept(KidsMathGame.gameScreen);
                }

                // Tapped an edit box
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox8, touchPoint)) {
                    // Edit taps need no touch-down state: any release inside an edit box while the
                    // child lock is off schedules the edit, using the same reversed box-to-row
                    // pairing.
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(0);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox7, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(1);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox6, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(2);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox5, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(3);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox4, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(4);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox3, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(5);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox2, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(6);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox1, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(7);
                }
                if (!SettingsFlags.childLockEnabled && Collisions.pointInBounds(editBox0, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    scheduleEdit(8);
                }

                // Reset pressed flags
                equation0Pressed = equation1Pressed = equation2Pressed = equation3Pressed
                        = equation4Pressed = equation5Pressed = equation6Pressed
                        = equation7Pressed = equation8Pressed = false;

            }
        }
    }


    /**
     * The ID of row 0; row i is stored under ID firstId + i, which the edit dialog uses when it
     * updates the table (firstId 10, row 3 is ID 13).
     */
    public int firstId; // Id of the first equation shown

    /**
     * The edit is not shown from update; a task carrying this screen and the row index is posted
     * to the activity's handler, and that task builds the dialog.
     */
    public void scheduleEdit(int Index) {
        ((GameActivity)sink).handler.post(new EquationEditTask(this, Index));
    }

    /**
     * bottomId becomes firstId and displayTitle becomes the title. The nine rows read here replace
     * both the equations array and the equation0..equation8 fields. The method returns this
     * screen, so the caller can pass the result on directly.
     */
    public EquationScreen loadEquations(int bottomId, String displayTitle) {

        game.showBanner(true);
        title = displayTitle;
        firstId = bottomId;    // Class level for access if updating DB
        Cursor c;
        String[] tempEquations = null;

        // Read from SQL here
        SQLiteDatabase db = SettingsFlags.preferences.getReadableDatabase();
        // Selects a window of nine IDs: firstId 10 reads IDs 10 to 18. The bounds are ints, so no
        // quoting is involved in building the query.
        String query = "SELECT ID, EQUATION FROM EQUATIONS" + " WHERE ID >= " + firstId +
                " AND ID < " + (firstId + 9) + " ORDER BY ID ASC";
        c = db.rawQuery(query, null);
        // The array is sized to the rows actually returned. Ascending ID order puts row k at index
        // k only when all nine IDs exist; the copies below also read indexes 0 to 8, so all nine
        // rows are needed.
        if (c.getCount() > 0) {
            tempEquations = new String[c.getCount()];
            int j = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // The column is found by name rather than by its position in the SELECT list.
                tempEquations[j++] = c.getString(c.getColumnIndex("EQUATION"));
                c.moveToNext();
            }
        }
        // The cursor and the database are both closed before the empty check, so the throw below
        // leaves nothing open.
        c.close();
        db.close();

        // Notify failure
        if (tempEquations == null) {
            // With no rows at all, the old equations and title fields stay as they were, but title
            // and firstId have already been replaced above.
            throw new SQLiteConstraintException("No equations found during " +
                    "getTenConsecutiveEquations");
        }

        // The edit dialog writes into this array by row index before saving to the table.
        equations = tempEquations;   // Class level for access if updating DB

        // The fields are copied one by one for render; equations and these copies stay in step
        // only when they are updated through this method.
        equation0 = tempEquations[0];
        equation1 = tempEquations[1];
        equation2 = tempEquations[2];
        equation3 = tempEquations[3];
        equation4 = tempEquations[4];
        equation5 = tempEquations[5];
        equation6 = tempEquations[6];
        equation7 = tempEquations[7];
        equation8 = tempEquations[8];

        return this;
    }

    /**
     * Indexed by row number 0 to 8. The edit dialog writes into it, and touch up in update reads
     * from it when opening the game screen.
     */
    public String[] equations; // Equations shown on this screen

}
