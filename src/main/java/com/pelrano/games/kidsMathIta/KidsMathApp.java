/*
 * Gets the Firebase Analytics instance when the process starts and keeps it for the app's use.
 */
package com.pelrano.games.kidsMathIta;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class KidsMathApp extends Application
{
	public FirebaseAnalytics analytics;

	@Override
	public void onCreate()
	{
		super.onCreate();
		analytics = FirebaseAnalytics.getInstance(this);
	}
}
