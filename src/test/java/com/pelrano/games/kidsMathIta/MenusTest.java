/*
 * Robolectric tests that start KidsMathGame through Driver and move through its menus by tapping
 * points of a 320 by 480 world with y up. Each test checks the current screen by class name. Some
 * also check the static settings flags, the values stored in the settings database, guide page
 * indexes, or the sound pool and texture ids kept in Assets. The settings the tests change are
 * static, so restore sets them back after each test.
 */
package com.pelrano.games.kidsMathIta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.guide.Assets;
import app.guide.GameDatabaseHelper;
import app.guide.SettingsFlags;
import app.guide.SettingsScreen;
import render.font.FontRenderer;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	private Driver d;
	private final List<String> drawn = new ArrayList<>();

	@After
	public void restore() {
		KidsMathGame.isGoogleStore = true;
		SettingsFlags.pendingText = "eng";
		SettingsFlags.tutorialEnabled = true;
		SettingsFlags.debugEnabled = false;
		SettingsFlags.soundEnabled = true;
	}

	private void tap(float x, float y) {
		d.tapWorld(x, y, 320, 480);
	}

	/** A press at one world point and a release at another (portrait world). */
	private void slide(float x1, float y1, float x2, float y2) {
		// Scales from world to view pixels and flips y because the world's y grows upward: with a
		// 480-pixel-high view, world y 400 becomes view y 80.
		float w = d.game.glView.getWidth() / 320f, h = d.game.glView.getHeight() / 480f;
		d.touch(MotionEvent.ACTION_DOWN, x1 * w, (480 - y1) * h);
		// The move lets the screen see the drag reach the second point before the release.
		d.touch(MotionEvent.ACTION_MOVE, x2 * w, (480 - y2) * h);
		d.touch(MotionEvent.ACTION_UP, x2 * w, (480 - y2) * h);
	}

	@Test
	public void mainMenuButtonsOpenTheirScreensAndBackFinishes() {
		d = new Driver();
		// Each point is paired with the screen it opens; back returns to MenuScreen2 every time.
		float[][] at = {{160, 255}, {80, 59}, {160, 208}, {160, 162}, {160, 115}};
		String[] opens = {"MainMenuScreen", "GuideMenuScreen", "SettingsScreen", "MoreGamesScreen", "BuyScreen"};
		for (int i = 0; i < at.length; i++) {
			tap(at[i][0], at[i][1]);
			assertEquals(opens[i], d.screen());
			d.back();
			assertEquals("MenuScreen2", d.screen());
		}
		assertFalse(d.game.isFinishing());
		// Back on the root menu finishes the activity.
		d.back();
		assertTrue(d.game.isFinishing());
	}

	@Test
	public void mainMenuPressMustStartAndEndOnTheButtonAndSupportFollowsStore() {
		d = new Driver();
		// A press that leaves the button, one that enters it and one that ends on another button
		// all keep the menu.
		slide(160, 255, 160, 400);
		assertEquals("MenuScreen2", d.screen());
		slide(160, 400, 160, 255);
		assertEquals("MenuScreen2", d.screen());
		slide(160, 255, 160, 208);
		assertEquals("MenuScreen2", d.screen());

		// Outside the Google store, the button at 160, 115 opens MoreGamesScreen rather than
		// BuyScreen.
		KidsMathGame.isGoogleStore = false;
		tap(160, 115);
		assertEquals("MoreGamesScreen", d.screen());
	}

	@Test
	public void homeListOpensEachChildAndBackReturns() {
		d = new Driver();
		tap(160, 255);
		float[] rows = {326, 283, 240, 109};
		String[] opens = {"RangeScreen", "MenuScreen", "ScheduleScreen", "OptionsScreen"};
		for (int i = 0; i < rows.length; i++) {
			tap(160, rows[i]);
			assertEquals(opens[i], d.screen());
			d.back();
			assertEquals("MainMenuScreen", d.screen());
		}
		assertNull(d.dialog());
		// The row at 196 opens a dialog and stays on MainMenuScreen.
		tap(160, 196);
		assertNotNull(d.dialog());
		assertEquals("MainMenuScreen", d.screen());
		d.dialog().dismiss();
		d.back();
		assertEquals("MenuScreen2", d.screen());
	}

	@Test
	public void settingsRowsFlipFlagAndLabel() {
		d = new Driver();
		// Records each centred text drawn, so a frame's labels can be checked.
		Assets.boldFont = new FontRenderer(d.game.gl, d.game.getAssets()) {
			@Override
			public float drawCenteredX(String text, float x, float y) {
				drawn.add(text);
				return super.drawCenteredX(text, x, y);
			}
		};
		Assets.loadFonts();
		tap(160, 208);
		assertEquals("SettingsScreen", d.screen());
		SettingsScreen s = KidsMathGame.settingsScreen;
		// Each pair is the label shown before and after the row's tap; the child lock pair is in
		// the other order because that flag starts false.
		String[][] labels = {{s.soundLabel, s.soundOffLabel}, {s.dotsLabel, s.noDotsLabel},
				{s.arrowsLabel, s.noArrowsLabel}, {s.noChildLockLabel, s.childLockLabel}};
		float[] rows = {326, 283, 240, 196};
		for (int i = 0; i < rows.length; i++) {
			boolean[] before = flags();
			drawn.clear();
			d.frames(1);
			assertTrue(drawn.contains(labels[i][0]));
			tap(160, rows[i]);
			boolean[] after = flags();
			// Only the tapped row's flag flips, and the other three keep their values.
			for (int j = 0; j < 4; j++) {
				assertEquals(j == i ? !before[j] : before[j], after[j]);
			}
			drawn.clear();
			d.frames(1);
			assertTrue(drawn.contains(labels[i][1]));
			assertFalse(drawn.contains(labels[i][0]));
		}
		d.back();
		assertEquals("MenuScreen2", d.screen());
	}

	private static boolean[] flags() {
		return new boolean[] {SettingsFlags.soundEnabled, SettingsFlags.dotsEnabled,
				SettingsFlags.arrowsEnabled, SettingsFlags.childLockEnabled};
	}

	@Test
	public void settingsPersistAcrossStartsAndMissingOnesFallBackToDefaults() {
		d = new Driver();
		assertTrue(SettingsFlags.soundEnabled && SettingsFlags.dotsEnabled && SettingsFlags.arrowsEnabled
				&& SettingsFlags.tutorialEnabled);
		assertFalse(SettingsFlags.childLockEnabled || SettingsFlags.debugEnabled);
		assertEquals("eng", SettingsFlags.pendingText);

		tap(160, 208);
		for (float y : new float[] {326, 283, 240, 196}) {
			tap(160, y);
		}
		// Flags with no row here are set directly so that their saving is checked too.
		SettingsFlags.pendingText = "ita";
		SettingsFlags.tutorialEnabled = false;
		SettingsFlags.debugEnabled = true;
		// Pausing writes the settings, as the loads right after it show.
		d.controller.pause();
		GameDatabaseHelper db = SettingsFlags.preferences;
		String[] keys = {"SOUND", "LANGUAGE", "DOTSCOUNT", "CHILDLOCK", "SHOWDOTS", "SHOWARROWS", "SHUFFLE"};
		String[] values = {"OFF", "ita", "OFF", "ON", "OFF", "OFF", "ON"};
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], values[i], db.loadSetting(keys[i]));
		}
		d.controller.stop().destroy();

		// A fresh start reads back every saved value.
		d = new Driver();
		assertFalse(SettingsFlags.soundEnabled || SettingsFlags.dotsEnabled || SettingsFlags.arrowsEnabled
				|| SettingsFlags.tutorialEnabled);
		assertTrue(SettingsFlags.childLockEnabled && SettingsFlags.debugEnabled);
		assertEquals("ita", SettingsFlags.pendingText);

		d.controller.pause().stop().destroy();
		// With the SOUND row removed, the next start falls back to ON and stores it, while the
		// other saved values still load.
		try (SQLiteDatabase w = SettingsFlags.preferences.getWritableDatabase()) {
			w.delete("GAME_SETTINGS", "SETTING_NAME=?", new String[] {"SOUND"});
		}
		d = new Driver();
		assertTrue(SettingsFlags.soundEnabled);
		assertEquals("ON", SettingsFlags.preferences.loadSetting("SOUND"));
		assertFalse(SettingsFlags.dotsEnabled);
	}

	@Test
	public void guidesTurnAndWrapPagesAndBackReturns() {
		d = new Driver();
		tap(80, 59);
		assertEquals("GuideMenuScreen", d.screen());
		for (int guide = 0; guide < 2; guide++) {
			tap(160, guide == 0 ? 283 : 240);
			assertEquals(guide == 0 ? "GuideScreen" : "GuideMethodScreen", d.screen());
			// The first guide has 9 pages and the second has 10.
			int count = guide == 0 ? 9 : 10;
			for (int i = 1; i <= count; i++) {
				tap(300, 70);
				// The right arrow wraps: with 9 pages, taps 1 to 8 give pages 1 to 8 and the ninth
				// gives 0.
				assertEquals(i % count, page(guide));
			}
			// The left arrow at page 0 wraps to the last page.
			tap(30, 70);
			assertEquals(count - 1, page(guide));
			// From the last page, two taps give 0 and then 1.
			tap(300, 70);
			tap(300, 70);
			assertEquals(1, page(guide));
			// A long slide right goes back a page, a long slide left goes forward, and a 30-unit
			// slide changes nothing.
			slide(100, 250, 250, 250);
			assertEquals(0, page(guide));
			slide(250, 250, 100, 250);
			assertEquals(1, page(guide));
			slide(100, 250, 130, 250);
			assertEquals(1, page(guide));
			d.back();
			assertEquals("GuideMenuScreen", d.screen());
			// Leaving a guide resets its page to 0.
			assertEquals(0, page(guide));
		}
		d.back();
		assertEquals("MenuScreen2", d.screen());
	}

	private static int page(int guide) {
		return guide == 0 ? KidsMathGame.guideScreen.pageIndex : KidsMathGame.guideMethodScreen.page;
	}

	@Test
	public void pauseReleasesAndNextSurfaceRebuilds() {
		d = new Driver();
		tap(160, 162);
		assertEquals("MoreGamesScreen", d.screen());
		assertNotNull(Assets.otherGamesImage);
		SoundPool old = d.game.audioHost.soundPool;
		int bold = Assets.boldFont.textureId, regular = Assets.regularFont.textureId;
		int menu = Assets.menuImage.textureId;

		// Pausing drops the sound pool, the click sound and the more-games image.
		d.controller.pause();
		assertNull(d.game.audioHost.soundPool);
		assertNull(Assets.clickSound);
		assertNull(Assets.otherGamesImage);
		d.controller.resume().pause(); // paused again before a new surface

		d.controller.resume();
		// A new surface after resume brings a new pool, which the click sound uses, and new
		// texture ids for the fonts and the menu image.
		d.surface();
		SoundPool pool = d.game.audioHost.soundPool;
		assertNotNull(pool);
		assertNotSame(old, pool);
		assertSame(pool, Assets.clickSound.pool);
		assertNotEquals(bold, Assets.boldFont.textureId);
		assertNotEquals(regular, Assets.regularFont.textureId);
		assertNotEquals(menu, Assets.menuImage.textureId);
		assertNotNull(Assets.otherGamesImage);

		// Zeroed so that a positive value afterwards shows the back press played the click.
		Assets.clickSound.streamId = 0;
		d.back();
		assertEquals("MenuScreen2", d.screen());
		assertTrue(Assets.clickSound.streamId > 0);

		// With sound off, a tap plays nothing.
		SettingsFlags.soundEnabled = false;
		Assets.clickSound.streamId = 0;
		tap(160, 255);
		assertEquals("MainMenuScreen", d.screen());
		assertEquals(0, Assets.clickSound.streamId);

		// a new process paused before its first surface
		SettingsFlags.preferences = null;
		// Set as Driver does; the preferences are nulled so their reload on the first surface is
		// visible.
		KidsMathGame.firstSurfaceCreated = true;
		KidsMathGame early = Robolectric.buildActivity(KidsMathGame.class).setup().pause().resume().get();
		early.onSurfaceCreated(d.gl, null);
		assertSame(early.audioHost.soundPool, Assets.clickSound.pool);
		assertNotNull(SettingsFlags.preferences.loadSetting("SOUND"));
	}

	@Test
	public void fontCellsFitTheirTexture() {
		d = new Driver();
		FontRenderer small = new FontRenderer(d.game.gl, d.game.getAssets());
		small.load("calibri.ttf", 20, 2, 2, 0, false);
		for (FontRenderer font : new FontRenderer[] {Assets.boldFont, Assets.regularFont, small}) {
			// The last glyph's bottom texture coordinate must not pass 1, so the last cell ends
			// inside its texture.
			assertTrue(font.glyphs[font.glyphs.length - 1].v2 <= 1);
		}
	}
}
