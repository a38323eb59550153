package app.guide;

import android.widget.Toast;

import com.game.app.engine.gl.GameActivity;

/**
 * Shows a long toast; screen.sink must be a GameActivity or the cast throws.
 */
public class ShowRangeToast implements Runnable {
	public final GameScreen screen;
	public final String message;
	public ShowRangeToast(GameScreen screen, String message) {
		this.screen = screen;
		this.message = message;
	}
	@Override
	public void run() {
		Toast toast = Toast.makeText(((GameActivity)screen.sink), message, Toast.LENGTH_LONG);
		toast.show();
	}
}
