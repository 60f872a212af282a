/*
 * Keeps one SQLite database with a single table of queued requests; each row holds a kind code, a
 * timestamp and the POST parameters as text, and the tasks reach it through initHelper and hand it
 * to a data access object.
 */
package de.peltezo.lib.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "peltezo_survey_lib.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a higher value makes it
     * call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "requests";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KIND = "kind";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_POSTPARAMS = "postParams";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " (" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_KIND + " integer not null, "
            + COLUMN_TIMESTAMP + " integer not null, "
            + COLUMN_POSTPARAMS + " text not null"
            + ");";

    /**
     * Shared by every caller of initHelper for the life of the process.
     */
    private static DatabaseHelper helper;

    /**
     * Creates the helper on the first call, on the application context of the one passed, and
     * returns that same instance afterwards, whatever context later calls pass.
     */
    public static DatabaseHelper initHelper(Context context) {
        if(helper == null){
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    private DatabaseHelper(Context context) {
        // No file is opened here; the database is created or opened on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file does not exist yet, so a change to the table text
        // reaches existing installs only through onUpgrade.
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
