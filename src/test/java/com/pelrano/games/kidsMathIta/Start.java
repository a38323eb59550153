package com.pelrano.games.kidsMathIta;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: builds KidsMathGame under Robolectric, then delivers the input of
 * -Dinput, steps separated by spaces: "X,Y" taps at view pixels, "back" the back key, "leave"
 * leaves the app and comes back,
 * "type:TEXT" or "type:START/END" fills the open dialog's fields ("_" types a space), "ok" presses
 * its OK button.
 * Prints the current screen, the banner, and any toast, dialog or started activity, after each
 * step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		Driver driver = new Driver();
		report(driver, "start, view " + driver.game.glView.getWidth() + "x" + driver.game.glView.getHeight());
		for (String step : System.getProperty("input", "").trim().split("\\s+")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.equals("back")) {
				driver.back();
			} else if (step.equals("leave")) {
				driver.controller.pause().stop().restart().start().resume();
				driver.surface();
			} else if (step.equals("ok")) {
				driver.ok();
			} else if (step.startsWith("type:")) {
				driver.type(step.substring(5).replace('_', ' ').split("/"));
			} else {
				String[] xy = step.split(",");
				driver.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			report(driver, step);
		}
	}

	private static String lastToast;

	private static void report(Driver driver, String step) {
		StringBuilder line = new StringBuilder("[" + step + "] screen " + driver.screen());
		line.append(driver.game.bannerView.getVisibility() == View.VISIBLE ? ", banner shown" : ", banner hidden");
		if (driver.game.isFinishing()) {
			line.append(", activity finished");
		}
		String toast = driver.toast();
		if (toast != null && !toast.equals(lastToast)) {
			line.append(", toast \"").append(toast).append('"');
		}
		lastToast = toast;
		Dialog dialog = driver.dialog();
		if (dialog != null) {
			TextView message = dialog.findViewById(android.R.id.message);
			if (message == null) {
				message = dialog.findViewById(R.id.message);
			}
			line.append(", dialog \"").append(message == null ? "" : message.getText()).append('"');
		}
		Intent intent = driver.startedActivity();
		if (intent != null) {
			line.append(", started ").append(intent);
			if (intent.hasExtra(Intent.EXTRA_INTENT)) {
				line.append(" for ").append(intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getExtras());
			}
		}
		System.out.println(line);
	}
}
