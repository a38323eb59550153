/*
 * Robolectric tests that drive the number-range list, the number stepper, the equation topics, the
 * equation stepper and the quick-show entry through taps on a Driver. They check screens,
 * orientation, drawn sprites, played clips and the RANGES and EQUATIONS tables. Tests read and
 * change those tables directly through SettingsFlags.preferences, and they change static
 * SettingsFlags switches and KidsMathGame.soundDirPath, which all tests share. Fields capture
 * those statics when JUnit builds the instance for each test, and restore() puts them back so one
 * test's settings don't carry into the next. Most tests start with home() and then navigate with
 * tapWorld, row and arrow.
 */
package com.pelrano.games.kidsMathIta;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.guide.Assets;
import app.guide.EquationScreen;
import app.guide.GameScreen;
import app.guide.NumberRangeScreen;
import app.guide.RangeScreen;
import app.guide.SettingsFlags;
import com.game.app.engine.gl.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class NumbersEquationsTest {
	/**
	 * Driver for the current test, created fresh by home(); the helpers below all act on it.
	 */
	private Driver d;
	/**
	 * Read at instance creation, before any test body runs; the order here must match the indexes
	 * restore() reads back.
	 */
	private final boolean[] flags = { SettingsFlags.soundEnabled, SettingsFlags.dotsEnabled, SettingsFlags.arrowsEnabled,
			SettingsFlags.childLockEnabled, SettingsFlags.tutorialEnabled, SettingsFlags.debugEnabled };
	private final String soundDir = KidsMathGame.soundDirPath;

	@After
	public void restore() {
		SettingsFlags.soundEnabled = flags[0];
		SettingsFlags.dotsEnabled = flags[1];
		SettingsFlags.arrowsEnabled = flags[2];
		SettingsFlags.childLockEnabled = flags[3];
		SettingsFlags.tutorialEnabled = flags[4];
		SettingsFlags.debugEnabled = flags[5];
		KidsMathGame.soundDirPath = soundDir;
		// Closes the database helper; the next getWritableDatabase() call opens it again.
		SettingsFlags.preferences.close();
	}

	private void home() {
		d = new Driver();
		// One tap on the first screen reaches the main menu, which is checked before any test
		// navigates further.
		d.tap(160, 200);
		assertEquals("MainMenuScreen", d.screen());
	}

	private RangeScreen numbers() {
		// The numbers entry of the main menu; the returned list is the shared static instance, so
		// later reloads show up in the same object.
		d.tapWorld(160, 326, 320, 480);
		assertEquals("RangeScreen", d.screen());
		return KidsMathGame.rangeScreen;
	}

	/** Row i (0 top) of the 320x480 lists, at x. */
	private void row(int i, float x) {
		// Rows are 43.5 world units tall, counted down from the top: row 0 is tapped at y = 9.5 ×
		// 43.5 = 413.25 and row 8 at 1.5 × 43.5 = 65.25. The tests use x = 160 to open a row and x
		// = 60 or 30 to open its edit dialog.
		d.tapWorld(x, (9.5f - i) * 43.5f, 320, 480);
	}

	private void arrow(boolean right) {
		// Stepper screens are landscape, so the arrows are tapped in a 480x320 world near the left
		// (x 19) or right (x 461) edge.
		d.tapWorld(right ? 461 : 19, 25, 480, 320);
	}

	private SQLiteDatabase db() {
		return SettingsFlags.preferences.getWritableDatabase();
	}

	private String query(String sql) {
		// Joins the first column of every returned row with commas, giving "" when nothing is
		// returned; values are read as strings, so numbers compare as their decimal text.
		Cursor c = db().rawQuery(sql, null);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext())
			out.append(out.length() == 0 ? "" : ",").append(c.getString(0));
		c.close();
		return out.toString();
	}

	private int orientation() {
		return d.game.getRequestedOrientation();
	}

	private String field(int id) {
		return ((EditText) d.dialog().findViewById(id)).getText().toString();
	}

	/** Registers a clip recorded for name and returns its source. */
	private DataSource clip(String name) {
		KidsMathGame.soundDirPath = "/rec";
		// Same path shape the game builds from soundDirPath, filePrefix and the name, e.g. "/rec"
		// + prefix + "41.3gp".
		DataSource source = DataSource.toDataSource("/rec" + KidsMathGame.filePrefix + name + ".3gp");
		// ShadowMediaPlayer only knows sources given MediaInfo; this one reports a 5000 ms clip
		// that prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
		return source;
	}

	private static ShadowMediaPlayer playing(Object music) {
		// Fails the test when the player is not playing, then returns its Robolectric shadow for
		// checks on state and data source.
		assertTrue(((AudioPlayer) music).player.isPlaying());
		return Shadow.extract(((AudioPlayer) music).player);
	}

	/** Sprites drawn per bound texture id in one frame. */
	private Map<Integer, Integer> drawn() {
		Map<Integer, Integer> out = new HashMap<>();
		// One-element array so the proxy lambda can update the last bound texture.
		int[] bound = { 0 };
		GL10 real = d.game.gl.gl;
		d.game.gl.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(p, m, a) -> {
					// glBindTexture(target, texture): the second argument is the texture id that
					// later draws count against.
					if (m.getName().equals("glBindTexture"))
						bound[0] = (Integer) a[1];
					if (m.getName().equals("glDrawElements"))
						out.merge(bound[0], (Integer) a[1] / 6, Integer::sum);
					// Every call still reaches the real GL, so the frame renders as usual.
					return m.invoke(real, a);
				});
		d.frames(1);
		// Puts the real GL back after one frame so later frames are not counted.
		d.game.gl.gl = real;
		return out;
	}

	@Test
	public void rangesListReloadsAndRowOpensStepperThatStepsPlaysAndReturns() throws Exception {
		home();
		RangeScreen list = numbers();
		// The nine row labels must match START - END of the RANGES rows in ID order, e.g. START 40
		// and END 42 give "40 - 42".
		assertEquals(query("SELECT START || ' - ' || END FROM RANGES ORDER BY ID"), String.join(",", list.rowLabel0,
				list.rowLabel1, list.rowLabel2, list.rowLabel3, list.rowLabel4, list.rowLabel5, list.rowLabel6,
				list.rowLabel7, list.rowLabel8));
		// Changing the table directly, then leaving and re-entering the list, shows the list
		// reloads from the database on entry into the same object.
		db().execSQL("UPDATE RANGES SET START=40, END=42 WHERE ID=9");
		d.back();
		numbers();
		assertEquals("40 - 42", list.rowLabel8);

		// Row 8 is the ninth row, the one stored under ID 9.
		row(8, 160);
		NumberRangeScreen stepper = KidsMathGame.resultScreen;
		assertEquals("NumberRangeScreen", d.screen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientation());
		assertEquals("n40.png", Assets.numberImage.assetName);
		// Stepping left at the first value stays at 40, and three steps right over 40..42 stop at
		// 42.
		arrow(false);
		assertEquals(40, (int) stepper.values[stepper.index]);
		arrow(true);
		arrow(true);
		arrow(true);
		assertEquals(42, (int) stepper.values[stepper.index]);
		arrow(false);
		assertEquals("n41.png", Assets.numberImage.assetName);

		DataSource clip = clip("41");
		// With sound off the tap plays nothing; turning sound on lets the next frame start the
		// clip for the shown number 41.
		SettingsFlags.soundEnabled = false;
		d.tapWorld(240, 160, 480, 320);
		assertNull(stepper.sound);
		SettingsFlags.soundEnabled = true;
		d.frames(1);
		ShadowMediaPlayer player = playing(stepper.sound);
		assertEquals(clip, player.getDataSource());
		arrow(true);
		// Stepping away ends the clip that was playing.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		arrow(false);
		// Waiting past one second lets the next frame play the new number's clip without a tap.
		Thread.sleep(1100);
		d.frames(1);
		player = playing(stepper.sound);
		d.tapWorld(240, 160, 480, 320); // a replay releases the clip before it
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		player = playing(stepper.sound);
		// Leaving the stepper ends its clip and puts the portrait orientation back.
		d.back();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, orientation());
		assertEquals("RangeScreen", d.screen());
	}

	@Test
	public void stepperShowsPictureNumberArrowsAndShufflesByOption() {
		home();
		// Range 1 holds the single value 7 and range 2 spans 0..100, the widest pair the editor
		// accepts.
		db().execSQL("UPDATE RANGES SET START=7, END=7 WHERE ID=1");
		db().execSQL("UPDATE RANGES SET START=0, END=100 WHERE ID=2");
		numbers();
		row(0, 160);
		int picture = Assets.numberImage.textureId, atlas = Assets.menuImage.textureId;
		int small = Assets.regularFont.textureId, big = Assets.boldFont.textureId;
		// With all switches on, one frame draws one picture sprite, one regular-font sprite, two
		// menu-atlas sprites and nothing from the bold font.
		Map<Integer, Integer> all = drawn();
		assertEquals(Integer.valueOf(1), all.get(picture));
		assertEquals(Integer.valueOf(1), all.get(small));
		assertEquals(Integer.valueOf(2), all.get(atlas));
		assertNull(all.get(big));
		// Turning these two off leaves only the picture.
		SettingsFlags.dotsEnabled = false;
		SettingsFlags.arrowsEnabled = false;
		Map<Integer, Integer> bare = drawn();
		assertEquals(Integer.valueOf(1), bare.get(picture));
		assertNull(bare.get(small));
		assertNull(bare.get(atlas));
		// With tutorialEnabled off the picture gives way to a single bold-font sprite.
		SettingsFlags.tutorialEnabled = false;
		Map<Integer, Integer> text = drawn();
		assertNull(text.get(picture));
		assertEquals(Integer.valueOf(1), text.get(big));

		// With debugEnabled on, opening range 0..100 holds all 101 values in an order other than
		// sorted; a shuffle that happened to land sorted would fail this check.
		SettingsFlags.debugEnabled = true;
		d.back();
		row(1, 160);
		NumberRangeScreen stepper = KidsMathGame.resultScreen;
		Integer[] sorted = stepper.values.clone();
		Arrays.sort(sorted);
		assertEquals(101, sorted.length);
		assertEquals(100, (int) sorted[100]);
		assertNotEquals(Arrays.asList(sorted), Arrays.asList(stepper.values));
	}

	@Test
	public void stepperRefusesRangeOutsideAllowedOrInWrongOrder() {
		home();
		// A reversed pair and an end of 101 are each refused with their own toast, and the stepper
		// is left holding only the value 0.
		db().execSQL("UPDATE RANGES SET START=4, END=3 WHERE ID=1");
		db().execSQL("UPDATE RANGES SET START=0, END=101 WHERE ID=2");
		numbers();
		row(0, 160);
		assertEquals(d.game.getString(R.string.range_order_message), d.toast());
		assertEquals(Arrays.asList(0), Arrays.asList(KidsMathGame.resultScreen.values));
		d.back();
		row(1, 160);
		assertEquals(d.game.getString(R.string.range_alllowed_message), d.toast());
		assertEquals(Arrays.asList(0), Arrays.asList(KidsMathGame.resultScreen.values));
	}

	@Test
	public void rangeEditUpdatesRowAndRefusesBadPairs() {
		home();
		RangeScreen list = numbers();
		// x = 60 hits the row's edit area; the dialog is filled from ranges[3], the row stored
		// under ID 4.
		row(3, 60);
		assertEquals(String.valueOf(list.ranges[3][0]), field(R.id.startField));
		assertEquals(String.valueOf(list.ranges[3][1]), field(R.id.endField));
		d.type("7", "9");
		d.ok();
		// UNION ALL keeps both values in order, so the stored pair reads "7,9".
		assertEquals("7,9", query("SELECT START FROM RANGES WHERE ID=4 UNION ALL SELECT END FROM RANGES WHERE ID=4"));
		assertEquals("7 - 9", list.rowLabel3);

		// Each entry is start, end and the string resource name of the expected toast: a
		// non-number start, a reversed pair, and an end past 100.
		String[][] bad = { { "x", "5", "range_empty_message" }, { "9", "7", "range_order_message" },
				{ "0", "101", "range_alllowed_message" } };
		for (String[] pair : bad) {
			row(3, 60);
			d.type(pair[0], pair[1]);
			d.ok();
			// The message id is looked up by resource name so the table above can hold plain
			// names.
			assertEquals(d.game.getString(d.game.getResources().getIdentifier(pair[2], "string", d.game.getPackageName())), d.toast());
			assertEquals(pair[0], field(R.id.startField)); // a refused pair stays open to mend
			d.dialog().dismiss();
			// A refused pair leaves the stored row as it was.
			assertEquals("7 - 9", query("SELECT START || ' - ' || END FROM RANGES WHERE ID=4"));
		}
	}

	@Test
	public void childLockLeavesNoEdit() {
		home();
		// Set after home() but before either list opens, so both the range list and the equation
		// list see the lock.
		SettingsFlags.childLockEnabled = true;
		numbers();
		row(3, 60);
		assertNull(d.dialog());
		d.back();
		// The equations entry of the main menu.
		d.tapWorld(160, 282, 320, 480);
		row(0, 160);
		assertEquals("EquationScreen", d.screen());
		// x = 30 is the equation edit area; with the lock it opens no dialog either.
		row(2, 30);
		assertNull(d.dialog());
	}

	@Test
	public void topicsOpenTheirNineEquationsAndBackReturns() {
		home();
		d.tapWorld(160, 282, 320, 480);
		assertEquals("MenuScreen", d.screen());
		EquationScreen list = KidsMathGame.equationScreen;
		for (int topic = 0; topic < 9; topic++) {
			row(topic, 160);
			assertEquals("EquationScreen", d.screen());
			// Topic t lists equations with IDs 9t + 1 to 9t + 9, e.g. topic 3 shows IDs 28 to 36.
			int first = 1 + 9 * topic;
			assertEquals(query("SELECT EQUATION FROM EQUATIONS WHERE ID BETWEEN " + first + " AND " + (first + 8) + " ORDER BY ID"),
					String.join(",", list.equations));
			d.back();
			assertEquals("MenuScreen", d.screen());
		}
		row(3, 160);
		assertEquals(d.game.getString(R.string.divisions), list.title);
		// equation8 mirrors the last entry of the equations array.
		assertEquals(list.equations[8], list.equation8);
		d.back();
		// The first back returns to the topic menu, the second to the main menu.
		d.back();
		assertEquals("MainMenuScreen", d.screen());
	}

	@Test
	public void equationOpensSegmentStepperThatStepsPlaysAndReturns() throws Exception {
		home();
		d.tapWorld(160, 282, 320, 480);
		row(0, 160);
		// Clips are registered after the topic opens and before the equation does: one for the
		// number 1 and one named 104, which the + segment plays.
		DataSource number = clip("1"), plus = clip("104");
		row(0, 160); // 1 + 3 = 4
		GameScreen game = KidsMathGame.gameScreen;
		assertEquals("GameScreen", d.screen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientation());
		StringBuilder segments = new StringBuilder();
		for (int i = 0; i < game.segments.size(); i++)
			segments.append(game.segments.get(i)).append('|');
		assertEquals("1|+|3|=|4|", segments.toString());
		assertEquals("n1.png", Assets.numberImage.assetName);
		// Nothing plays until a frame after the one-second wait.
		Thread.sleep(1100);
		d.frames(1);
		ShadowMediaPlayer first = playing(game.music);
		assertEquals(number, first.getDataSource());
		// Stepping left at index 0 stays at 0.
		arrow(false);
		assertEquals(0, game.index);
		arrow(true);
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		Thread.sleep(1100);
		d.frames(1);
		assertEquals(plus, playing(game.music).getDataSource());
		// From index 1, four steps right reach 2, 3, 4 and then stay at 4, the last of the five
		// segments.
		for (int i = 0; i < 4; i++)
			arrow(true);
		assertEquals(4, game.index);
		d.back();
		assertEquals("EquationScreen", d.screen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, orientation());
	}

	@Test
	public void equationEditStoresTextAndListShowsIt() {
		home();
		d.tapWorld(160, 282, 320, 480);
		row(1, 160);
		EquationScreen list = KidsMathGame.equationScreen;
		// Topic 1, row 2 is equation ID 1 + 9 × 1 + 2 = 12.
		row(2, 30);
		assertEquals(list.equations[2], field(R.id.textField));
		d.type("2 + 2 = 4");
		d.ok();
		assertEquals("2 + 2 = 4", query("SELECT EQUATION FROM EQUATIONS WHERE ID=12"));
		assertEquals("2 + 2 = 4", list.equation2);
	}

	@Test
	public void quickShowOpensTextAndBackReturnsHome() {
		home();
		// The quick-show entry of the main menu; its dialog takes the typed text.
		d.tapWorld(160, 195, 320, 480);
		d.type("150 + 1");
		d.ok();
		// A number above 100 still opens the screen with "150" as its first segment, but shows the
		// allowed-range toast.
		assertEquals("GameScreen", d.screen());
		assertEquals("150", KidsMathGame.gameScreen.segments.get(0));
		assertEquals(d.game.getString(R.string.range_alllowed_message), d.toast());
		d.back();
		assertEquals("MainMenuScreen", d.screen());

		d.tapWorld(160, 195, 320, 480);
		// Runs of spaces give no empty segments: "3  +  4" splits into 3 segments, and one step
		// right lands on "+".
		d.type("3  +  4");
		d.ok();
		arrow(true);
		assertEquals("+", KidsMathGame.gameScreen.segments.get(KidsMathGame.gameScreen.index));
		assertEquals(3, KidsMathGame.gameScreen.segments.size());
	}
}
