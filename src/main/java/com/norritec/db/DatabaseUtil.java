/*
 * Shared SQLite helpers. deleteRows runs a DELETE on c51.db, and countRows runs SELECT count(*) on
 * any named database file. Both splice the table name and condition directly into the SQL text, so
 * callers pass a complete condition such as "id>0".
 */
package com.norritec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

public class DatabaseUtil
{
    public static void deleteRows(Context ctx, String table_name, String where) {
        String sql;
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        // When no database is open, nothing is deleted and nothing is reported.
        if (db == null) return;

        sql = String.format("DELETE FROM %s WHERE %s", table_name, where);
        helper.execSql(db, sql);
        db.close();
    }

    public static int countRows(Context ctx, String dbFileName, String table_name, String where) {
        DbHelper helper = new DbHelper(ctx, dbFileName, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        int counter = 0;

        if (db != null)
        {
            try {
                Cursor c = db.rawQuery("SELECT count(*) FROM " + table_name + " where " + where, null);
                if (c.moveToFirst()) {
                    // count(*) returns one row whose first column is the count; after a query
                    // error, counter stays 0, which isEmpty callers read as an empty table.
                    counter = (int) c.getLong(0);
                }
                c.close();
            }catch(Exception e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("c51", e.getMessage());
            }
            helper.close();
            db.close();
        }
        return counter;
    }
}
