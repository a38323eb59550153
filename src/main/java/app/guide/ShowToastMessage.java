/*
 * Runnable that shows message as a long toast, using the screen's sink as the activity; it throws
 * ClassCastException if sink is not a GameActivity.
 */
package app.guide;

import android.widget.Toast;

import com.game.app.engine.gl.GameActivity;

public class ShowToastMessage implements Runnable {
	public final NumberRangeScreen screen;
	public final String message;
	public ShowToastMessage(NumberRangeScreen screen, String message) {
		this.screen = screen;
		this.message = message;
	}
	@Override
	public void run() {
		Toast toast = Toast.makeText(((GameActivity)screen.sink), message, Toast.LENGTH_LONG);
		toast.show();
	}
}
