/*
 * SQLiteOpenHelper that every database class here uses to open a named file at a given version. On
 * creation it runs createSql only when that is non-empty; otherwise the file starts without
 * tables, and callers create them through execSql.
 */
package com.norritec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper
{
    public String createSql = "";

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public void execSql(SQLiteDatabase db, String sql)
    {
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

        if (createSql.isEmpty())
        {
            return;
        }

        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
