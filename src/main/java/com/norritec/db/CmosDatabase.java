/*
 * Sets up cmos.db with one summary table of part number, unit, description and URL, and reports
 * whether that table holds rows. init only creates the table when it is missing. isEmpty counts
 * rows with id above 0, which includes every row given an automatic id, and a query error also
 * yields true.
 */
package com.norritec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.misc.Logout;

public class CmosDatabase
{
    public static void init(Context ctx)
    {
        createTable(ctx);
    }
    static void createTable(Context ctx) {
        Logout.e("c51", "");
        DbHelper helper = new DbHelper(ctx, "cmos.db", null, 1);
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
        return DatabaseUtil.countRows(ctx, "cmos.db", "summary", "id>0") == 0;
    }

}
