/*
 * Robolectric tests of sharing, the other-games banner, the rating prompt, ad loading and
 * interstitial timing, banner visibility and the buy flow against the billing stubs in b.a.a.a.
 * Each test builds a fresh Driver, taps world coordinates and checks the analytics events the
 * application records, started activities, dialogs and log lines. Time is moved by idling
 * Robolectric's main looper, which also runs posted billing callbacks. The static ad and startup
 * flags are reset after every test because several tests set them by hand.
 */
package com.pelrano.games.kidsMathIta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.guide.LatencyReporter;
import b.a.a.a.d;
import b.a.a.a.g;
import b.a.a.a.j;
import b.c.b.a.f.a.cf2;
import b.c.b.a.f.a.we2;
import billing.purchase.PurchaseHost;
import billing.purchase.PurchaseLauncher;
import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.ads.initialization.AdapterStatus;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelrano.games.kidsMathIta.KidsMathGame")
public class ShareAdsBillingTest {
	@After
	public void restore() {
		// Both are static, so a test that sets them would otherwise leave ads off or startup
		// pending for the next test.
		KidsMathGame.adsDisabled = false;
		KidsMathGame.startupPending = false;
	}

	private static List<Pair<String, Bundle>> events(Driver driver) {
		// Pairs of event name and parameters, in the order the application recorded them.
		return ((KidsMathApp) driver.game.getApplication()).analytics.events;
	}

	private static Pair<String, Bundle> lastEvent(Driver driver) {
		List<Pair<String, Bundle>> events = events(driver);
		// Throws when nothing was recorded, since get(-1) is out of bounds.
		return events.get(events.size() - 1);
	}

	private static void tap(Driver driver, float x, float y) {
		driver.tapWorld(x, y, 320, 480);
	}

	private static int logs(String prefix) {
		int count = 0;
		// The match is startsWith, not contains, so the prefix Ad failed does not also count Int
		// Ad failed lines.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MathItaGame"))
			if (item.msg.startsWith(prefix))
				count++;
		return count;
	}

	@Test
	public void shareOpensChooserWithStoreLinkAndLogsShare() {
		Driver driver = new Driver();
		tap(driver, 240, 55);
		Intent chooser = driver.startedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=com.pelrano.games.kidsMathIta"));
		Pair<String, Bundle> event = lastEvent(driver);
		assertEquals("share", event.first);
		assertEquals("1.0", event.second.getString("item_id"));
		assertEquals("GOOGLE", event.second.getString("method"));
	}

	@Test
	public void otherGamesBannerLogsPromotionAndOpensStoreSearch() {
		Driver driver = new Driver();
		tap(driver, 160, 160);
		assertEquals("MoreGamesScreen", driver.screen());
		// a press on the banner released elsewhere opens nothing
		driver.touch(0, 160, 470 - 90 * 470 / 480f);
		driver.touch(1, 160, 470 - 300 * 470 / 480f);
		assertNull(driver.startedActivity());
		tap(driver, 160, 90);
		assertEquals("view_promotion", lastEvent(driver).first);
		assertEquals("market://search?q=pub:Pelrano Games", driver.startedActivity().getData().toString());
		driver.back();
		assertEquals("MenuScreen2", driver.screen());
	}

	private static SharedPreferences rater(Driver driver) {
		return driver.game.getSharedPreferences("apprater", 0);
	}

	private static void advanceDay() {
		// Moves Robolectric's clock forward a day, so a later start counts as a day after the
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
	}

	@Test
	public void ratePromptOnFourthStartAfterADayThenRateStopsIt() {
		// Starts 1 to 3 raise no prompt, and each adds one to launch_count; the day passes after
		// the first start, so the fourth start is past both.
		for (int i = 1; i <= 3; i++) {
			Driver driver = new Driver();
			assertNull(driver.dialog());
			assertEquals(i, rater(driver).getLong("launch_count", 0));
			if (i == 1)
				advanceDay();
		}
		Driver driver = new Driver();
		assertNotNull(driver.dialog());
		driver.button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("select_item", lastEvent(driver).first);
		assertEquals("Rate", lastEvent(driver).second.getString("item_list_name"));
		assertEquals("market://details?id=com.pelrano.games.kidsMathIta",
				driver.startedActivity().getData().toString());
		// After Rate, a fifth start shows nothing and launch_count stays at 4.
		Driver later = new Driver();
		assertNull(later.dialog());
		assertEquals(4, rater(later).getLong("launch_count", 0));
	}

