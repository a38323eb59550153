/*
 * Stores the game's settings as name/value rows in a local SQLite database, alongside four tables
 * that are filled once when the database is first created. The first call to getWritableDatabase
 * or getReadableDatabase runs onCreate, which makes five tables, writes seven default settings and
 * nine fixed ranges, then loads three text assets line by line. saveSetting, loadSetting and
 * updateSetting each open the database and close it before returning. onUpgrade drops every table
 * and rebuilds it from scratch, so a version change resets all settings to their defaults.
 */
package app.guide;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import com.game.app.engine.gl.GameActivity;

public class GameDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used only inside onCreate to open the assets, so it must be set before the first database
     * access, which the constructor ensures.
     */
    public GameActivity context;

    public GameDatabaseHelper(final GameActivity context) {
        // Database file name and schema version 1; raising the version makes the framework call
        // onUpgrade on existing installs.
        super(context, "KidsMathDB", null, 1);
        this.context = context;
    }

    /**
     * SETTING_NAME is the primary key, so inserting a name that already exists fails and
     * SQLiteDatabase.insert returns -1 instead of replacing the row. That holds for all seven
     * names seeded in onCreate, so changing those names needs updateSetting.
     */
    public void saveSetting(final String settingName, final String settingValue) {
        final SQLiteDatabase db = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("SETTING_NAME", settingName);
        values.put("SETTING_VALUE", settingValue);
        // The null-column hack argument only matters for an empty ContentValues, and here both
        // columns are always set.
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);
        db.close();
    }

    /**
     * Returns the stored text for the name, or null when no row matches, in which case a warning
     * is logged.
     */
    public String loadSetting(final String settingName) {
        final SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(
                "SELECT SETTING_VALUE FROM GAME_SETTINGS WHERE SETTING_NAME=?",
                new String[] {settingName});

        String ret = null;
        if (cursor.getCount()==0) {
            Log.w("LeggereDatabaseHelper", settingName + " setting not found!!!");
        } else {
            // The primary key allows at most one matching row, so the first row is the only one.
            cursor.moveToFirst();
            ret = cursor.getString(cursor.getColumnIndex("SETTING_VALUE"));
        }
        cursor.close();
        db.close();

        return ret;
    }

    /**
     * Changes only a row that already exists. An unknown name matches no row, so nothing is
     * written and no row is created.
     */
    public void updateSetting(final String settingName, final String settingValue) {
        final SQLiteDatabase db = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("SETTING_VALUE", settingValue);
        db.update("GAME_SETTINGS", values, "SETTING_NAME=?", new String[] {settingName} );
        db.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GAME_SETTINGS (SETTING_NAME TEXT PRIMARY KEY, SETTING_VALUE TEXT)");
        db.execSQL("CREATE TABLE RANGES (ID INTEGER PRIMARY KEY, START INTEGER NOT NULL, END INTEGER NOT NULL )");
        db.execSQL("CREATE TABLE SCHEDULE_RANGES (ID INTEGER PRIMARY KEY, START INTEGER NOT NULL, END INTEGER NOT NULL )");
        db.execSQL("CREATE TABLE EQUATIONS (ID INTEGER PRIMARY KEY, EQUATION TEXT NOT NULL )");
        db.execSQL("CREATE TABLE SCHEDULE_EQUATIONS (ID INTEGER PRIMARY KEY, EQUATION TEXT NOT NULL )");

        // One ContentValues is reused for all seven defaults; each pair of puts overwrites both
        // keys, so every insert writes exactly one new row.
        final ContentValues values = new ContentValues();

        values.put("SETTING_NAME", "SOUND");
        values.put("SETTING_VALUE", "ON");
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);

        values.put("SETTING_NAME", "DOTSCOUNT");
        values.put("SETTING_VALUE", "ON");
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);

        values.put("SETTING_NAME", "LANGUAGE");
        values.put("SETTING_VALUE", "eng");
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);

        values.put("SETTING_NAME", "CHILDLOCK");
        values.put("SETTING_VALUE", "OFF");
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);

        values.put("SETTING_NAME", "SHOWDOTS");
        values.put("SETTING_VALUE", "ON");
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);

        values.put("SETTING_NAME", "SHOWARROWS");
        values.put("SETTING_VALUE", "ON");
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);

        values.put("SETTING_NAME", "SHUFFLE");
        values.put("SETTING_VALUE", "OFF");
        db.insert("GAME_SETTINGS", "SETTING_NAME", values);

        final ContentValues rangesValues = new ContentValues();

        // Nine fixed ranges, each spanning four (END − START = 4), with starts stepping by two: ID
        // 1 is 1–5, ID 2 is 3–7, up to ID 9 at 17–21.
        rangesValues.put("ID", 1);
        rangesValues.put("START", 1);
        rangesValues.put("END", 5);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 2);
        rangesValues.put("START", 3);
        rangesValues.put("END", 7);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 3);
        rangesValues.put("START", 5);
        rangesValues.put("END", 9);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 4);
        rangesValues.put("START", 7);
        rangesValues.put("END", 11);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 5);
        rangesValues.put("START", 9);
        rangesValues.put("END", 13);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 6);
        rangesValues.put("START", 11);
        rangesValues.put("END", 15);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 7);
        rangesValues.put("START", 13);
        rangesValues.put("END", 17);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 8);
        rangesValues.put("START", 15);
        rangesValues.put("END", 19);
        db.insert("RANGES", null, rangesValues);
        rangesValues.put("ID", 9);
        rangesValues.put("START", 17);
        rangesValues.put("END", 21);
        db.insert("RANGES", null, rangesValues);

        // each line of the asset holds "start end", separated by one space
        final ContentValues scheduleRangesValues = new ContentValues();

        // Counts only data lines, so lines skipped as comments do not leave gaps: the first data
        // line gets ID 1.
        BufferedReader myreader2 = null;
        int countLines = 0;

        try {
            myreader2 = new BufferedReader(new InputStreamReader(context.getAssets().open("myranges.txt"), "Latin1"));
            String line;

            while ((line = myreader2.readLine()) != null) {
                if (line.startsWith("//comment")) {
                    continue;
                }
                
                countLines++;
                // The first space splits the line. For "3 8", middle is 1, START becomes "3" and
                // END "8"; the text is stored in INTEGER columns, where SQLite's column affinity
                // converts it to a number.
                final int middle = line.indexOf(' ');
                scheduleRangesValues.put("ID", countLines);
                scheduleRangesValues.put("START", line.substring(0, middle));
                scheduleRangesValues.put("END", line.substring(middle + 1));
                db.insert("SCHEDULE_RANGES", null, scheduleRangesValues);
            }
        } catch (IOException ex) {
            // A missing or unreadable asset is only logged. Rows inserted before the error stay,
            // and onCreate goes on to the next asset.
            Log.e("KidsMathDatabaseHelper", "pregenerateScheduleRanges", ex);
        } finally {
            // The reader is null if opening the asset threw, so it is closed only when it was
            // actually created. Errors while closing are ignored.
            if (myreader2 != null) {
                try {
                    myreader2.close();
                } catch (IOException ex) {}
            }
        }

        final ContentValues equationsValues = new ContentValues();

        BufferedReader myreader3 = null;
        // Same scheme as the ranges asset: IDs run from 1 over non-comment lines, and each line is
        // trimmed and stored whole as one equation.
        int countLines2 = 0;

        try {
            myreader3 = new BufferedReader(new InputStreamReader(context.getAssets().open("equations.txt"), "Latin1"));
            String line;
            while ((line = myreader3.readLine()) != null) {
                if (line.startsWith("//comment")) {
                    continue;
                }
                countLines2++;
                equationsValues.put("ID", countLines2);
                equationsValues.put("EQUATION", line.trim());
                db.insert("EQUATIONS", null, equationsValues);
            }
        } catch (IOException ex) {
            Log.e("KidsMathDatabaseHelper", "pregenerateScheduleEquations", ex);
        } finally {
            if (myreader3 != null) {
                try {
                    myreader3.close();
                } catch (IOException ex) {}
            }
        }

        final ContentValues scheduleEquationsValues = new ContentValues();

        // Fills SCHEDULE_EQUATIONS from its own asset with its own counter, so its IDs also start
        // at 1, independent of EQUATIONS.
        int countLines3 = 0;
        BufferedReader myreader4 = null;
        try {

            myreader4 = new BufferedReader(new InputStreamReader(context.getAssets().open("myequations.txt"), "Latin1"));
            String line;
            while ((line = myreader4.readLine()) != null) {
                if (line.startsWith("//comment")) {
                    continue;
                }
                countLines3++;
                scheduleEquationsValues.put("ID", countLines3);
                scheduleEquationsValues.put("EQUATION", line.trim());
                db.insert("SCHEDULE_EQUATIONS", null, scheduleEquationsValues);
            }
        } catch (IOException ex) {
            Log.e("KidsMathDatabaseHelper", "pregenerateScheduleEquations", ex);
        } finally {
            if (myreader4 != null) {
                try {
                    myreader4.close();
                } catch (IOException ex) {}
            }
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldV, final int newV) {
        db.execSQL("DROP TABLE IF EXISTS GAME_SETTINGS");
        db.execSQL("DROP TABLE IF EXISTS RANGES");
        db.execSQL("DROP TABLE IF EXISTS SCHEDULE_RANGES");
        db.execSQL("DROP TABLE IF EXISTS EQUATIONS");
        db.execSQL("DROP TABLE IF EXISTS SCHEDULE_EQUATIONS");
        onCreate(db);
    }
}
