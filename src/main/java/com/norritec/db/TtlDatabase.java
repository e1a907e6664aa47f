/*
 * Sets up ttl.db with the same summary table layout as cmos.db, reports whether it has rows, and
 * turns the cursor's current row into a TTLData. fromCursor copies PARTNUM, DESC and URL, puts
 * UNIT into rowId, and returns a fresh TTLData for a null cursor.
 */
package com.norritec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.misc.Logout;
import com.norritec.resource.ttlcmos.TTLData;

public class TtlDatabase
{

    public static void init(Context ctx)
    {
        createTable(ctx);
    }

    static void createTable(Context ctx) {
        Logout.e("c51", "");
        DbHelper helper = new DbHelper(ctx, "ttl.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            String sql = "CREATE TABLE IF NOT EXISTS summary(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PARTNUM TEXT, " +
                    "UNIT  INTEGER, " +
                    "DESC TEXT, "
                    + "URL TEXT)";
            helper.execSql(db, sql);
            helper.close();
            db.close();
        }
    }


    public static boolean isEmpty(Context ctx)
    {
        // The count is taken on ttl.db only, so cmos.db rows do not affect it; a query error
        // yields 0 and so returns true.
        return DatabaseUtil.countRows(ctx, "ttl.db", "summary", "id>0") == 0;
    }

    public static TTLData fromCursor(Context ctx, Cursor cursor)
    {
        TTLData t = new TTLData();
        if (cursor == null) {
            return t;
        }
        t.partNum = cursor.getString(cursor.getColumnIndex("PARTNUM"));
        t.desc = cursor.getString(cursor.getColumnIndex("DESC"));
        t.pdfUrl = cursor.getString(cursor.getColumnIndex("URL"));
        t.rowId = cursor.getInt(cursor.getColumnIndex("UNIT"));
        return t;
    }
}
