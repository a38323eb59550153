package app.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import util.text.TextUtil;
import app.guide.InputDialog;

import com.pelrano.games.kidsMathIta.KidsMathGame;

// Handles the edit dialog for EquationScreen
public class EquationEditDialog extends InputDialog {

    public final EquationEditTask task;

    /**
     * The hint is the equation being edited. The task supplies the screen and row to save into.
     */
    public EquationEditDialog(EquationEditTask task, Context context, String title,
                              String message, String hint, boolean showKeyboard) {

        super(context, title, message, hint, showKeyboard);
        this.task = task;
    }

    /**
     * Writes the new text into the screen's array, then into the row with ID firstId + index. It
     * then reloads equationScreen from the table with the same firstId and title.
     */
    @Override
    public boolean onConfirm(String equation) {

        // Update equations array
        task.screen.equations[task.index] = equation;

        // Update database
        SQLiteOpenHelper databaseHelper = SettingsFlags.preferences;
        int equationId = task.screen.firstId + task.index;
        String newEquation = task.screen.equations[task.index];
        // IDs below 1 and a null equation are rejected before the database is opened.
        if (equationId < 1 || newEquation == null) {
            throw new SQLiteConstraintException("Invalid parameters in updateEquationWithId: id=" + equationId
                    + " equation=" + newEquation);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("EQUATION", newEquation);
        // The ID is passed as a string argument, so 12 becomes "12".
        int updated = db.update("EQUATIONS", values, "ID=?", new String[]{TextUtil.concat("", equationId)});
        // Closed before the row-count checks, so both exceptions leave it closed.
        db.close();
        // Exactly one row must change: none means the ID is missing, and more than one means it is
        // duplicated.
        if (updated < 1) {
            throw new SQLiteConstraintException(
                    TextUtil.concat("Equation id not found during updateEquationWithId: ", equationId));
        }
        if (updated > 1) {
            throw new SQLiteConstraintException("More than one id found during updateEquationWithId: id="
                    + equationId + " records=" + updated);
        }

        // Enough, just force the equation reload at once
        KidsMathGame.equationScreen.loadEquations(task.screen.firstId, task.screen.title);

        return true;
    }

}
