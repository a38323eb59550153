/*
 * Runs on the activity's handler thread, posted by the main menu's quick-show item. It builds an
 * input dialog titled with the menu's label and message, forces the soft keyboard up and shows the
 * dialog. Confirming the typed text hands it to the game screen, with the main menu passed as
 * well.
 */
package app.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.pelrano.games.kidsMathIta.KidsMathGame;

import com.game.app.engine.gl.GameActivity;
import app.guide.InputDialog;

public class ShowInputDialog implements Runnable {

    public final MainMenuScreen screen;

    public ShowInputDialog(final MainMenuScreen screen) {
        this.screen = screen;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        final AlertDialog.Builder input = new InputDialog(
                (GameActivity)screen.sink, screen.quickShowLabel, screen.quickShowMessage, null, true) {
            
            // The typed text opens gameScreen in quick-show mode and makes it the current screen.
            @Override
            public boolean onConfirm(final String input) {
                KidsMathGame.gameScreen.open(input, KidsMathGame.mainMenuScreen);
                screen.sink.accept(KidsMathGame.gameScreen);
                // Returning true reports the input as accepted to InputDialog.
                return true;
            }
            
        };
        final InputMethodManager imm = (InputMethodManager)((GameActivity)screen.sink).getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the keyboard visible before the dialog appears. After show, the
        // window's soft input mode 3 (SOFT_INPUT_STATE_ALWAYS_VISIBLE) keeps it up.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        input.show();
        ((GameActivity)screen.sink).getWindow().setSoftInputMode(3);
    }
}
