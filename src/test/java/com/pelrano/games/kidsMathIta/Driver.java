package com.pelrano.games.kidsMathIta;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.HostGL10;

/**
 * Does the host's part for KidsMathGame under Robolectric: the GL surface and its frames (with the
 * GL10 stand-in), touches and keys into the GL view, and the dialogs the game opens.
 */
public class Driver {
	public final GL10 gl = HostGL10.create();
	public final ActivityController<KidsMathGame> controller;
	public final KidsMathGame game;

	public Driver() {
		KidsMathGame.firstSurfaceCreated = true;
		controller = Robolectric.buildActivity(KidsMathGame.class).setup();
		game = controller.get();
		surface();
	}

	/** A new GL surface, as the host gives one at start and after each resume. */
	public void surface() {
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, game.glView.getWidth(), game.glView.getHeight());
		frames(3);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		game.glView.dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	/** A press and release at x, y in view pixels. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** A tap at a point of a world of worldWidth x worldHeight (y up), as the screens' Viewport maps it. */
	public void tapWorld(float x, float y, float worldWidth, float worldHeight) {
		tap(x / worldWidth * game.glView.getWidth(), (1 - y / worldHeight) * game.glView.getHeight());
	}

	public void key(int keyCode) {
		game.glView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.glView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(3);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	public String screen() {
		return game.get() == null ? "none" : game.get().getClass().getSimpleName();
	}

	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Types the texts into the open dialog's text fields, in order. */
	public void type(String... texts) {
		List<EditText> fields = new ArrayList<>();
		fields(dialog().getWindow().getDecorView(), fields);
		for (int i = 0; i < texts.length; i++) {
			fields.get(i).setText(texts[i]);
		}
	}

	private static void fields(View view, List<EditText> out) {
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
			out.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				fields(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public void button(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		frames(3);
	}

	public void ok() {
		button(DialogInterface.BUTTON_POSITIVE);
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public Intent startedActivity() {
		return shadowOf(game).getNextStartedActivity();
	}
}
