/*
 * Wraps DatabaseHelper to insert, update, delete and read notes keyed by phone number, plus a log
 * of recent lookups, turning query results into ListItem lists for display. open() must be called
 * before any query, because it sets the shared db handle every method uses; close() releases it
 * through the helper. The list readers sort newest first and add a SeparatorItem whenever the
 * formatted date changes, so each date group gets one heading. The methods catch their exceptions
 * and fall back to 0, false, an empty item or the rows collected so far.
 */
package com.garletra.reverselookuppro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garletra.reverselookuppro.g.DatedEntry;
import com.garletra.reverselookuppro.g.RecentItem;
import com.garletra.reverselookuppro.g.SeparatorItem;
import com.garletra.reverselookuppro.g.NoteItem;
import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

import java.util.ArrayList;

public class NoteStore {
    /**
     * Null until open() runs; a call made before then fails inside its try block and returns that
     * method's fallback value.
     */
    private SQLiteDatabase db;
    private DatabaseHelper helper;
    private Context context;

    public NoteStore(Context context) {
        helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * getWritableDatabase creates or upgrades the file on first use through DatabaseHelper's
     * onCreate or onUpgrade. Returning this lets callers chain open() onto the constructor.
     */
    public NoteStore open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * The helper's boolean result is dropped here, so the outcome reaches the user only through
     * its Toast.
     */
    public void exportDatabase(String exportDir) {
        helper.exportDatabase(context, exportDir);
    }

    public boolean importDatabase(String importDatabasePath) {
        return helper.importDatabase(context, importDatabasePath);
    }

    /**
     * Returns the new row id from insert, which is -1 when SQLite rejects the row, or 0 if an
     * exception is thrown.
     */
    public long insertNote(String phoneNumber, String comments, long dateInMS) {
        try {
            ContentValues vals = new ContentValues();
            vals.put(DatabaseHelper.KEY_D_NUMBER, phoneNumber);
            vals.put(DatabaseHelper.KEY_D_NOTES, comments);
            vals.put(DatabaseHelper.KEY_D_DATE, dateInMS);

            return db.insert(DatabaseHelper.TABLE_NOTES, null, vals);

        } catch (Exception x) {
        }
        return 0;
    }

    public boolean deleteNote(long id) {
        boolean result = false;
        try {

            // The id is a long, so concatenating it yields only digits and an optional minus sign.
            // The result is true only if at least one row was removed.
            result = db.delete(DatabaseHelper.TABLE_NOTES, DatabaseHelper.KEY_D_ID + "=" + String.valueOf(id), null) > 0;

        } catch (Exception x) {
        }
        return result;
    }

    public boolean updateNote(long id, String comments) {
        boolean result = false;
        try {
            ContentValues vals = new ContentValues();
            vals.put(DatabaseHelper.KEY_D_NOTES, comments);
            // Only the notes text changes; number and entry_date keep their stored values. Returns
            // false when no row has that id.
            result = db.update(DatabaseHelper.TABLE_NOTES, vals, DatabaseHelper.KEY_D_ID + "=" + String.valueOf(id), null) > 0;

        } catch (Exception x) {
        }
        return result;
    }

    // Keeps only the newest limitTo entries of the recent table.
    public boolean trimRecent(String limitTo) {
        try {
            // Rows survive when their entry_date is among the limitTo newest dates, so rows
            // sharing a date with a kept row also survive. Long.parseLong makes a non-numeric
            // limitTo throw, which returns false, and puts only a parsed number into the SQL. For
            // example, "50" deletes every row older than the 50th newest date.
            String query = "DELETE FROM `" + DatabaseHelper.TABLE_RECENT
                    + "` WHERE " + DatabaseHelper.KEY_L_DATE + " NOT IN " +
                    "(SELECT " + DatabaseHelper.KEY_L_DATE + " FROM (SELECT " + DatabaseHelper.KEY_L_DATE +
                    " FROM `" + DatabaseHelper.TABLE_RECENT + "` ORDER BY " + DatabaseHelper.KEY_L_DATE + " DESC LIMIT " +
                    String.valueOf(Long.parseLong(limitTo)) + ") Maintenance);";

            // rawQuery only prepares the statement, and the DELETE runs when moveToFirst first
            // steps the cursor. That is why the cursor is walked even though it yields no rows.
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                }
            }
            cursor.close();
            return true;

        } catch (Exception x) {
            return false;
        }
    }

    public boolean deleteNotesByNumber(String phoneNumber) {
        boolean result = false;

        try {
            // Removes every note for that number through a bound argument and reports whether any
            // were removed.
            result = db.delete(DatabaseHelper.TABLE_NOTES, DatabaseHelper.KEY_D_NUMBER + "=?", new String[]{phoneNumber}) > 0;

        } catch (Exception x) {
        }
        return result;
    }

    /**
     * Never returns null: when no row has the id or the query fails, the caller gets a fresh
     * NoteItem with its default fields.
     */
    public NoteItem getNote(long id) {
        NoteItem currentNote = new NoteItem();


        try {
            String[] whereArgs = {String.valueOf(id)};
            Cursor c = db.query(DatabaseHelper.TABLE_NOTES,
                    new String[]{
                            DatabaseHelper.KEY_D_ID,
                            DatabaseHelper.KEY_D_NUMBER,
                            DatabaseHelper.KEY_D_NOTES,
                            DatabaseHelper.KEY_D_DATE
                    },
                    DatabaseHelper.KEY_D_ID + "=?",
                    whereArgs, null, null, null);


            if (c.moveToFirst()) {

                // note_id is the primary key, so at most one row matches and the loop fills the
                // item once.
                do {

                    currentNote.setId(c.getLong(0));
                    currentNote.setNumber(c.getString(1));
                    currentNote.setText(c.getString(2));
                    currentNote.setTimestamp(c.getLong(3));


                } while (c.moveToNext());
            }

            c.close();

        } catch (Exception ex) {

        }

        return currentNote;

    }

    /**
     * A null number lists every note; otherwise the number column must equal the argument exactly.
     */
    public ArrayList<ListItem> getNotesByNumber(String number) {
        ArrayList<ListItem> results = new ArrayList<>();

        Cursor cursor = null;

        try {
            String orderBy = DatabaseHelper.KEY_D_DATE + " DESC";
            if (number == null) {

                cursor = db.query(DatabaseHelper.TABLE_NOTES,
                        new String[]{
                                DatabaseHelper.KEY_D_ID,
                                DatabaseHelper.KEY_D_NUMBER,
                                DatabaseHelper.KEY_D_NOTES,
                                DatabaseHelper.KEY_D_DATE
                        }, null, null, null, null, orderBy);
            } else {
                String[] whereArgs = {number};
                cursor = db.query(DatabaseHelper.TABLE_NOTES,
                        new String[]{
                                DatabaseHelper.KEY_D_ID,
                                DatabaseHelper.KEY_D_NUMBER,
                                DatabaseHelper.KEY_D_NOTES,
                                DatabaseHelper.KEY_D_DATE
                        }, DatabaseHelper.KEY_D_NUMBER + "=?", whereArgs, null, null, orderBy);
            }

            // Starting from an empty string means the first row gets a separator unless its own
            // formatted date is empty.
            String lastDate = "";

            if (cursor.moveToFirst()) {

                do {
                    NoteItem noteItem = new NoteItem();

                    noteItem.setId(cursor.getLong(0));
                    noteItem.setNumber(cursor.getString(1));
                    noteItem.setText(cursor.getString(2));
                    noteItem.setTimestamp(cursor.getLong(3));

                    String formattedDate = noteItem.formatDate();


                    // For example, rows whose formatted dates are A, A, B produce Separator(A),
                    // note, note, Separator(B), note.
                    if (!(formattedDate.equals(lastDate))) {
                        results.add(new SeparatorItem(formattedDate, false, 8));
                        lastDate = formattedDate;
                    }

                    results.add(noteItem);


                } while (cursor.moveToNext());
            }


        } catch (Exception ex) {

        } finally {
            // The cursor is null here only if the query itself threw; on any failure, results
            // keeps the items added before it.
            if (cursor != null) {
                cursor.close();
            }
        }


        return results;
    }

    /**
     * limit becomes the LIMIT clause, capping how many distinct numbers come back; a null limit
     * leaves out the clause.
     */
    public ArrayList<ListItem> getRecentNotes(String limit) {
        ArrayList<ListItem> results = new ArrayList<>();

        Cursor cursor = null;

        try {


            String orderBy = DatabaseHelper.KEY_L_DATE + " DESC";
            // Grouping by number keeps one row per caller. MAX on the date makes that number's
            // newest row supply the other columns.
            cursor = db.query(
                    true,
                    DatabaseHelper.TABLE_RECENT,
                    new String[]{
                            DatabaseHelper.KEY_L_ID,
                            DatabaseHelper.KEY_L_NUMBER,
                            DatabaseHelper.KEY_L_NAME,
                            DatabaseHelper.KEY_L_NOTES,
                            DatabaseHelper.KEY_L_SPAM,
                            "MAX(" + DatabaseHelper.KEY_L_DATE + ")"
                    },
                    null,
                    null,
                    DatabaseHelper.KEY_L_NUMBER,
                    null,
                    orderBy,
                    limit);

            String lastDate = "";

            if (cursor.moveToFirst()) {

                do {
                    // This inner try skips only the failing row, and the loop continues with the
                    // next one.
                    try {
                        // The count comes from the notes table, not the recent table, so it is the
                        // number of notes stored for this caller.
                        int count = countByNumber(cursor.getString(1));
                        RecentItem listItem = new RecentItem();
                        listItem.setId(cursor.getLong(0));
                        listItem.setNumber(cursor.getString(1));
                        listItem.setName(cursor.getString(2));
                        listItem.setDescription(cursor.getString(3));
                        // The spam column holds the int written by AppUtils.boolToInt in
                        // insertRecent and is read back through AppUtils.isOne.
                        listItem.setSpam(AppUtils.isOne(cursor.getInt(4)));
                        // Column 5 is MAX(entry_date), the newest lookup time for this number.
                        listItem.setTimestamp(cursor.getLong(5));
                        listItem.setCount(count);

                        String formattedDate = listItem.formatDate();

                        if (!(formattedDate.equals(lastDate))) {
                            results.add(new SeparatorItem(formattedDate, false, 8));
                            lastDate = formattedDate;
                        }

                        results.add(listItem);

                    } catch (Exception x) {

                    }
                } while (cursor.moveToNext());

            }

        } catch (Exception ex) {

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
        return results;
    }

    /**
     * Each call adds a new row even for a number already logged; getRecentNotes collapses these
     * per number, and trimRecent bounds how many are kept.
     */
    public long insertRecent(String callerNumber, String name, String description, boolean isSpam, long dateInMS) {
        try {
            ContentValues vals = new ContentValues();
            vals.put(DatabaseHelper.KEY_L_NUMBER, callerNumber);
            vals.put(DatabaseHelper.KEY_L_NAME, name);
            vals.put(DatabaseHelper.KEY_L_NOTES, description);
            vals.put(DatabaseHelper.KEY_L_SPAM, AppUtils.boolToInt(isSpam));
            vals.put(DatabaseHelper.KEY_L_DATE, dateInMS);

            return db.insert(DatabaseHelper.TABLE_RECENT, null, vals);

        } catch (Exception x) {

        }
        return 0;
    }

    public boolean clearRecent() {
        boolean result = false;
        try {

            // Passing a null WHERE clause deletes every row; the result is false when the table
            // was already empty, since delete then reports zero rows.
            result = db.delete(DatabaseHelper.TABLE_RECENT, null, null) > 0;

        } catch (Exception x) {
        }
        return result;
    }

    public int countByNumber(String phoneNumber) {
        try {
            // Counts exact number matches through a bound argument and narrows the long from
            // queryNumEntries to int; any exception gives 0.
            return (int) DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_NOTES, DatabaseHelper.KEY_D_NUMBER + "=?", new String[]{phoneNumber});
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns one DatedEntry per number, holding that number's newest note time, up to 10000
     * numbers, newest first. A null input throws inside the try block and gives an empty list.
     */
    public ArrayList<ListItem> searchNotes(String input) {
        ArrayList<ListItem> results = new ArrayList<>();
        Cursor cursor = null;

        try {

            // The notes column is selected, but only columns 0 and 2 are read into each entry.
            String[] columns = {DatabaseHelper.KEY_D_NUMBER, DatabaseHelper.KEY_D_NOTES, "MAX(" + DatabaseHelper.KEY_D_DATE + ")"};

            if (input.isEmpty()) {

                // Empty input skips filtering and lists every number that has notes.
                cursor = db.query(true,
                        DatabaseHelper.TABLE_NOTES,
                        columns,
                        null,
                        null,
                        DatabaseHelper.KEY_D_NUMBER,
                        null,
                        DatabaseHelper.KEY_D_DATE + " DESC",
                        "10000");
            } else {
                String sInput = AppUtils.stripNonDigits(input);
                // When AppUtils.stripNonDigits returns an empty string, the number pattern becomes
                // "0" with no wildcards. The number clause then matches only a stored "0", and the
                // notes clause does the real matching.
                if (sInput.isEmpty()) {
                    sInput = String.valueOf(0);
                } else {
                    // The wildcards let the digits appear anywhere in the number: "%555%" matches
                    // a stored "15551234".
                    sInput = "%" + sInput + "%";
                }
                // The notes pattern uses the raw input, so notes containing the typed text match;
                // SQLite's LIKE ignores case for ASCII letters by default.
                String[] whereArgs = {sInput, "%" + input + "%"};

                cursor = db.query(true,
                        DatabaseHelper.TABLE_NOTES,
                        columns, DatabaseHelper.KEY_D_NUMBER + " LIKE ? OR " + DatabaseHelper.KEY_D_NOTES + " LIKE ?",
                        whereArgs,
                        DatabaseHelper.KEY_D_NUMBER,
                        null,
                        DatabaseHelper.KEY_D_DATE + " DESC",
                        "10000");
            }
            if (cursor.moveToFirst()) {
                do {
                    DatedEntry entry = new DatedEntry();
                    entry.setNumber(cursor.getString(0));
                    entry.setTime(cursor.getLong(2));

                    results.add(entry);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return results;
    }

}
