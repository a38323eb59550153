/*
 * Robolectric tests for the options screen: its flag rows, the voice-recording pad with its record
 * and play panel, the audio permission requests and results, and the steppers playing recorded
 * clips. Each test builds a Driver through options(), which sets the microphone feature and the
 * granted permissions before the game starts and then walks to the options screen. The pad, panel
 * and steppers are static KidsMathGame instances that the tests read directly. Static flags and
 * KidsMathGame audio state are captured per test instance and reset in restore(). later() moves
 * the activity's frame clock back so timed steps, such as the end of a recording, happen within
 * one call.
 */
package com.pelrano.games.kidsMathIta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import app.geometry.Bounds;
import app.guide.NumberPadScreen;
import app.guide.SettingsFlags;
import app.guide.VoiceRecorderState;
import com.game.app.engine.gl.AudioPlayer;
import com.game.app.engine.gl.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class OptionsVoiceTest {
	/**
	 * Permission names passed to grant and deny, and checked in request arrays.
	 */
	private static final String RECORD = Manifest.permission.RECORD_AUDIO;
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Read when JUnit creates the instance for each test, before the test body changes them.
	 */
	private final boolean tutorial = SettingsFlags.tutorialEnabled, shuffle = SettingsFlags.debugEnabled,
			lock = SettingsFlags.childLockEnabled;

	@After
	public void restore() {
		SettingsFlags.tutorialEnabled = tutorial;
		SettingsFlags.debugEnabled = shuffle;
		SettingsFlags.childLockEnabled = lock;
		// These two are set to null and false outright rather than restored to earlier values.
		KidsMathGame.soundDirPath = null;
		KidsMathGame.canStoreAudio = false;
	}

	/** A driver on the options screen, with or without a microphone and the audio permissions. */
	private Driver options(boolean microphone, String... granted) {
		// The microphone feature and the grants must be in place before the Driver is built; with
		// both permissions granted, the sound folder is already set by the time the options screen
		// shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_MICROPHONE, microphone);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
		Driver driver = new Driver();
		driver.tap(160, 200);
		assertEquals("MainMenuScreen", driver.screen());
		// The options entry of the main menu, tapped in the 320x480 world.
		driver.tapWorld(160, 108, 320, 480);
		assertEquals("OptionsScreen", driver.screen());
		return driver;
	}

	private static String message(Driver driver) {
		return ((TextView) driver.dialog().findViewById(android.R.id.message)).getText().toString();
	}

	private static void tapBounds(Driver driver, Bounds b) {
		// Taps the centre of b: bounds at (10, 20) with size 40 × 30 are tapped at (30, 35).
		driver.tapWorld(b.position.x + b.width / 2, b.position.y + b.height / 2, 320, 480);
	}

	/** A tap on the options' record-voice row. */
	private static void recordVoice(Driver driver) {
		driver.tapWorld(160, 326, 320, 480);
	}

	/** A frame that comes 3 s after the last one (the frames' clock is System.nanoTime), then one more. */
	private static void later(Driver driver) {
		try {
			// lastFrameTime is not public, so reflection reaches it.
			Field last = GameActivity.class.getDeclaredField("lastFrameTime");
			last.setAccessible(true);
			// 3_000_000_000 ns is 3 s; the next frame then sees that much time since the one
			// before.
			last.setLong(driver.game, last.getLong(driver.game) - 3_000_000_000L);
		} catch (ReflectiveOperationException e) {
			// Wrapping keeps the helper free of checked exceptions and turns a missing field into
			// a test failure.
			throw new AssertionError(e);
		}
		driver.frames(2);
	}

	@Test
	public void dotsAndShuffleRowsFlipTheirFlagsAndBackReturnsHome() {
		Driver driver = options(false);
		boolean dots = SettingsFlags.tutorialEnabled, shuffled = SettingsFlags.debugEnabled;
		// The row at y 283 flips only tutorialEnabled, and the row at 240 flips only debugEnabled.
		driver.tapWorld(160, 283, 320, 480);
		assertEquals(!dots, SettingsFlags.tutorialEnabled);
		assertEquals(shuffled, SettingsFlags.debugEnabled);
		driver.tapWorld(160, 240, 320, 480);
		assertEquals(!shuffled, SettingsFlags.debugEnabled);
		// a press on one row released on another flips nothing
		driver.touch(0, 160, (1 - 283 / 480f) * 470);
		driver.touch(1, 160, (1 - 240 / 480f) * 470);
		assertEquals(!dots, SettingsFlags.tutorialEnabled);
		assertEquals(!shuffled, SettingsFlags.debugEnabled);
		driver.back();
		assertEquals("MainMenuScreen", driver.screen());
	}

	@Test
	public void recordVoiceNeedsMicrophoneAndNoChildLock() {
		Driver driver = options(false);
		// Without a microphone the pad stays shut and a dialog shows the microphone error.
		recordVoice(driver);
		assertEquals("OptionsScreen", driver.screen());
		assertEquals(driver.game.getString(R.string.audio_mic_error), message(driver));

		driver = options(true);
		// The child lock alone also keeps the pad shut, even with a microphone.
		SettingsFlags.childLockEnabled = true;
		recordVoice(driver);
		assertEquals("OptionsScreen", driver.screen());
		SettingsFlags.childLockEnabled = false;
		recordVoice(driver);
		assertEquals("NumberPadScreen", driver.screen());
		// Opening the pad hides the banner view.
		assertEquals(View.GONE, driver.game.bannerView.getVisibility());
	}

	@Test
	public void padRecordsAndPlaysTheCellsFile() {
		Driver driver = options(true, RECORD, STORAGE);
		assertTrue(KidsMathGame.soundDirPath != null);
		recordVoice(driver);
		NumberPadScreen pad = KidsMathGame.numberPadScreen;
		VoiceRecorderState panel = KidsMathGame.voiceRecorderState;
		// Cell 7 opens the panel for file "7"; its clip path is the sound folder, filePrefix and
		// "7.3gp".
		tapBounds(driver, pad.cellBounds[7]);
		assertTrue(panel.active);
		assertEquals("7", panel.fileName);
		String path = KidsMathGame.soundDirPath + KidsMathGame.filePrefix + "7.3gp";

		// Recording starts at once, from the microphone, into that path.
		tapBounds(driver, panel.recordBounds);
		MediaRecorder recorder = panel.mediaRecorder;
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
		assertEquals(path, shadow.getOutputPath());
		driver.back(); // ignored while recording
		assertTrue(panel.active);
		// After 3 s of frame time the recorder is released and the panel is no longer recording.
		later(driver);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
		assertFalse(panel.recording);

		// The shadow player can play the path only once MediaInfo is registered for it, here a
		// 2000 ms clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
		tapBounds(driver, panel.playBounds);
		assertEquals(DataSource.toDataSource(path), shadowOf(((AudioPlayer) panel.music).player).getDataSource());
		assertTrue(((AudioPlayer) panel.music).player.isPlaying());
		later(driver);
		// Closes the panel so another cell can be chosen.
		driver.back();
		tapBounds(driver, pad.cellBounds[8]);
		// Cell 8 never had MediaInfo registered, so play leaves the panel not playing.
		tapBounds(driver, panel.playBounds); // 8 has no clip: nothing plays
		assertFalse(panel.playing);

		// Back first closes the panel and leaves the pad open; a second back leaves the pad.
		driver.back();
		assertFalse(panel.active);
		assertEquals("NumberPadScreen", driver.screen());
		driver.back();
		assertEquals("OptionsScreen", driver.screen());
	}

	@Test
	public void stripCyclesPagesAndCellsNameTheirFile() {
		Driver driver = options(true, RECORD, STORAGE);
		recordVoice(driver);
		NumberPadScreen pad = KidsMathGame.numberPadScreen;
		VoiceRecorderState panel = KidsMathGame.voiceRecorderState;
		// Three taps on the strip at the top cycle rangeIndex through 1, 2 and back to 0.
		int[] pages = new int[3];
		for (int i = 0; i < 3; i++) {
			driver.tapWorld(160, 20, 320, 480);
			pages[i] = pad.rangeIndex;
		}
		assertArrayEquals(new int[] {1, 2, 0}, pages);
		// A fourth tap returns to page 1, where cell 51 + 8 names file "59" and sets elapsed to
		// 59.
		driver.tapWorld(160, 20, 320, 480);
		tapBounds(driver, pad.cellBounds[51 + 8]);
		assertEquals("59", panel.fileName);
		assertEquals(59, panel.elapsed);
		driver.back();
		// On page 2, cell 101 + 3 names file "+" and sets elapsed to 104.
		driver.tapWorld(160, 20, 320, 480);
		tapBounds(driver, pad.cellBounds[101 + 3]);
		assertEquals("+", panel.fileName);
		assertEquals(104, panel.elapsed);
	}

	@Test
	public void withoutSoundFolderRecAndPlayShowTheFolderMessage() {
		Driver driver = options(true, RECORD, STORAGE);
		recordVoice(driver);
		VoiceRecorderState panel = KidsMathGame.voiceRecorderState;
		tapBounds(driver, KidsMathGame.numberPadScreen.cellBounds[3]);
		// Cleared after the panel opens, so only the record and play taps meet the missing folder.
		KidsMathGame.soundDirPath = null;
		String message = driver.game.getString(R.string.audio_dir_error);
		tapBounds(driver, panel.recordBounds);
		assertEquals(message, driver.toast());
		assertNull(panel.mediaRecorder);
		// Clearing the toasts makes the next check see a toast from the play tap, not the one left
		// by record.
		org.robolectric.shadows.ShadowToast.reset();
		tapBounds(driver, panel.playBounds);
		assertEquals(message, driver.toast());
		assertFalse(panel.playing);
	}

	@Test
	public void cellAsksForBothPermissionsAndOpensOnceGranted() {
		Driver driver = options(true);
		recordVoice(driver);
		// With neither permission held, the tap opens no panel and asks for both under request
		// code 102; no sound folder exists yet.
		tapBounds(driver, KidsMathGame.numberPadScreen.cellBounds[7]);
		assertFalse(KidsMathGame.voiceRecorderState.active);
		ShadowActivity.PermissionsRequest request = shadowOf(driver.game).getLastRequestedPermission();
		assertEquals(102, request.requestCode);
		assertArrayEquals(new String[] {RECORD, STORAGE}, request.requestedPermissions);
		assertNull(KidsMathGame.soundDirPath);

		// Granting the permissions and passing a result for 102 with both granted makes the game
		// create the sound folder, after which the same tap opens the panel.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD, STORAGE);
		driver.game.onRequestPermissionsResult(102, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(new File(KidsMathGame.soundDirPath).isDirectory());
		tapBounds(driver, KidsMathGame.numberPadScreen.cellBounds[7]);
		assertTrue(KidsMathGame.voiceRecorderState.active);
	}

	@Test
	public void permissionRequestsAndResultsFollowWhatIsMissing() {
		Driver driver = options(true, RECORD);
		ShadowActivity activity = shadowOf(driver.game);
		// With only RECORD held, the call returns false and asks for STORAGE alone under code 100;
		// with only STORAGE held, it asks for RECORD alone under 101.
		assertFalse(driver.game.requestAudioPermissions());
		assertEquals(100, activity.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] {STORAGE}, activity.getLastRequestedPermission().requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		assertFalse(driver.game.requestAudioPermissions());
		assertEquals(101, activity.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] {RECORD}, activity.getLastRequestedPermission().requestedPermissions);
		// both held but no folder yet: the storage message, and no
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD);
		assertFalse(driver.game.requestAudioPermissions());
		// The message dialog appears on the next frame.
		driver.frames(1);
		assertEquals(driver.game.getString(R.string.audio_store_error), message(driver));

		// Both flags are cleared so the results below set them from the grant codes alone.
		KidsMathGame.hasRecordPermission = KidsMathGame.hasStoragePermission = false;
		// Results are read per permission: for 102, RECORD granted and STORAGE denied set only the
		// record flag and create no folder.
		driver.game.onRequestPermissionsResult(102, new String[] {RECORD, STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertTrue(KidsMathGame.hasRecordPermission);
		assertFalse(KidsMathGame.hasStoragePermission);
		assertNull(KidsMathGame.soundDirPath);
		driver.game.onRequestPermissionsResult(101, new String[] {RECORD}, new int[] {PackageManager.PERMISSION_DENIED});
		// A storage grant under 100 sets the storage flag and creates the sound folder, after
		// which the call reports true.
		driver.game.onRequestPermissionsResult(100, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(KidsMathGame.hasStoragePermission);
		assertTrue(new File(KidsMathGame.soundDirPath).isDirectory());
		assertTrue(driver.game.requestAudioPermissions());
	}

	@Test
	public void stepperPlaysTheClipRecordedForThatNumberAndSymbol() {
		Driver driver = options(true, RECORD, STORAGE);
		recordVoice(driver);
		NumberPadScreen pad = KidsMathGame.numberPadScreen;
		VoiceRecorderState panel = KidsMathGame.voiceRecorderState;
		// Records clips for 7 and, on page 2, for "+"; later() ends each recording before back
		// closes the panel.
		tapBounds(driver, pad.cellBounds[7]);
		tapBounds(driver, panel.recordBounds);
		String seven = shadowOf(panel.mediaRecorder).getOutputPath();
		later(driver);
		driver.back();
		driver.tapWorld(160, 20, 320, 480);
		driver.tapWorld(160, 20, 320, 480);
		tapBounds(driver, pad.cellBounds[101 + 3]);
		tapBounds(driver, panel.recordBounds);
		String plus = shadowOf(panel.mediaRecorder).getOutputPath();
		later(driver);
		driver.back();
		// The second back leaves the pad for the options screen; the MediaInfo below lets both
		// recorded paths play.
		driver.back();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(seven), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(plus), new ShadowMediaPlayer.MediaInfo(2000, 0));

		// Opens the stepper on the single value 7 straight from the options screen, without going
		// through the range list.
		driver.game.accept(KidsMathGame.resultScreen.setRange(7, 7, KidsMathGame.optionsScreen));
		later(driver);
		assertEquals(seven, KidsMathGame.resultScreen.soundName);
		driver.back();
		// Equation text without spaces still splits so the first segment plays the 7 clip and one
		// step right plays the + clip.
		driver.game.accept(KidsMathGame.gameScreen.open("7+3", KidsMathGame.optionsScreen));
		later(driver);
		assertEquals(seven, KidsMathGame.gameScreen.currentUrl);
		driver.tapWorld(461, 25, 480, 320);
		later(driver);
		assertEquals(plus, KidsMathGame.gameScreen.currentUrl);
	}
}
