/*
 * Checks that one start reaches the main menu with the KidsMathDB tables seeded and the menu
 * assets, sound and font textures loaded, and that back from there finishes the activity.
 */
package com.pelrano.games.kidsMathIta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guide.Assets;
import app.guide.SettingsFlags;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsToMainMenuWithSeededDatabaseAndAssets() {
		Driver driver = new Driver();
		assertEquals("MenuScreen2", driver.screen());

		assertEquals("KidsMathDB", SettingsFlags.preferences.getDatabaseName());
		SQLiteDatabase db = SettingsFlags.preferences.getReadableDatabase();
		assertEquals(7, DatabaseUtils.queryNumEntries(db, "GAME_SETTINGS"));
		assertEquals(9, DatabaseUtils.queryNumEntries(db, "RANGES"));
		assertEquals(81, DatabaseUtils.queryNumEntries(db, "EQUATIONS"));
		// 567 = 9 weeks × 63 rows, each week 7 days × 9, each day 3 sessions × 3 rows, matching
		// ScheduleTest's id formula.
		assertEquals(567, DatabaseUtils.queryNumEntries(db, "SCHEDULE_RANGES"));
		assertEquals(567, DatabaseUtils.queryNumEntries(db, "SCHEDULE_EQUATIONS"));

		assertTrue(Assets.menuLoaded);
		assertNotNull(Assets.clickSound);
		assertNotEquals(-1, Assets.boldFont.textureId);
		assertNotEquals(-1, Assets.regularFont.textureId);

		driver.back();
		assertTrue(driver.game.isFinishing());
	}
}
