/*
 * Robolectric tests that walk from the main menu down to one session of the schedule and compare
 * the session screen, its edit dialogs and the back stack against the rows stored in SQLite.
 * open() taps the home list, week, day and session rows in order and asserts the screen name after
 * each tap, so every later tap lands on the screen it expects. The static child-lock flag is saved
 * for each test and put back afterwards.
 */
package com.pelrano.games.kidsMathIta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guide.ScheduleScreen2;
import app.guide.SettingsFlags;

/** My schedule: weeks, days, sessions, the session screen and its edit dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/**
	 * Height of one list row in the 320 by 480 world; n * ROW + ROW / 2 is the middle of row n, so
	 * row 8 is at y 369.75.
	 */
	private static final float ROW = 43.5f;
	/**
	 * Read when JUnit builds the instance for a test, so restore() puts back the value from before
	 * that test, also after childLockLeavesNoEdit sets it.
	 */
	private final boolean childLock = SettingsFlags.childLockEnabled;
	private Driver driver;

	@After
	public void restore() {
		SettingsFlags.childLockEnabled = childLock;
	}

	private void tap(float x, float y) {
		driver.tapWorld(x, y, 320, 480);
	}

	/** From the main menu through the home list to the session screen of week, day, session. */
	private ScheduleScreen2 open(int week, int day, int session) {
		driver = new Driver();
		driver.tap(160, 200);
		assertEquals("MainMenuScreen", driver.screen());
		tap(160, 5 * ROW + ROW / 2);
		assertEquals("ScheduleScreen", driver.screen());
		// Higher week numbers sit at lower y: week 2 gives row 8, y 8 * 43.5 + 21.75 = 369.75.
		tap(160, (10 - week) * ROW + ROW / 2);
		assertEquals("WeekDayScreen", driver.screen());
		tap(160, (9 - day) * ROW + ROW / 2);
		assertEquals("WeekScreen", driver.screen());
		tap(160, (7 - session) * ROW + ROW / 2);
		assertEquals("ScheduleScreen2", driver.screen());
		return (ScheduleScreen2) driver.game.get();
	}

	/** Row of the session screen: k 0..2 ranges, 3..5 equations; the icon is at x 30. */
	private void tapRow(int k, float x) {
		// Ranges k 0..2 use rows 8, 7, 6 and equations k 3..5 use rows 4, 3, 2, so row 5 is
		// skipped; k 3 lands at y 195.75.
		tap(x, (k < 3 ? 8 - k : 7 - k) * ROW + ROW / 2);
	}

	/**
	 * Returns the first column of each result row in cursor order; it closes both the cursor and
	 * the database, so each call opens its own handle.
	 */
	private static String[] column(String sql) {
		SQLiteDatabase db = SettingsFlags.preferences.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		String[] out = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			out[i] = c.getString(0);
		}
		c.close();
		db.close();
		return out;
	}

	/**
	 * SQLite concatenation gives the START - END form the screen shows, such as 7 - 42, for IDs
	 * first to first + 2.
	 */
	private static String[] ranges(int first) {
		return column("SELECT START || ' - ' || END FROM SCHEDULE_RANGES WHERE ID BETWEEN "
				+ first + " AND " + (first + 2) + " ORDER BY ID");
	}

	private static String[] equations(int first) {
		return column("SELECT EQUATION FROM SCHEDULE_EQUATIONS WHERE ID BETWEEN "
				+ first + " AND " + (first + 2) + " ORDER BY ID");
	}

	/**
	 * Same order as join(ranges(id), equations(id)), so both arrays compare element by element.
	 */
	private static String[] shown(ScheduleScreen2 s) {
		return new String[] { s.range1Text, s.range2Text, s.range3Text,
				s.equation1Text, s.equation2Text, s.equation3Text };
	}

	private static String[] join(String[] a, String[] b) {
		String[] out = new String[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	@Test
	public void weekDaySessionOpenTheirRowsAndBackStepsOut() {
		ScheduleScreen2 s = open(2, 3, 2);
		// id = 1 + 63(week-1) + 9(day-1) + 3(session-1) = 1 + 63 + 18 + 3
		int id = 85;
		assertEquals(id, s.baseId);
		assertArrayEquals(join(ranges(id), equations(id)), shown(s));
		assertEquals("Settimana 2 - Giorno 3 - # 2", s.weekTitle);

		driver.back();
		assertEquals("WeekScreen", driver.screen());
		assertSame(KidsMathGame.weekScreen, driver.game.get());
		assertEquals(2, KidsMathGame.weekScreen.weekNumber);
		assertEquals(3, KidsMathGame.weekScreen.dayNumber);
		driver.back();
		assertEquals("WeekDayScreen", driver.screen());
		assertEquals(2, KidsMathGame.weekDayScreen.weekNumber);
		driver.back();
		assertEquals("ScheduleScreen", driver.screen());
		driver.back();
		assertEquals("MainMenuScreen", driver.screen());
	}

	@Test
	public void rangeAndEquationRowsOpenTheirScreensAndBackReturns() {
		ScheduleScreen2 s = open(1, 1, 1);
		tapRow(1, 160);
		assertEquals("NumberRangeScreen", driver.screen());
		// Row 1 is the second range, so ranges[1] must become the number range screen's bounds.
		assertEquals(s.ranges[1][0], KidsMathGame.resultScreen.minValue);
		assertEquals(s.ranges[1][1], KidsMathGame.resultScreen.maxValue);
		driver.back();
		assertSame(s, driver.game.get());

		tapRow(5, 160);
		assertEquals("GameScreen", driver.screen());
		assertEquals(s.equations[2].trim(), KidsMathGame.gameScreen.text);
		driver.back();
		assertSame(s, driver.game.get());
	}

	@Test
	public void rangeIconEditsTheRowWithTheNumbersListChecks() {
		ScheduleScreen2 s = open(3, 2, 3);
		int id = s.baseId;
		String[] before = ranges(id);
		// Each bad pair must raise its own toast in this order (empty field, start above end, end
		// past 100) and leave the database unchanged.
		String[][] bad = { { "", "5" }, { "30", "10" }, { "5", "120" } };
		String[] toasts = { "Scrivi due numeri.", "Il primo numero non può superare l'ultimo.",
				"I numeri vanno da 0 a 100." };
		for (int i = 0; i < bad.length; i++) {
			tapRow(2, 30);
			assertNotNull(driver.dialog());
			driver.type(bad[i]);
			driver.ok();
			assertEquals(toasts[i], driver.toast());
			assertArrayEquals(before, ranges(id));
		}

		// The third row's dialog opens filled with the stored start and end; saving changes only
		// ID id + 2 and the screen's text.
		tapRow(2, 30);
		EditText start = driver.dialog().findViewById(R.id.startField);
		EditText end = driver.dialog().findViewById(R.id.endField);
		assertEquals(before[2], start.getText() + " - " + end.getText());
		driver.type("7", "42");
		driver.ok();
		assertEquals("7 - 42", ranges(id)[2]);
		assertEquals(before[0], ranges(id)[0]);
		assertEquals("7 - 42", s.range3Text);
		assertSame(s, driver.game.get());
	}

	@Test
	public void equationIconEditsTheRow() {
		ScheduleScreen2 s = open(4, 5, 1);
		int id = s.baseId;
		tapRow(3, 30);
		EditText field = driver.dialog().findViewById(R.id.textField);
		assertEquals(s.equations[0], field.getText().toString());
		driver.type("12 + 3 = 15");
		driver.ok();
		assertEquals("12 + 3 = 15", equations(id)[0]);
		assertEquals("12 + 3 = 15", s.equation1Text);
		tapRow(3, 160);
		assertEquals("GameScreen", driver.screen());
		assertEquals("12 + 3 = 15", KidsMathGame.gameScreen.text);
	}

	@Test
	public void childLockLeavesNoEdit() {
		ScheduleScreen2 s = open(1, 1, 1);
		// Set only after open(), so the navigation runs unlocked and only the icon taps are
		// checked.
		SettingsFlags.childLockEnabled = true;
		String[] before = join(ranges(1), equations(1));
		tapRow(0, 30);
		assertNull(driver.dialog());
		tapRow(4, 30);
		assertNull(driver.dialog());
		assertSame(s, driver.game.get());
		assertArrayEquals(before, join(ranges(1), equations(1)));
	}
}
