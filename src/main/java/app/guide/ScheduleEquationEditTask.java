/*
 * Runnable posted by the schedule screen to open the single-field editor for one of its three
 * equations, filled with the current text and titled with the one-based equation number. Like the
 * range task, it forces the soft keyboard before showing the dialog, then sets the window to keep
 * the keyboard hidden.
 */
package app.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.game.app.engine.gl.GameActivity;

public class ScheduleEquationEditTask implements Runnable
{
    public final ScheduleScreen2 screen;
    public final int index;
    
    public ScheduleEquationEditTask(ScheduleScreen2 screen, int index)
    {
        this.screen = screen;
        this.index = index;
    }
    
    @Override
    public void run()
    {
        AlertDialog.Builder box = new EquationInputDialog(
        		this,
        		(GameActivity) this.screen.sink, 
                this.screen.equationTitle + " " + (this.index + 1),
                this.screen.equationMessage,
                this.screen.equations[this.index], 
                true);
        
        ((InputMethodManager) ((GameActivity) this.screen.sink).
        		getSystemService(Context.INPUT_METHOD_SERVICE)).
        		toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        box.show();
        ((GameActivity) this.screen.sink).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