	@Test
	public void ratePromptWaitsADayRemindLaterAsksAgainNoThanksStops() {
		Driver driver = new Driver();
		// The first Driver has already counted itself as 1; this overwrites that count, so the
		// next start is the sixth.
		rater(driver).edit().putLong("launch_count", 5).commit();
		driver = new Driver();
		assertNull(driver.dialog()); // sixth start, but on the first day
		advanceDay();
		driver = new Driver();
		// The seventh start, a day later, shows the prompt.
		driver.button(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Remind_Me_Later", lastEvent(driver).second.getString("item_list_name"));
		assertNull(driver.startedActivity());
		// Remind Me Later let this eighth start ask again; No Thanks then ends it, and the ninth
		// start leaves the count at 8.
		driver = new Driver();
		driver.button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("select_item", lastEvent(driver).first);
		assertEquals("No_Thanks", lastEvent(driver).second.getString("item_list_name"));
		driver = new Driver();
		assertNull(driver.dialog());
		assertEquals(8, rater(driver).getLong("launch_count", 0));
	}

	@Test
	public void adsLoadOnceBillingFindsNoPurchaseAndRetryStopsAfterFive() {
		// Clearing both fields makes this test's Driver run the initialisation again.
		we2.b().a_5 = null; // the ads SDK initialises once per process
		we2.b().d = null;
		Driver driver = new Driver();
		assertTrue(we2.b().d instanceof cf2);
		assertTrue(KidsMathGame.startupPending);
		assertTrue(driver.game.billingManager.connected);
		boolean noad = false;
		for (j details : driver.game.billingManager.skuDetails)
			noad |= details.a().equals("noad");
		assertTrue(noad);
		assertFalse(KidsMathGame.adsDisabled);
		assertEquals(View.VISIBLE, driver.game.bannerView.getVisibility());
		// Even after ten frames exactly five failures of each kind are logged, so both retry loops
		// stop at five.
		driver.frames(10);
		assertEquals(5, logs("Ad failed"));
		assertEquals(5, logs("Int Ad failed"));
		assertFalse(driver.game.interstitialReady);
	}

	@Test
	public void latencyReporterLogsReadyAdaptersAtDebugOthersAtError() {
		ShadowLog.clear();
		LatencyReporter reporter = new LatencyReporter(null);
		java.util.Map<String, AdapterStatus> map = new java.util.LinkedHashMap<>();
		map.put("ready", status(AdapterStatus.State.READY));
		map.put("late", status(AdapterStatus.State.NOT_READY));
		// The lambda acts as the initialisation status, with one ready and one not-ready adapter,
		// and the second call passes null; exactly two lines must come out, DEBUG before ERROR.
		reporter.onInitializationComplete(() -> map);
		reporter.onInitializationComplete(null);
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("MathItaGame");
		assertEquals(2, items.size());
		assertEquals(android.util.Log.DEBUG, items.get(0).type);
		assertEquals(android.util.Log.ERROR, items.get(1).type);
	}

	private static AdapterStatus status(AdapterStatus.State state) {
		return new AdapterStatus() {
			public State getInitializationState() { return state; }
			public int getLatency() { return 7; }
		};
	}

	@Test
	public void interstitialAtMostOncePerMinuteNotInFirstHalfMinute() {
		Driver driver = new Driver();
		KidsMathGame game = driver.game;
		// Baseline; a back from options within the first 30 seconds must leave it unchanged.
		long start = game.lastInterstitialTime;
		tap(driver, 160, 252); // home list
		game.interstitialReady = true; // the stand-in never fills: pretend it did
		tap(driver, 160, 108); // options, whose back offers the interstitial
		driver.back();
		assertEquals(start, game.lastInterstitialTime);
		// Thirty-one seconds puts the game past the first half minute, so the next back shows the
		// interstitial.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		tap(driver, 160, 108);
		driver.back();
		long shown = game.lastInterstitialTime;
		assertTrue(shown > start + 60000);
		game.interstitialReady = true;
		// Only 50 seconds after the one shown, inside the minute, so the time stays at shown even
		// with an ad ready.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		tap(driver, 160, 108);
		driver.back();
		assertEquals(shown, game.lastInterstitialTime);
	}

	@Test
	public void gameScreenHidesBannerEvenAfterResumeAndBackShowsIt() {
		Driver driver = new Driver();
		tap(driver, 160, 252); // home list
		tap(driver, 160, 280); // equations
		tap(driver, 160, 411); // additions
		tap(driver, 160, 411); // first equation
		assertEquals(View.GONE, driver.game.bannerView.getVisibility());
		driver.controller.pause().resume(); // the re-read finds no purchase, the ads are on
		driver.surface();
		assertEquals(View.GONE, driver.game.bannerView.getVisibility());
		driver.back();
		assertEquals(View.VISIBLE, driver.game.bannerView.getVisibility());
	}

	private static String message(Driver driver) {
		// Throws when no dialog is open, because the result of driver.dialog() is used without a
		// check.
		return ((android.widget.TextView) driver.dialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void buyButtonLogsCheckoutAndStartsBillingActivity() {
		Driver driver = new Driver();
		tap(driver, 160, 113); // Support us
		assertEquals("BuyScreen", driver.screen());
		tap(driver, 160, 210);
		assertEquals("begin_checkout", lastEvent(driver).first);
		Intent intent = driver.startedActivity();
		assertEquals(ProxyBillingActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.hasExtra("BUY_INTENT"));
	}

	@Test
	public void buyScreenWithoutBillingShowsErrorAndAfterPurchaseHasNoButton() {
		Driver driver = new Driver();
		tap(driver, 160, 113);
		// With startup no longer pending, the buy tap gets the setup error dialog and starts
		// nothing.
		KidsMathGame.startupPending = false;
		tap(driver, 160, 210);
		assertEquals("Error setting up Google in-app billing.", message(driver));
		assertNull(driver.startedActivity());
		// With ads already removed, the reopened buy screen hides the banner, and a tap on the
		// button records no event.
		KidsMathGame.adsDisabled = true;
		driver.back();
		tap(driver, 160, 113);
		assertEquals(View.GONE, driver.game.bannerView.getVisibility());
		int count = events(driver).size();
		tap(driver, 160, 210);
		assertEquals(count, events(driver).size());
		KidsMathGame.adsDisabled = false;
		driver.back();
		assertEquals(View.VISIBLE, driver.game.bannerView.getVisibility());
	}

	private static List<j> noad(String json) throws Exception {
		// Builds a one-element details list for product noad plus the caller's extra JSON fields.
		return Collections.singletonList(new j(new JSONObject("{\"productId\":\"noad\"," + json + "}")));
	}

	@Test
	public void purchaseLauncherReportsEachFailedCheckAndStartsNothing() throws Exception {
		Driver driver = new Driver();
		List<g> reports = new ArrayList<>();
		PurchaseHost host = new PurchaseHost();
		host.activity = driver.game;
		// Records only results that come without a purchase list, which is how each failed launch
		// is reported.
		d client = new d(driver.game, (result, purchases) -> {
			if (purchases == null)
				reports.add(result);
		});
		host.billingClient = client;
		PurchaseLauncher launcher = new PurchaseLauncher(host, "noad");
		launcher.run(); // not connected
		// The stub posts the connection to the main looper, so frames(1) is needed before the next
		// run sees a connected client.
		client.startConnection(null);
		driver.frames(1);
		launcher.run(); // no details for noad
		host.skuDetails = noad("\"type\":\"subs\"");
		client.j = false;
		launcher.run(); // no subscriptions
		host.skuDetails = noad("\"type\":\"inapp\",\"skuPackageName\":\"x\"");
		client.l = false;
		launcher.run(); // no extra params
		host.skuDetails = noad("\"type\":\"inapp\"");
		client.l = true;
		// Marks noad as owned, so the stub's buy intent answers code 7.
		client.purchase("{\"productId\":\"noad\"}", "");
		launcher.run(); // already owned
		assertEquals(5, reports.size());
		assertEquals("Service connection is disconnected.", reports.get(0).b);
		assertEquals("SKU can't be null.", reports.get(1).b);
		assertEquals("Client does not support subscriptions.", reports.get(2).b);
		assertEquals("Client does not support extra params.", reports.get(3).b);
		assertEquals(7, reports.get(4).a);
		assertNull(driver.startedActivity());
	}

	@Test
	public void unverifiedPurchaseKeepsAdsResumeRereadsAndDestroyEndsBilling() throws Exception {
		Driver driver = new Driver();
		d client = (d) driver.game.billingManager.billingClient;
		client.purchase("{\"productId\":\"noad\"}", "c2lnbmF0dXJl");
		// Runs the posted update; the purchase does not pass the app's check, so ads stay on.
		driver.frames(1);
		assertFalse(KidsMathGame.adsDisabled);
		assertEquals(View.VISIBLE, driver.game.bannerView.getVisibility());
		// Set by hand so that the re-read on resume must clear it.
		KidsMathGame.adsDisabled = true;
		driver.controller.pause().resume();
		driver.surface();
		assertFalse(KidsMathGame.adsDisabled); // re-read: no verified purchase
		driver.controller.pause().stop().destroy();
		assertNull(driver.game.billingManager.billingClient);
		// In the stub, 3 is the closed state.
		assertEquals(3, client.a);
	}
}
