/*
 * Checks and saves a number range entered in the two-field dialog. Input goes through three checks
 * in order, and each failure shows its own toast and returns false: both fields must parse as
 * integers, start must not exceed end, and both must lie in 0 to 100. A valid pair is written to
 * the SCHEDULE_RANGES row at baseId plus the task index. The session screen then reloads the same
 * schedule.
 */
package app.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.game.app.engine.gl.GameActivity;
import util.text.TextUtil;

import com.pelrano.games.kidsMathIta.KidsMathGame;

public class RangeInputDialog extends TextEntryDialog
{
	public final RangeEditTask task;
	public RangeInputDialog(
			RangeEditTask task,
    		Context context,
			String caption,
			String message,
			String firstText,
			String secondText,
			boolean numeric)
	{
		super(context, caption, message, 
				firstText, secondText, numeric);
		this.task = task;
	}
	
	@Override
	public boolean onConfirm(String firstText, String secondText)
    {
        int start;
        int end;
        
        try
        {
        	// An empty or non-numeric field, such as "" or "7a", makes parseInt throw, which leads
        	// to the empty-range message.
        	start = Integer.parseInt(firstText);
        	end = Integer.parseInt(secondText);
        }
        catch (NumberFormatException e)
        {
            Toast.makeText(
                    (GameActivity) this.task.screen.sink,
                    this.task.screen.rangeEmptyMessage,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        
        // For example 40 and 10 fail here, while 10 and 40 go on to the bounds check.
        if (start > end)
        {
            Toast.makeText(
                    (GameActivity) this.task.screen.sink,
                    this.task.screen.rangeOrderMessage,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        
        // The limits are inclusive: 0 and 100 pass, while 5 and 120 are refused.
        if (start > 100 || 
        		start < 0 ||
        		end > 100 ||
        		end < 0)
        {
            Toast.makeText(
                    (GameActivity) this.task.screen.sink,
                    this.task.screen.rangeAllowedMessage,
                    Toast.LENGTH_LONG).show();
            return false;
        }

        SQLiteOpenHelper helper = SettingsFlags.preferences;
        int id = this.task.screen.baseId + this.task.index;
        // Start and end have already passed the checks above, so only an id below 1 can trip this
        // guard.
        if (id < 1 || start < 0 || end < 0 || start > end)
        	throw new SQLiteConstraintException(
        			"Invalid parameters in updateScheduleRangeWithId: id=" + id +
        			" start=" + start + " end=" + end);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("START", start);
        values.put("END", end);
        int updated = db.update("SCHEDULE_RANGES", values, "ID=?", new String[] { TextUtil.concat("", id) });
        db.close();
        // Exactly one row must match the id. None or several raise SQLiteConstraintException,
        // after the database has been closed.
        if (updated < 1)
        	throw new SQLiteConstraintException(
        			TextUtil.concat("Range id not found during updateScheduleRangeWithId: ", id));
        if (updated > 1)
        	throw new SQLiteConstraintException(
        			"More than one id found during updateScheduleRangeWithId: id=" + id +
        			" records=" + updated);
        
        // Reloads KidsMathGame.sessionScreen so the new values show on that screen.
        KidsMathGame.sessionScreen.loadSchedule(
        		this.task.screen.weekNumber, 
        		this.task.screen.dayNumber, 
        		this.task.screen.slotNumber);

        return true;
    }	
}
