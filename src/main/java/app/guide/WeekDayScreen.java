/*
 * Lists the seven days of a chosen week as tappable rows and opens the week screen for the day
 * that is tapped. setWeek stores the week number and builds the title. render draws striped bands,
 * the day labels and the title, and on its first call it creates the row hit areas that update
 * relies on. update records a press on touch down; when the release lands on the same row, it
 * passes the week and day to the week screen and switches to it. The back key asks the schedule
 * screen to go back and returns to it.
 */
package app.guide;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import util.collision.Collisions;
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

public class WeekDayScreen extends Screen {
    public int weekNumber;
    public KidsMathGame game;
    public Viewport camera;
    public SpriteBatch spriteBatch;
    public List<TouchEvent> touchEvents;
    public TouchEvent touchEvent;
    public List<KeyEvent> keyEvents;
    public KeyEvent keyEvent;
    public Vector2 touchPoint;
    /**
     * One full-width hit band of 320 by 43.5 per day, with day 1 highest on screen.
     */
    public Bounds day1Bounds;
    public Bounds day2Bounds;
    public Bounds day3Bounds;
    public Bounds day4Bounds;
    public Bounds day5Bounds;
    public Bounds day6Bounds;
    public Bounds day7Bounds;
    /**
     * The row hit areas are created on the first render, and update needs them to be set before
     * it tests touches.
     */
    public boolean firstFrame = true;
    /**
     * At most one flag is set, by the latest touch down, and touch up clears them all.
     */
    public boolean day1Pressed = false;
    public boolean day2Pressed = false;
    public boolean day3Pressed = false;
    public boolean day4Pressed = false;
    public boolean day5Pressed = false;
    public boolean day6Pressed = false;
    public boolean day7Pressed = false;
    /**
     * Ten rows of 43.5 fill 435 units, leaving 45 at the top of the 480-high world for the title
     * strip.
     */
    public float labelWidth = 352f;
    public float rowHeight = 43.5f;
    public float fontScale = 0.3f;
    public int inactiveColor;
    public int activeColor;
    public int titleColor;
    public String weekTitle;
    public String day1Label;
    public String day2Label;
    public String day3Label;
    public String day4Label;
    public String day5Label;
    public String day6Label;
    public String day7Label;

