/*
 * Runs the main activity of a children's math game. onCreate picks the store from a string
 * resource, builds every screen into static fields, wires banner and interstitial ads, and on the
 * Google store creates a billing manager instead of showing ads. onSurfaceCreated loads saved
 * settings and assets on the first surface; on later surfaces it rebuilds the sound pool and GPU
 * resources. onPause writes the settings back under the same keys that onSurfaceCreated reads. All
 * view work goes through uiHandler as numbered messages, so game code on any thread can ask for
 * banners, interstitials, dialogs or purchases.
 */
package com.pelrano.games.kidsMathIta;

import a.b.k.r;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Screen;
import render.font.FontRenderer;
import render.font.FontTexture;
import render.font.SpriteBatch;
import billing.purchase.BillingManager;
import billing.purchase.ConnectTask;
import billing.purchase.PurchaseLauncher;
import app.guide.Assets;
import app.guide.BuyScreen;
import app.guide.EquationScreen;
import app.guide.GameDatabaseHelper;
import app.guide.GameScreen;
import app.guide.GuideMenuScreen;
import app.guide.GuideMethodScreen;
import app.guide.GuideScreen;
import app.guide.LatencyReporter;
import app.guide.MainMenuScreen;
import app.guide.MenuScreen;
import app.guide.MenuScreen2;
import app.guide.MoreGamesScreen;
import app.guide.NoThanksClickListener;
import app.guide.NumberPadScreen;
import app.guide.NumberRangeScreen;
import app.guide.OptionsScreen;
import app.guide.RangeScreen;
import app.guide.RateClickListener;
import app.guide.RemindLaterClickListener;
import app.guide.ScheduleScreen;
import app.guide.ScheduleScreen2;
import app.guide.SettingsFlags;
import app.guide.SettingsScreen;
import app.guide.VoiceRecorderState;
import app.guide.WeekDayScreen;
import app.guide.WeekScreen;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RequestConfiguration;
import b.c.b.a.d.b_2;
import b.c.b.a.f.a.cf2;
import b.c.b.a.f.a.ec2;
import b.c.b.a.f.a.ef2;
import b.c.b.a.f.a.kc2;
import b.c.b.a.f.a.n9;
import b.c.b.a.f.a.oc2;
import b.c.b.a.f.a.rd2;
import b.c.b.a.f.a.rg2;
import b.c.b.a.f.a.rl;
import b.c.b.a.f.a.s9;
import b.c.b.a.f.a.sf2;
import b.c.b.a.f.a.we2;
import b.c.b.a.f.a.xe2;
import b.c.b.a.f.a.ye2;
import b.c.b.a.f.a.ze2;
import b.a.a.a.c;
import b.a.a.a.d;
import b.a.a.b.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KidsMathGame extends GameActivity implements BillingManager.BillingListener
{
	/**
	 * The constant names must match the R.string.store resource exactly, because onCreate parses
	 * it with valueOf, which throws on any other text.
	 */
	public enum StoreType
	{
		GOOGLE, AMAZON, OPERA, SAMSUNG
	}
	/**
	 * Set once in onCreate; isGoogleStore is true only for GOOGLE and decides between billing and
	 * direct ad loading.
	 */
	public static StoreType store;
	public static boolean isGoogleStore;

	public static String appTitle;
	public static String appDescription;
	public static String packageName;
	public static String versionName;

	/**
	 * While true, loadInterstitial and maybeShowInterstitial do nothing, and showBanner always
	 * sends the hide message.
	 */
	public static boolean adsDisabled = false;

	/**
	 * Static singletons that every onCreate replaces, so screens reach one another through these
	 * fields rather than through an activity reference.
	 */
	public static MenuScreen2 mainScreen;
	public static MainMenuScreen mainMenuScreen;
	public static SettingsScreen settingsScreen;
	public static GuideMenuScreen guideMenuScreen;
	public static VoiceRecorderState voiceRecorderState;
	public static BuyScreen buyScreen;
	public static RangeScreen rangeScreen;
	public static NumberPadScreen numberPadScreen;
	public static NumberRangeScreen resultScreen;
	public static MenuScreen menuScreen;
	public static EquationScreen equationScreen;
	public static GameScreen gameScreen;
	public static ScheduleScreen scheduleScreen;

	public static WeekDayScreen weekDayScreen;
	public static WeekScreen weekScreen;
	public static ScheduleScreen2 sessionScreen;
	public static OptionsScreen optionsScreen;
	public static MoreGamesScreen moreGamesScreen;
	public static GuideScreen guideScreen;
	public static GuideMethodScreen guideMethodScreen;

	/**
	 * Filled by onCreate, initSoundDir and the permission callbacks; canStoreAudio is true exactly
	 * when soundDirPath is non-null.
	 */
	public static String soundDirName, filePrefix, soundDirPath;
	public static boolean hasMicrophone, canStoreAudio;
	public static boolean hasStoragePermission, hasRecordPermission;

	/**
	 * Set by the interstitial listener when an ad loads and cleared on failure, close, or a failed
	 * show check; loadInterstitial fetches only while it is false.
	 */
	public boolean interstitialReady = false;
	public RelativeLayout adContainer;
	public InterstitialAd interstitialAd;
	public AdView bannerView;
	public AdRequest.Builder adRequest = null;

	/**
	 * Time of the last interstitial request in milliseconds, used to space them at least 60
	 * seconds apart.
	 */
	public long lastInterstitialTime;

	/**
	 * A single dialog with an OK button, built in onCreate and reused by uiHandler message 5 for
	 * every showMessage text.
	 */
	public AlertDialog messageDialog;

	public BillingManager billingManager;

	public SpriteBatch gameLoader;

	public static boolean startupPending = false;

	/**
	 * Static, so it outlives activity recreation within the process; only the first surface takes
	 * the full settings-and-assets load path.
	 */
	public static boolean firstSurfaceCreated = true;

	/**
	 * Resolves the app-specific external music folder and records whether recordings can be stored
	 * there.
	 */
	public final void initSoundDir()
	{
		try
		{
			// The folder name is the music directory constant with soundDirName appended.
			// getExternalFilesDir can return null when storage is unavailable; the resulting
			// exception lands in the catch and leaves soundDirPath null.
			File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC + soundDirName);
			dir.mkdirs();
			if(dir.isDirectory())
			{
				soundDirPath = dir.getAbsolutePath();
			} else
			{
				soundDirPath = null;
			}
		} catch(Exception e)
		{
			Log.e(KidsMathGame.class.getName(), e.toString());
			soundDirPath = null;
		}
		if(soundDirPath == null)
		{
			canStoreAudio = false;
		} else
		{
			canStoreAudio = true;
		}
	}

	/**
	 * Returns true only when a microphone exists, both permissions are granted and the sound
	 * folder is ready. Otherwise it shows a message or starts a permission request and returns
	 * false, and the caller must try again once onRequestPermissionsResult has updated the flags.
	 */
	public boolean requestAudioPermissions()
	{
		if(!hasMicrophone)
		{
			showMessage(getResources().getString(R.string.audio_mic_error));
			return false;
		}

		hasStoragePermission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		hasRecordPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

		// Both permissions are present but the folder could not be made, so recording has nowhere
		// to write.
		if(hasStoragePermission && hasRecordPermission)
		{
			if(!canStoreAudio)
			{
				showMessage(getResources().getString(R.string.audio_store_error));
				return false;
			} else
				return true;
		}else
		{
			// Permissions are checked again on the UI thread because the request must be made
			// there and the state may have changed since the first check.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					KidsMathGame activity = KidsMathGame.this;
					hasStoragePermission = ContextCompat.checkSelfPermission(activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

					hasRecordPermission = ContextCompat.checkSelfPermission(activity,
							Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
					if(!hasStoragePermission || !hasRecordPermission)
					{
						if(!hasStoragePermission && !hasRecordPermission)
						{
							// Request codes 100, 101 and 102 are decoded in
							// onRequestPermissionsResult. For 102, RECORD_AUDIO comes first and
							// storage second, and the grant array is read in that order.
							ActivityCompat.requestPermissions(activity,
									new String[]{
											Manifest.permission.RECORD_AUDIO,
											Manifest.permission.WRITE_EXTERNAL_STORAGE
									},
									102);
						}else
						if(!hasStoragePermission && hasRecordPermission)
						{
							ActivityCompat.requestPermissions(activity,
									new String[]{
											Manifest.permission.WRITE_EXTERNAL_STORAGE
									},
									100);
						}else
						if(hasStoragePermission && !hasRecordPermission)
						{
							ActivityCompat.requestPermissions(activity,
									new String[]{
											Manifest.permission.RECORD_AUDIO
									},
									101);
						}
					}
				}
			});
			return false;
		}
	}

	/**
	 * Shows the banner once an ad arrives. After a failure it retries up to a cap, and the cap
	 * resets on success.
	 */
	private class BannerAdListener extends AdListener
	{
		public int failCount = 0;

		@Override public void onAdLoaded()
		{
			// When the banner is already visible, hiding and showing it again makes it go through
			// a visibility change so it is laid out anew.
			if(bannerView.getVisibility() == View.VISIBLE)
			{
				bannerView.setVisibility(View.GONE);
				bannerView.setVisibility(View.VISIBLE);
			}else
				bannerView.setVisibility(View.VISIBLE);
			failCount = 0;
		}

		@Override public void onAdFailedToLoad(int errorCode)
		{
			Log.e("MathItaGame", "Ad failed to load with error code "+errorCode+" - "+(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR ? "Internal error" :
					errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST ? "Invalid request" :errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR ? "Network Error" :
							errorCode == AdRequest.ERROR_CODE_NO_FILL ? "No fill" : ""));
			// Retries stop at the fifth failure in a row: failures 1 to 4 each trigger loadBanner
			// again, and the fifth does not, so there are five attempts in all.
			failCount++;
			if(failCount < 5)
				loadBanner();
		}

		@Override public void onAdClosed()
		{
			glView.requestFocus();
		}

		@Override public void onAdLeftApplication(){}

		@Override public void onAdOpened(){}

	}

	/**
	 * Tracks whether an interstitial is ready, using the same five-attempt retry rule as the
	 * banner.
	 */
	private class InterstitialAdListener extends AdListener
	{
		public int failCount = 0;

		@Override public void onAdLoaded()
		{
			interstitialReady = true;
			failCount = 0;
		}

		@Override public void onAdFailedToLoad(int errorCode)
		{
			interstitialReady = false;
			Log.e("MathItaGame", "Int Ad failed to load with error code "+errorCode+" - "+(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR ? "Internal error" :
					errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST ? "Invalid request" :errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR ? "Network Error" :
							errorCode == AdRequest.ERROR_CODE_NO_FILL ? "No fill" : ""));
			failCount++;
			if(failCount < 5)
				loadInterstitial();
		}

		/**
		 * Once an ad is closed it cannot be shown again, so the flag is cleared and the next one
		 * is fetched at once.
		 */
		@Override public void onAdClosed()
		{
			glView.requestFocus();
			interstitialReady = false;
			loadInterstitial();
		}

		@Override public void onAdLeftApplication(){}

		@Override public void onAdOpened(){}
	}

	/**
	 * Only posts message 2; the actual loadAd runs on the main thread in uiHandler.
	 */
	public void loadBanner()
	{
		uiHandler.sendEmptyMessage(2);
	}

	public void loadInterstitial()
	{
		if(adsDisabled)
			return;
		// Skips the fetch when an ad is already waiting or the ad object has not been created in
		// onCreate yet.
		if(!interstitialReady && interstitialAd != null)
		{
			interstitialReady = false;
			uiHandler.sendEmptyMessage(7);
		}
	}

	/**
	 * Posts message 1 to show or 0 to hide; with ads disabled it always hides.
	 */
	public void showBanner(boolean doShow)
	{
		if(!adsDisabled)
			uiHandler.sendEmptyMessage(doShow ? 1 : 0);
		else
			uiHandler.sendEmptyMessage(0);
	}

	public void maybeShowInterstitial()
	{
		if(adsDisabled)
			return;
		// The timestamp is updated when the request is posted, even if message 6 then finds no
		// loaded ad. Since onCreate sets it 30000 ms in the past, the first interstitial can
		// appear about 30 seconds after launch.
		if (interstitialReady && System.currentTimeMillis()-lastInterstitialTime > 60000)
		{
			lastInterstitialTime = System.currentTimeMillis();
			uiHandler.sendEmptyMessage(6);
		}
	}

	/**
	 * Activates and returns the MenuScreen2 built in onCreate, so it must not be called before
	 * mainScreen is set.
	 */
	@Override
	public Screen getScreen()
	{
		mainScreen.activate();
		return mainScreen;
	}

	/**
	 * Back only gives focus back to the GL view; it neither finishes the activity nor leaves the
	 * screen.
	 */
	@Override
	public void onBackPressed()
	{
		glView.requestFocus();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// valueOf throws IllegalArgumentException unless the resource text is one of the StoreType
		// names.
		store = StoreType.valueOf(getResources().getString(R.string.store));
		if(store == StoreType.GOOGLE)
			isGoogleStore = true;
		else
			isGoogleStore = false;

		// Assets reaches the activity, and through it gl and the asset manager, via this static
		// field, so it is set before any asset load.
		Assets.game = this;
		gameLoader = new SpriteBatch(gl, 100);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNeutralButton("OK", null);
		messageDialog = builder.create();

		appTitle = getResources().getString(R.string.app_name);
		appDescription = getResources().getString(R.string.desc);
		try
		{
			// If the package lookup throws, the exception is swallowed and both fields keep their
			// earlier values.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
		}catch(Exception e)
		{
		}
		soundDirName = getResources().getString(R.string.sound_dir);
		filePrefix = getResources().getString(R.string.file_prefix);
		hasMicrophone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
		if(!hasMicrophone)
		{
			Toast.makeText(this, getResources().getString(R.string.audio_mic_error), Toast.LENGTH_LONG).show();
		}
		hasStoragePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		hasRecordPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

		// Without storage permission the folder is not created here; the grant path in
		// onRequestPermissionsResult calls initSoundDir later.
		if(hasMicrophone && hasStoragePermission)
		{
			initSoundDir();
		}

		adContainer = findViewById(R.id.intRelLayout);
	    bannerView = new AdView(this);
		bannerView.setAdSize(AdSize.l);

		LatencyReporter latencyReporter = new LatencyReporter(this);
		final we2 singleton = we2.b();
		// Carries out the ads library's setup directly under its shared lock. It is skipped when
		// a_5 is already set; if a RemoteException escapes, it is logged and a_5 may stay unset or
		// only partly configured.
		synchronized(we2.f)
		{
	    	if(singleton.a_5 == null)
	    	{
	    		try
	    		{
	    			if(n9.b == null)
	    				n9.b = new n9();

	    			n9.b.b(KidsMathGame.this, null);

	    			ec2 clientFactory = oc2.j.b_4;
        			singleton.a_5 =
        				(rd2) new kc2(clientFactory, KidsMathGame.this).b(KidsMathGame.this, false);
        			singleton.a_5.z2(new ef2(singleton, latencyReporter, null));
        			singleton.a_5.J2(new s9());
        			singleton.a_5.J0();
        			singleton.a_5.X6(null, new b_2<>(new ze2(singleton, KidsMathGame.this)));
	                // A stored request configuration is pushed to the new a_5 only when either of
	                // its first two fields differs from -1.
	                if(singleton.c.a != -1 || singleton.c.b != -1)
	                {
	                    RequestConfiguration current = singleton.c;
	                    try
	                    {
	                        singleton.a_5.p5(new sf2(current));
	                    }catch(RemoteException e)
	                	{
	                		r.v4("Unable to set request configuration parcel.", e);
	                    }
	                }
					rg2.a(KidsMathGame.this);
	    			// When that check fails and a() does not end in "0", a fallback cf2 is stored
	    			// and a ye2 task is posted with the latency reporter.
	    			if(!oc2.j.f.a(rg2.p2).booleanValue()
						&& !singleton.a().endsWith("0"))
	    			{
	        			r.X4("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
	        			singleton.d = new cf2(singleton);
	        			rl.b_4.post(new ye2(singleton, latencyReporter));
	    			}
	    		} catch(RemoteException e)
	    		{
	        		r.E4("MobileAdsSettingManager initialization failed", e);
	    		}
	    	}
		}

		bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		bannerView.setAdListener(new BannerAdListener());
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				                                LinearLayout.LayoutParams.WRAP_CONTENT);
		adContainer.addView(bannerView, params);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new InterstitialAdListener());
		interstitialReady = false;
		String [] testDevices = {"20ADC2776E7E8A280E377FC0BD5B7511",
			"33ADF8E11CDC660E5DA19E0E10C68E3A",
			"410420AFA4D0ED3E89C0190DA380187C",
			"1EFFB01BF123313C9749E685B671F271",
			"F02922AF6D3419A485C01E3BA0C21BD8",
			"7DC0BA6C182284801CDFD09A0FDE28AF",
			"FD56F4BBDDFCB647A6D91614386C1D8C",
			"3CB3BBA3A84D34AA2AA9786457373E02",
			"176AB02743CF1CAA1EBFCCD9DC1B1AFC",
			"EEF8B699EFB841D6F9B26C3C9C4F79C1"
		};
		List<String> testDeviceList = Arrays.asList(testDevices);
		List<String> testDeviceIds = new ArrayList();
		testDeviceIds.clear();
		if(testDeviceList != null)
			testDeviceIds.addAll(testDeviceList);
		// The configuration carries -1 for its first two fields plus the test-device list. It is
		// swapped into the shared instance, and a live a_5 is updated only when those first two
		// fields differ from the old configuration; with -1 on both sides, nothing is pushed.
		RequestConfiguration configuration = new RequestConfiguration(-1, -1, null, testDeviceIds, null);
		final we2 unique = we2.b();
		RequestConfiguration current = unique.c;
		unique.c = configuration;
		if(unique.a_5 != null &&
						(current.a != configuration.a
						|| current.b != configuration.b))
		{
			try
			{
				unique.a_5.p5(new sf2(configuration));
			}catch(RemoteException e)
			{
				r.v4("Unable to set request configuration parcel.", e);
			}
		}
		// One builder is kept, and a fresh request is built from it for every banner and
		// interstitial load.
		adRequest = new AdRequest.Builder();

		mainScreen = new MenuScreen2(this);
		mainMenuScreen = new MainMenuScreen(this);
		settingsScreen = new SettingsScreen(this);
		guideMenuScreen = new GuideMenuScreen(this);
		voiceRecorderState = new VoiceRecorderState(this);
		buyScreen = new BuyScreen(this);
		rangeScreen = new RangeScreen(this);
		numberPadScreen = new NumberPadScreen(this);
		resultScreen = new NumberRangeScreen(this);
		menuScreen = new MenuScreen(this);
		equationScreen = new EquationScreen(this);
		gameScreen = new GameScreen(this);
		scheduleScreen = new ScheduleScreen(this);

		weekDayScreen = new WeekDayScreen(this);
		weekScreen = new WeekScreen(this);
		sessionScreen = new ScheduleScreen2(this);
		optionsScreen = new OptionsScreen(this);
		moreGamesScreen = new MoreGamesScreen(this);
		guideScreen = new GuideScreen(this);
		guideMethodScreen = new GuideMethodScreen(this);

		startupPending = false;

		// On stores other than Google, ads are turned on and loaded at once. On the Google store
		// only the billing manager is created here, with the SKU list that includes "noad", and no
		// ad load is started.
		if(!isGoogleStore)
		{
			adsDisabled = false;
			loadBanner();
			showBanner(true);
			loadInterstitial();
		}else
		{
			ArrayList<String> mSkuList = new ArrayList<String>();
			mSkuList.add("android.test.purchased");
			mSkuList.add("android.test.canceled");
			mSkuList.add("android.test.refunded");
			mSkuList.add("android.test.item_unavailable");
			mSkuList.add("noad");
			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
			billingManager = new BillingManager(this, this, mSkuList, base64EncodedPublicKey);
		}
		
        // Rating prompt bookkeeping in the "apprater" preferences, skipped entirely once
        // "dontshowagain" is true.
        SharedPreferences prefs = getSharedPreferences("apprater", 0);
        if(!prefs.getBoolean("dontshowagain", false))
        {
            SharedPreferences.Editor editor = prefs.edit();
            
            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            if (date_firstLaunch == 0)
            {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait for at least 4 launches and 1 day before opening
            if (launch_count >= 4)
            {
                // One day is 86,400,000 ms. For example, a fourth launch 25 hours after the first
                // shows the dialog, while a fourth launch on the same day does not.
                if (System.currentTimeMillis() >= date_firstLaunch + (1 * 24 * 60 * 60 * 1000))
                {
                	Bundle sharedData = new Bundle();
                	
                    AlertDialog.Builder rateBuilder = new AlertDialog.Builder(this);
                    rateBuilder.setCancelable(false);
                    rateBuilder.setTitle(appTitle);
                    rateBuilder.setIcon(R.mipmap.ic_launcher);
                    rateBuilder.setMessage(R.string.rate_message);

                    rateBuilder.setPositiveButton(R.string.rate, new RateClickListener(editor, sharedData, this));
                    rateBuilder.setNegativeButton(R.string.no_thanks_message, new NoThanksClickListener(editor, sharedData, this));
                    rateBuilder.setNeutralButton(R.string.remind_message, new RemindLaterClickListener(sharedData, this));
                    // The button listeners get the same editor and Bundle; the launch count and
                    // first-launch date are saved by the apply below whichever button is pressed.
                    rateBuilder.create().show();                                          
                }
            }

            // Commit changes
            editor.apply();
        }
		// Places the last interstitial 30 s in the past so the 60 s spacing in
		// maybeShowInterstitial first allows one about 30 s after start.
		lastInterstitialTime = System.currentTimeMillis()-30000;
	}

	/**
	 * Releases the banner, closes the shared dialog so its window is not left attached to a
	 * finished activity, then shuts down the billing connection before handing off to the
	 * superclass.
	 */
	@Override
	public void onDestroy()
	{
		if (bannerView != null)
		{
			if(adContainer != null)
				adContainer.removeView(bannerView);
			bannerView.removeAllViews();
			bannerView.destroy();			
		}
		if (messageDialog != null)
		{
			messageDialog.dismiss();
		}
		if(billingManager != null)
		{
			Log.d("BillingManager", "Destroying the manager.");
			// Teardown happens only when a client exists and its a() check passes; the finally
			// block sets state 3 even if a step throws.
			c client = billingManager.billingClient;
			if(client != null && client.a())
			{
				d clientImpl = (d) billingManager.billingClient;
				try
				{
					clientImpl.d_3.a();
					if(clientImpl.i != null)
					{
						d.a_2 connection = clientImpl.i;
						// The connection's c_3 is cleared and b_4 set under its own lock, so code
						// holding the same lock sees both changes together.
						synchronized(connection.a)
						{
							connection.c_3 = null;
							connection.b_4 = true;
						}
					}
					// The service is unbound only when both i and h are set; i is then nulled so a
					// later pass cannot unbind twice.
					if(clientImpl.i != null && clientImpl.h != null)
					{
						a_2.f("BillingClient", "Unbinding from service.");
						clientImpl.e.unbindService(clientImpl.i);
						clientImpl.i = null;
					}
					clientImpl.h = null;
					if(clientImpl.s != null)
					{
						clientImpl.s.shutdownNow();
						clientImpl.s = null;
					}
				}catch(Exception e)
				{
					a_2.g("BillingClient", "There was an exception while ending connection: " + e);
				}finally
				{
					// 3: connection closed
					clientImpl.a = 3;
				}
				// Nulling the field means a second onDestroy finds no client and skips this
				// teardown.
				billingManager.billingClient = null;
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		if (bannerView != null)
		{
			bannerView.pause();
		}
		super.onPause();
		// Before the first surface nothing is loaded to save, and its click sound needs the pool.
		if (SettingsFlags.preferences == null)
		{
			return;
		}
		// Key names must match those read in onSurfaceCreated, including the mismatched ones:
		// tutorialEnabled is stored as SHOWDOTS and debugEnabled as SHUFFLE.
		if(SettingsFlags.soundEnabled)
		{
			SettingsFlags.preferences.updateSetting("SOUND", "ON");
		}else
		{
			SettingsFlags.preferences.updateSetting("SOUND", "OFF");			
		}
		SettingsFlags.preferences.updateSetting("LANGUAGE", SettingsFlags.pendingText);
		if(SettingsFlags.dotsEnabled)
		{
			SettingsFlags.preferences.updateSetting("DOTSCOUNT", "ON");
		}else
		{
			SettingsFlags.preferences.updateSetting("DOTSCOUNT", "OFF");	
		}
		if(SettingsFlags.childLockEnabled)
		{
			SettingsFlags.preferences.updateSetting("CHILDLOCK", "ON");
		}else
		{
			SettingsFlags.preferences.updateSetting("CHILDLOCK", "OFF");	
		}
		if(SettingsFlags.tutorialEnabled)
		{
			SettingsFlags.preferences.updateSetting("SHOWDOTS", "ON");
		}else
		{
			SettingsFlags.preferences.updateSetting("SHOWDOTS", "OFF");	
		}
		if(SettingsFlags.arrowsEnabled)
		{
			SettingsFlags.preferences.updateSetting("SHOWARROWS", "ON");
		}else
		{
			SettingsFlags.preferences.updateSetting("SHOWARROWS", "OFF");	
		}
		if(SettingsFlags.debugEnabled)
		{
			SettingsFlags.preferences.updateSetting("SHUFFLE", "ON");
		}else
		{
			SettingsFlags.preferences.updateSetting("SHUFFLE", "OFF");	
		}
		// The sound pool is released and nulled here. It is rebuilt, and the click sound reloaded,
		// only in the non-first branch of onSurfaceCreated, so a second pause before that finds
		// no pool.
		Assets.clickSound = null;
		if (audioHost.soundPool != null)
		{
			audioHost.soundPool.release();
		}
		audioHost.soundPool = null;
	}

	/**
	 * Applies grant results to the static permission flags. Folder setup runs again whenever
	 * storage is granted, and requestAudioPermissions is not called again from here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case 100:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					hasStoragePermission = true;
					initSoundDir();
				}
				break;
			case 101:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					hasRecordPermission = true;
				}
				break;
			// For the combined request, index 0 is RECORD_AUDIO and index 1 is storage, matching
			// the order the array was built in.
			case 102:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					hasRecordPermission = true;
				}
				if(grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)
				{
					hasStoragePermission = true;
					initSoundDir();
				}
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (bannerView != null)
		{
			bannerView.resume();
		}
		// 0: billing client response OK
		if (billingManager != null && billingManager.billingClientResponseCode == 0)
		{
			// Runs the billing ConnectTask now when connected, or queues it until the connection
			// is made.
			ConnectTask exec = new ConnectTask(billingManager);
			if(billingManager.connected)
			{
				exec.run();
			}else
			{
				billingManager.runWhenConnected(exec);
			}
		}
	}

	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override 
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override 
    public void onStop() 
	{
		super.onStop();
	}
	
	/**
	 * Called whenever a GL surface is created, including after the context is lost; textures and
	 * the sound pool must be rebuilt each time, while settings are loaded only once per process.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		super.onSurfaceCreated(gl, config);
		if(firstSurfaceCreated)
		{
			// Initialize game objects here
			SettingsFlags.preferences = new GameDatabaseHelper(this);

			// Each setting follows the same pattern: when the key is missing, the default is
			// written back; otherwise only the exact text "ON" turns the flag on. The defaults are
			// sound on, language "eng", dot count on, child lock off, SHOWDOTS on, arrows on and
			// SHUFFLE off.
			String _sound = SettingsFlags.preferences.loadSetting("SOUND");

			if(_sound == null)
			{
				SettingsFlags.soundEnabled = true;
				SettingsFlags.preferences.saveSetting("SOUND", "ON");
			}else
			{
				SettingsFlags.soundEnabled = _sound.equals("ON");
			}
			String _language = SettingsFlags.preferences.loadSetting("LANGUAGE");
			if(_language == null)
			{
				SettingsFlags.pendingText = "eng";
				SettingsFlags.preferences.saveSetting("LANGUAGE", "eng");
			}else
			{
				SettingsFlags.pendingText = _language;
			}
			String _showDotCount = SettingsFlags.preferences.loadSetting("DOTSCOUNT");
			if(_showDotCount == null)
			{
				SettingsFlags.dotsEnabled = true;
				SettingsFlags.preferences.saveSetting("DOTSCOUNT", "ON");
			}else
			{
				SettingsFlags.dotsEnabled = _showDotCount.equals("ON");
			}
			String _childLock = SettingsFlags.preferences.loadSetting("CHILDLOCK");
			if(_childLock == null)
			{
				SettingsFlags.childLockEnabled = false;
				SettingsFlags.preferences.saveSetting("CHILDLOCK", "OFF");
			}else
			{
				SettingsFlags.childLockEnabled = _childLock.equals("ON");
			}
			String _showTutorial = SettingsFlags.preferences.loadSetting("SHOWDOTS");
			if(_showTutorial == null)
			{
				SettingsFlags.tutorialEnabled = true;
				SettingsFlags.preferences.saveSetting("SHOWDOTS", "ON");
			}else
			{
				SettingsFlags.tutorialEnabled = _showTutorial.equals("ON");
			}
			String _arrows = SettingsFlags.preferences.loadSetting("SHOWARROWS");
			if(_arrows == null)
			{
				SettingsFlags.arrowsEnabled = true;
				SettingsFlags.preferences.saveSetting("SHOWARROWS", "ON");
			}else
			{
				SettingsFlags.arrowsEnabled = _arrows.equals("ON");
			}
			String _debug = SettingsFlags.preferences.loadSetting("SHUFFLE");
			if(_debug == null)
			{
				SettingsFlags.debugEnabled = false;
				SettingsFlags.preferences.saveSetting("SHUFFLE", "OFF");
			}else
			{
				SettingsFlags.debugEnabled = _debug.equals("ON");
			}

			// menuLoaded starts false so a later surface does not try to re-upload the menu
			// texture before loadMenuAtlas has set it up.
			Assets.menuLoaded = false;
			Assets.loadClickSound();

			Assets.boldFont = new FontRenderer(Assets.game.gl, Assets.game.getAssets());
			Assets.regularFont = new FontRenderer(Assets.game.gl, Assets.game.getAssets());
			Assets.loadFonts();

			Assets.loadMenuAtlas();
			firstSurfaceCreated = false;
		}else
		{
			// Points Assets back at this activity, since the activity may have been recreated
			// since the first surface.
			Assets.game = this;
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			audioHost.assets = getAssets();
			// SoundPool.Builder needs API 21; older devices use the constructor with 4 streams on
			// the music stream.
			if (Build.VERSION.SDK_INT >= 21)
			{
				SoundPool.Builder spb = new SoundPool.Builder();
				spb.setMaxStreams(4);
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build();
				spb.setAudioAttributes(audioAttributes);
				audioHost.soundPool = spb.build();
			}
			else
			{
				audioHost.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			}

			Assets.loadFonts();
			Assets.loadClickSound();
			// Re-upload the menu texture after the GL context was recreated
			if(Assets.menuLoaded)
			{
				// The old texture ID is not valid in the new GL context, so prepare uploads the
				// texture again and its filters are reapplied while it is bound.
				FontTexture menuTexture = Assets.menuImage;
				menuTexture.prepare();
				menuTexture.graphics.gl.glBindTexture(GL10.GL_TEXTURE_2D, menuTexture.textureId);
				menuTexture.setFilters(menuTexture.minFilter, menuTexture.magFilter);
				// Binding texture 0 afterwards keeps later GL calls from changing the menu texture
				// by accident.
				menuTexture.graphics.gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			}
		}
	}

	/**
	 * Callers such as the GL thread cannot touch views directly, so the text is handed to the main
	 * thread as message 5.
	 */
	public void showMessage(String message)
	{
	    uiHandler.sendMessage(
	        Message.obtain(uiHandler, 5, message));
	}

	/**
	 * Tied to the main looper, so every case runs on the UI thread. The codes are: 0 hide banner,
	 * 1 show banner, 2 load banner, 3 destroy banner, 4 buy "noad", 5 show message, 6 show
	 * interstitial, 7 load interstitial.
	 */
	public Handler uiHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				bannerView.setVisibility(View.GONE);
				break;
			case 1:
				bannerView.setVisibility(View.VISIBLE);
				break;
			case 2:
				bannerView.loadAd(adRequest.build());
				break;
			case 3:
				if (bannerView != null)
				{
					if(adContainer != null)
						adContainer.removeView(bannerView);
					bannerView.removeAllViews();
					bannerView.destroy();
				}		
				break;
			case 4:
			{
	            // The sender must put this activity in msg.obj; a missing or different object
	            // fails on the cast or on the billing manager lookup.
	            final KidsMathGame activity = (KidsMathGame) msg.obj;
	            final BillingManager bm = activity.billingManager;

	            PurchaseLauncher executable = new PurchaseLauncher(bm, "noad");
	            if(bm.connected)
	            {
	            	executable.run();
	            }else
	            {
	            	bm.runWhenConnected(executable);
	            }
				break;
			}
			case 5:
				messageDialog.setMessage((String)msg.obj);
				messageDialog.show();
				break;
			case 6:
			{
				// Asks the ad's inner state whether an ad is actually loaded before calling show.
				// A missing state object or a RemoteException counts as not loaded.
				xe2 interstitialState = interstitialAd.a_5;
				boolean loaded;
				try
				{
					if(interstitialState.e != null)
						loaded = interstitialState.e.s0();
					else
						loaded = false;
				}catch(RemoteException e)
				{
					r.P4("#008 Must be called on the main UI thread.", e);
					loaded = false;
				}
				// If nothing is loaded, clearing the flag lets the next loadInterstitial call
				// fetch a new ad.
				if (loaded)
					interstitialAd.show();
				else
					interstitialReady = false;
				break;
			}
			case 7:
				interstitialAd.loadAd(adRequest.build());
				break;
			default:
				break;
			}
		}
	};
}
