/*
 * Shows text as a long Toast in owner.game's context each time run is called.
 */
package app.guide;

import android.widget.Toast;

public class ToastRunnable implements Runnable {
  public final String text;
  public final VoiceRecorderState owner;

  public ToastRunnable(VoiceRecorderState p, String s) {
    owner = p;
    text = s;
  }
  @Override
  public void run() {
    Toast.makeText(owner.game, text, Toast.LENGTH_LONG).show();
  }
}
