/*
 * Runnable posted by the schedule screen to open the range editor for one of its three ranges. It
 * fills the two fields with the stored start and end and titles the dialog with the one-based
 * range number. It then forces the soft keyboard, shows the dialog, and sets the window's soft
 * input mode to always hidden.
 */
package app.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.game.app.engine.gl.GameActivity;
import util.text.TextUtil;

public class RangeEditTask implements Runnable
{
    public final ScheduleScreen2 screen;
    public final int index;
    
    public RangeEditTask(ScheduleScreen2 screen, int index)
    {
        this.screen = screen;
        this.index = index;
    }
    
    @Override
    public void run()
    {
        // For index 1 the title ends in "2" and the fields come from ranges[1].
        AlertDialog.Builder box = new RangeInputDialog(
        		this,
				(GameActivity) this.screen.sink, 
                this.screen.rangeTitle + " " + (this.index + 1),
                this.screen.rangeMessage, 
                TextUtil.newBuilder("").append(this.screen.ranges[this.index][0]).toString(),
                TextUtil.newBuilder("").append(this.screen.ranges[this.index][1]).toString(), 
                true);
        
        ((InputMethodManager) ((GameActivity) this.screen.sink).
        		getSystemService(Context.INPUT_METHOD_SERVICE)).
        		toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        box.show();
        ((GameActivity) this.screen.sink).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
