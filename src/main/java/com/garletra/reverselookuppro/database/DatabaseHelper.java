/*
 * Owns the SQLite file that holds two tables: notes per phone number, and a log of recent lookups.
 * Both tables are created on first open and rebuilt whenever the version number changes. The
 * helper also copies the raw database file to and from external storage, reporting each outcome
 * with a Toast and a boolean result. The column and table constants are package-private, and
 * NoteStore in the same package builds all its queries from them.
 */
package com.garletra.reverselookuppro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import com.garletra.reverselookuppro.lookup.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "database.revdb";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * rebuilds both tables, so every stored note and recent entry is lost.
     */
    static final int DATABASE_VERSION = 2;


    static final String KEY_D_ID = "note_id";
    /**
     * KEY_D_NUMBER and KEY_L_NUMBER both resolve to the column name "number", one in each table;
     * as onCreate shows, the D keys belong to TABLE_NOTES and the L keys to TABLE_RECENT.
     */
    static final String KEY_D_NUMBER = "number";
    static final String KEY_D_NOTES = "notes";
    static final String KEY_D_DATE = "entry_date";

    static final String KEY_L_ID = "recent_id";
    static final String KEY_L_NUMBER = "number";
    static final String KEY_L_NAME = "recent_name";
    static final String KEY_L_NOTES = "notes";
    static final String KEY_L_SPAM = "spam";
    static final String KEY_L_DATE = "entry_date";
    static final String TABLE_NOTES = "tblNotes";
    static final String TABLE_RECENT = "tblRecent";

    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Copies the live database file byte for byte to a path relative to the external storage root.
     * For example, directory "Backups" gives
     * <storage>/Backups/database_<AppUtils.getDateStamp()>.revdb. Returns true only after the copy
     * completes; an unwritable root or any exception shows a Toast and returns false.
     */
    public boolean exportDatabase(Context context, String directory) {
        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                String backupFileName = DATABASE_NAME.replace(".revdb", "") + "_" + AppUtils.getDateStamp() + ".revdb";
                String backupDBPath = directory + "/" + backupFileName;
                File outputFile = new File(sd, backupDBPath);
                // The parent folder goes to AppUtils.ensureDirectory before the output stream
                // opens, because FileOutputStream throws when its parent folder does not exist.
                AppUtils.ensureDirectory(outputFile.getParent());
                FileInputStream fis = new FileInputStream(context.getDatabasePath(DATABASE_NAME));
                FileOutputStream fos = new FileOutputStream(outputFile);
                FileChannel src = fis.getChannel();
                FileChannel dst = fos.getChannel();
                // transferFrom writes src.size() bytes starting at position 0 of the destination,
                // so the backup mirrors the whole file as it is at the moment of the call.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                fis.close();
                fos.close();

                Toast.makeText(context, "Database Export Successful!", Toast.LENGTH_SHORT).show();

                return true;

            } else {
                Toast.makeText(context, "Cannot Write to SD Card! :(", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception x) {
            Toast.makeText(context, "Error! " + x.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Overwrites the app's database file with the file at importFilename. Unlike export, that path
     * is used as given rather than relative to external storage; the storage root's readability
     * only gates the attempt. Returns true after the copy, otherwise shows a Toast and returns
     * false.
     */
    public boolean importDatabase(Context context, String importFilename) {

        try {
            File sd = Environment.getExternalStorageDirectory();


            if (sd.canRead()) {

                File importFile = new File(importFilename);

                FileInputStream fis = new FileInputStream(importFile);
                // Opening this FileOutputStream truncates the current database file, so the
                // previous contents are replaced entirely by the imported bytes.
                FileOutputStream fos = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));
                FileChannel src = fis.getChannel();
                FileChannel dst = fos.getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                fis.close();
                fos.close();

                Toast.makeText(context, "Database Import Successful!", Toast.LENGTH_SHORT).show();

                return true;
            } else {
                Toast.makeText(context, "Cannot Read SD Card! :(", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception x) {
            Toast.makeText(context, "Error! " + x.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements use IF NOT EXISTS, so running them on a file that already has the tables
        // changes nothing. AUTOINCREMENT keeps ids of deleted rows from being reused, and
        // entry_date holds the millisecond values NoteStore passes in.
        String query1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTES + " (" +
                KEY_D_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_D_NUMBER + " TEXT," +
                KEY_D_NOTES + " TEXT," +
                KEY_D_DATE + " INTEGER);";
        String query2 = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT + " (" +
                KEY_L_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_L_NUMBER + " TEXT," +
                KEY_L_NAME + " TEXT," +
                KEY_L_NOTES + " TEXT," +
                KEY_L_SPAM + " INTEGER," +
                KEY_L_DATE + " INTEGER);";

        db.execSQL(query1);
        db.execSQL(query2);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
        // Dropping both tables runs for any version change, whatever oldVersion and newVersion
        // are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);


        // Create tables again
        String query1 = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTES + " (" +
                KEY_D_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_D_NUMBER + " TEXT," +
                KEY_D_NOTES + " TEXT," +
                KEY_D_DATE + " INTEGER);";
        String query2 = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT + " (" +
                KEY_L_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_L_NUMBER + " TEXT," +
                KEY_L_NAME + " TEXT," +
                KEY_L_NOTES + " TEXT," +
                KEY_L_SPAM + " INTEGER," +
                KEY_L_DATE + " INTEGER);";
        // The recreated schema matches onCreate's, so after an upgrade the tables have the same
        // shape but no rows.
        db.execSQL(query1);
        db.execSQL(query2);


    }


}