    public WeekDayScreen(KidsMathGame game) {
        super(game);
        this.game = game;
        // Portrait world of 320 by 480; centre x 160 is used for every strip and label.
        camera = new Viewport(surface, 320, 480);
        spriteBatch = this.game.gameLoader;
        touchPoint = new Vector2();
        // Each label is the localized day word plus a space and the day number, built once here.
        day1Label = TextUtil.appendResourceString(this.game, R.string.day, new StringBuilder(), " 1");
        day2Label = TextUtil.appendResourceString(this.game, R.string.day, new StringBuilder(), " 2");
        day3Label = TextUtil.appendResourceString(this.game, R.string.day, new StringBuilder(), " 3");
        day4Label = TextUtil.appendResourceString(this.game, R.string.day, new StringBuilder(), " 4");
        day5Label = TextUtil.appendResourceString(this.game, R.string.day, new StringBuilder(), " 5");
        day6Label = TextUtil.appendResourceString(this.game, R.string.day, new StringBuilder(), " 6");
        day7Label = TextUtil.appendResourceString(this.game, R.string.day, new StringBuilder(), " 7");
        // Colors are ARGB: dark blue for normal rows, opaque red for the pressed row, white for
        // the title.
        inactiveColor = 0xFF0D4764;
        activeColor = 0xFFFF0000;
        titleColor = 0xFFFFFFFF;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float deltaTime) {
        GL10 gl = surface.gl;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        camera.apply();

        gl.glClearColor(1, 1, 1, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.begin(Assets.loadMenuAtlas());
        // Five strips on every other row, with y centres 21.75, 108.75 and so on in steps of 87,
        // give alternating bands. The title strip is centred at 457.5, so its 45 height spans 435
        // to 480.
        for (int i = 0; i < 5; i++) {
            spriteBatch.draw(160, i * rowHeight * 2 + rowHeight/2,
                    320, rowHeight,
                    Assets.volumeOnRegion);
        }

        spriteBatch.draw(160, 457.5f,
                320, 45,
                Assets.volumeOffRegion);
        spriteBatch.end();

        // Labels are drawn in two passes, first unpressed rows in the normal color and then the
        // pressed row in the active color, so the font color changes only twice.
        Assets.boldFont.setColorInt(inactiveColor);
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale;

        if (firstFrame) {
            // Bands stack downward from y 348 = 8 × 43.5 for day 1 to y 87 = 2 × 43.5 for day 7,
            // so rows 0, 1 and 9 take no taps.
            day1Bounds = new Bounds(0, rowHeight * 8, 320, rowHeight);
            day2Bounds = new Bounds(0, rowHeight * 7, 320, rowHeight);
            day3Bounds = new Bounds(0, rowHeight * 6, 320, rowHeight);
            day4Bounds = new Bounds(0, rowHeight * 5, 320, rowHeight);
            day5Bounds = new Bounds(0, rowHeight * 4, 320, rowHeight);
            day6Bounds = new Bounds(0, rowHeight * 3, 320, rowHeight);
            day7Bounds = new Bounds(0, rowHeight * 2, 320, rowHeight);
            firstFrame = false;
        }

        // Days 1 to 7 pass slots 0 to 6 to TextUtil.drawRow, in the same order in both passes.
        if (!day1Pressed) {
            TextUtil.drawRow(rowHeight, 0f, labelWidth, Assets.boldFont, day1Label, 160);
        }
        if (!day2Pressed) {
            TextUtil.drawRow(rowHeight, 1f, labelWidth, Assets.boldFont, day2Label, 160);
        }
        if (!day3Pressed) {
            TextUtil.drawRow(rowHeight, 2f, labelWidth, Assets.boldFont, day3Label, 160);
        }
        if (!day4Pressed) {
            TextUtil.drawRow(rowHeight, 3f, labelWidth, Assets.boldFont, day4Label, 160);
        }
        if (!day5Pressed) {
            TextUtil.drawRow(rowHeight, 4f, labelWidth, Assets.boldFont, day5Label, 160);
        }
        if (!day6Pressed) {
            TextUtil.drawRow(rowHeight, 5f, labelWidth, Assets.boldFont, day6Label, 160);
        }
        if (!day7Pressed) {
            TextUtil.drawRow(rowHeight, 6f, labelWidth, Assets.boldFont, day7Label, 160);
        }
        Assets.boldFont.end();

        Assets.boldFont.setColorInt(activeColor);
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale;

        if (day1Pressed) {
            TextUtil.drawRow(rowHeight, 0f, labelWidth, Assets.boldFont, day1Label, 160);
        }
        if (day2Pressed) {
            TextUtil.drawRow(rowHeight, 1f, labelWidth, Assets.boldFont, day2Label, 160);
        }
        if (day3Pressed) {
            TextUtil.drawRow(rowHeight, 2f, labelWidth, Assets.boldFont, day3Label, 160);
        }
        if (day4Pressed) {
            TextUtil.drawRow(rowHeight, 3f, labelWidth, Assets.boldFont, day4Label, 160);
        }
        if (day5Pressed) {
            TextUtil.drawRow(rowHeight, 4f, labelWidth, Assets.boldFont, day5Label, 160);
        }
        if (day6Pressed) {
            TextUtil.drawRow(rowHeight, 5f, labelWidth, Assets.boldFont, day6Label, 160);
        }
        if (day7Pressed) {
            TextUtil.drawRow(rowHeight, 6f, labelWidth, Assets.boldFont, day7Label, 160);
        }
        Assets.boldFont.end();

        Assets.boldFont.setColorInt(titleColor);
        // The title is 0.04 larger than the labels and is placed one line height down from the top
        // edge.
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale + 0.04f;
        Assets.boldFont.drawCenteredX(weekTitle, 160f, 480f - Assets.boldFont.getLineHeight());
        Assets.boldFont.end();

        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void resume() {

    }

    @Override
    public Screen show() {
        // The banner is shown each time this screen is entered; setWeek does the same.
        game.showBanner(true);
        return this;
    }

    @Override
    public void update(float deltaTime) {
        touchEvents = ((Input) ((GameActivity) sink).input).getTouchEvents();
        keyEvents = ((Input) ((GameActivity) sink).input).getKeyEvents();
        int len = keyEvents.size();
        for (int i = 0; i < len; i++) {
            keyEvent = keyEvents.get(i);
            // Back key released
            if (keyEvent.type == 1 && keyEvent.keyCode
                    == 4) {
                // A back release plays the click, lets the schedule screen step back and then
                // makes it current; the rest of this frame's events are skipped.
                Assets.playSound(Assets.clickSound);
                KidsMathGame.scheduleScreen.goBack();
                sink.accept(KidsMathGame.scheduleScreen);
                return;
            }
        }
        len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            touchEvent = touchEvents.get(i);
            // Touch down
            if (touchEvent.type == 0) {
                touchPoint.x = touchEvent.x;
                touchPoint.y = touchEvent.y;
                camera.screenToWorld(touchPoint);
                // A new press clears every row, then checks rows in day order and marks the first
                // band that holds the point.
                day1Pressed = false;
                day2Pressed = false;
                day3Pressed = false;
                day4Pressed = false;
                day5Pressed = false;
                day6Pressed = false;
                day7Pressed = false;
                if (Collisions.pointInBounds(day1Bounds, touchPoint)) {
                    day1Pressed = true;
                    continue;
                }
                if (Collisions.pointInBounds(day2Bounds, touchPoint)) {
                    day2Pressed = true;
                    continue;
                }
                if (Collisions.pointInBounds(day3Bounds, touchPoint)) {
                    day3Pressed = true;
                    continue;
                }
                if (Collisions.pointInBounds(day4Bounds, touchPoint)) {
                    day4Pressed = true;
                    continue;
                }
                if (Collisions.pointInBounds(day5Bounds, touchPoint)) {
                    day5Pressed = true;
                    continue;
                }
                if (Collisions.pointInBounds(day6Bounds, touchPoint)) {
                    day6Pressed = true;
                    continue;
                }
                if (Collisions.pointInBounds(day7Bounds, touchPoint)) {
                    day7Pressed = true;
                    continue;
                }
            }
            // Touch up
            if (touchEvent.type == 1) {
                // The release point is converted again, so the pressed row must still be under the
                // finger; a drag to another row opens nothing.
                touchPoint.x = touchEvent.x;
                touchPoint.y = touchEvent.y;
                camera.screenToWorld(touchPoint);
                if (day1Pressed && Collisions.pointInBounds(day1Bounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    // The stored week goes with the day number; e.g. week 3 and the fourth row
                    // give setWeekAndDay(3, 4).
                    KidsMathGame.weekScreen.setWeekAndDay(weekNumber, 1);
                    sink.accept(KidsMathGame.weekScreen);
                }
                if (day2Pressed && Collisions.pointInBounds(day2Bounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.weekScreen.setWeekAndDay(weekNumber, 2);
                    sink.accept(KidsMathGame.weekScreen);
                }
                if (day3Pressed && Collisions.pointInBounds(day3Bounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.weekScreen.setWeekAndDay(weekNumber, 3);
                    sink.accept(KidsMathGame.weekScreen);
                }
                if (day4Pressed && Collisions.pointInBounds(day4Bounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.weekScreen.setWeekAndDay(weekNumber, 4);
                    sink.accept(KidsMathGame.weekScreen);
                }
                if (day5Pressed && Collisions.pointInBounds(day5Bounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.weekScreen.setWeekAndDay(weekNumber, 5);
                    sink.accept(KidsMathGame.weekScreen);
                }
                if (day6Pressed && Collisions.pointInBounds(day6Bounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.weekScreen.setWeekAndDay(weekNumber, 6);
                    sink.accept(KidsMathGame.weekScreen);
                }
                if (day7Pressed && Collisions.pointInBounds(day7Bounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    KidsMathGame.weekScreen.setWeekAndDay(weekNumber, 7);
                    sink.accept(KidsMathGame.weekScreen);
                }

                // Flags are cleared whether or not a row was opened, so the next frame draws every
                // label in the normal color.
                day1Pressed = false;
                day2Pressed = false;
                day3Pressed = false;
                day4Pressed = false;
                day5Pressed = false;
                day6Pressed = false;
                day7Pressed = false;
            }
        }
    }

    public WeekDayScreen setWeek(int weekNumber) {
        this.weekNumber = weekNumber;
        // The title is the localized week word, a space and the number; e.g. 2 gives the word
        // followed by " 2".
        weekTitle = game.getResources().getString(R.string.week) + " " + weekNumber;
        game.showBanner(true);
        return this;
    }
}
