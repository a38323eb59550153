/*
 * Saves the text entered in the equation edit dialog. The text replaces the chosen equation on the
 * schedule screen and is written to the SCHEDULE_EQUATIONS row whose ID is the screen's baseId
 * plus the task index. The session screen then reloads the same week, day and slot. An id below 1,
 * null text, or an update count other than one raises SQLiteConstraintException.
 */
package app.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.guide.InputDialog;
import util.text.TextUtil;

import com.pelrano.games.kidsMathIta.KidsMathGame;

public class EquationInputDialog extends InputDialog
{
	public final ScheduleEquationEditTask task;
	public EquationInputDialog(
			ScheduleEquationEditTask task,
    		Context context,
			String caption,
			String message,
			String text,
			boolean numeric)
	{
		super(context, caption, message, text, numeric);
		this.task = task;
	}
	
	@Override
	public boolean onConfirm(String text)
    {
		// The in-memory array changes before the database write, so it keeps the new text even if
		// a check below throws.
		this.task.screen.equations[this.task.index] = text;

		SQLiteOpenHelper helper = SettingsFlags.preferences;
		int id = this.task.screen.baseId + this.task.index;
		String equation = this.task.screen.equations[this.task.index];
		if (id < 1 || equation == null)
			throw new SQLiteConstraintException(
					"Invalid parameters in updateScheduleEquationWithId: id=" + id +
					" equation=" + equation);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("EQUATION", equation);
		int updated = db.update("SCHEDULE_EQUATIONS", values, "ID=?", new String[] { TextUtil.concat("", id) });
		db.close();
		if (updated < 1)
			throw new SQLiteConstraintException(
					TextUtil.concat("Equation id not found during updateScheduleEquationWithId: ", id));
		if (updated > 1)
			throw new SQLiteConstraintException(
					"More than one id found during updateScheduleEquationWithId: id=" + id +
					" records=" + updated);
        
        KidsMathGame.sessionScreen.loadSchedule(
        		this.task.screen.weekNumber, 
        		this.task.screen.dayNumber, 
        		this.task.screen.slotNumber);

        return true;
    }	
}
