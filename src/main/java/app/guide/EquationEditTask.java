/*
 * Shows the edit dialog for one row of an equation screen, and runs when posted through the
 * activity's handler. It builds the dialog, forces the soft keyboard open, shows the dialog, then
 * sets the window's soft input mode to always hidden.
 */
package app.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.game.app.engine.gl.GameActivity;

// Shows the edit dialog for an equation of EquationScreen
public class EquationEditTask implements Runnable {

    public final EquationScreen screen;
    public final int index;

    public EquationEditTask(EquationScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void run() {

        // The dialog title is the screen title plus the 1-based row number (index 2 of "Sums"
        // gives "Sums 3"), and the row's current equation is passed as the hint.
        AlertDialog.Builder dialog = new EquationEditDialog(this,
                (GameActivity)screen.sink, screen.title+" "+(index+1), screen.equationMessage,
                screen.equations[index], true);

        InputMethodManager mgr = (InputMethodManager)((GameActivity)screen.sink)
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        dialog.show();

        ((GameActivity)screen.sink).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
