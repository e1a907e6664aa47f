/*
 * Stores and restores a project in the SQLite file c51.db across five tables: summary, uart,
 * timer, device and pin. Every child row carries the project's summary id in SUMMARY_ID, and pin
 * rows also carry their device row id. Saving runs through saveData, which clears an existing
 * project's child rows, writes the summary to get or keep its id, then writes the uart row, three
 * timer rows and the devices, each device writing its own pins. Loading starts at fromCursor on a
 * summary row and fills uart, timers, devices and each device's pins. Each method opens and closes
 * its own connection.
 */
package com.norritec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.norritec.misc.Logout;

public class C8051Repository
{
    /**
     * Writes one pin row per entry of dev.pins, in list order, inside a single transaction, so an
     * exception from any execute leaves none of this device's pins stored. PIN_TYPE takes bitWidth
     * and ASSIGN_PIN takes pinNumber, the same mapping that loadPins reads back.
     */
    public static void insertPins(Context ctx, DeviceData dev, int summary_id, int device_id)
    {
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "insert into pin (SUMMARY_ID,DEVICE_ID ,PIN_NAME,PIN_TYPE,ASSIGN_PIN,SHARE_PIN) values(?,?,?,?,?,?)";
            Log.i("c51", "insert summary table :\r\n" + sql);
            SQLiteStatement stmt = db.compileStatement(sql);
            db.beginTransaction();
            try {
                for (int i = 0; i < dev.pins.size(); i++) {
                    PinData pin = dev.pins.get(i);
                    // The one compiled statement is reused for every pin, and clearing it first
                    // keeps no value of the previous pin bound.
                    stmt.clearBindings();
                    stmt.bindLong(1, summary_id);
                    stmt.bindLong(2, device_id);
                    stmt.bindString(3, pin.name);
                    stmt.bindLong(4, pin.bitWidth);
                    stmt.bindLong(5, pin.pinNumber);
                    // Stored as 1 or 0; loadPins counts only 1 as shared.
                    stmt.bindLong(6, (pin.shared ? 1 : 0));
                    stmt.execute();
                }
                stmt.close();
                // Success is marked only after the whole loop, so endTransaction commits all pins,
                // or rolls all of them back after an exception. An empty pin list commits nothing.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();
        }
    }

    /**
     * With summaryId -1, this inserts a new summary row and returns its id. Otherwise it
     * updates the row with that id and returns summaryId unchanged. It returns -1 when no
     * database is open, and SQLiteDatabase.insert also returns -1 when the insert fails.
     */
    static int insertSummary(Context ctx, C8051_Data c51) {
        int id = c51.summaryId;
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            ContentValues contentValues = new ContentValues();
            // The long timestamp lands in a DOUBLE column, where millisecond values stay exact,
            // and fromCursor casts it back to long.
            contentValues.put("STARTTIME_MS", c51.timestamp);
            contentValues.put("STARTTIME", c51.getTimestampCode());
            contentValues.put("NAME", c51.projectName);
            contentValues.put("DESC", c51.notes);
            contentValues.put("MCU_TYPE", c51.chipType);
            contentValues.put("FREQ", c51.clockHz);
            // Only the first two interrupt entries are saved, with each flag stored as 1 or 0.
            contentValues.put("INT0", (c51.interrupts[0].used ? 1 : 0));
            contentValues.put("INT1", (c51.interrupts[1].used ? 1 : 0));
            contentValues.put("INT0_EDGE", (c51.interrupts[0].edgeTriggered ? 1 : 0));
            contentValues.put("INT1_EDGE", (c51.interrupts[1].edgeTriggered ? 1 : 0));
            if (id == -1) {
                id = (int) db.insert("summary", null, contentValues);
            } else {//update
                // The row is matched by the id written into the where clause; if no summary has
                // that id, nothing is written and summaryId is still returned.
                db.update("summary", contentValues, "ID=" + id, null);
            }
            helper.close();
            db.close();
            return id;
        }
        return -1;
    }


    /**
     * Inserts one device row per entry of c51.devices and, right after each, that device's pins
     * keyed by the new row id, so pins link to the device just written. Returns the last device's
     * id, or -1 when the list is empty or no database opened.
     */
    static int insertDevices(Context ctx, C8051_Data c51, int summary_id)
    {
        int id = -1;
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db!=null) {
            for (int i = 0; i < c51.devices.size(); i++) {
                DeviceData dev = c51.devices.get(i);

                ContentValues contentValues = new ContentValues();
                contentValues.put("SUMMARY_ID", summary_id);
                // ENABLE holds the isUart flag, which loadDevices maps back from 1.
                contentValues.put("ENABLE", (dev.isUart ? 1 : 0));
                contentValues.put("REF_NAME", dev.label);
                contentValues.put("PREFIX_NAME", dev.name);
                contentValues.put("DEV_TYPE", dev.typeId);
                contentValues.put("GROUP_TYPE", dev.groupType);
                contentValues.put("IIC_TYPE", dev.eepromSize);
                contentValues.put("IIC_ADR", dev.i2cAddress);
                id = (int) db.insert("device", null, contentValues);

                // insertPins opens its own connection to c51.db while this one is still open.
                insertPins(ctx, dev, summary_id, id);
            }
            helper.close();
            db.close();
        }
        return id;
    }

    /**
     * Writes exactly three timer rows from c51.timers indexes 0 to 2, so c51.timers needs at least
     * three entries. Each index is stored in TIMER so that loadTimers can put the row back into
     * the same slot. Returns the third row's id, or -1 when no database opened.
     */
    static int insertTimers(Context ctx, C8051_Data c51, int summary_id)
    {
        int id=-1;
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db!=null) {
            for (int i = 0; i < 3; i++) {
                TimerData t = c51.timers[i];

                ContentValues contentValues = new ContentValues();
                contentValues.put("SUMMARY_ID", summary_id);
                contentValues.put("ENABLE", (t.enabled?1:0));
                contentValues.put("TIMER", i);
                contentValues.put("TIMEOUT", t.timeoutSeconds);
                contentValues.put("MODE", t.mode);
                id = (int) db.insert("timer", null, contentValues);
            }
            helper.close();
            db.close();
        }
        return id;
    }

    /**
     * Writes the project's single uart row and returns its new id, or -1 when no database opened.
     */
    static int insertUart(Context ctx, C8051_Data c51, int summary_id) {
        UartData uart = c51.uart;

        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("SUMMARY_ID", summary_id);
            contentValues.put("ENABLE", (uart.enabled ? 1 : 0));
            contentValues.put("BAUD", uart.baudRate);
            contentValues.put("USE_TIMER", uart.timer);
            contentValues.put("SMOD", uart.smod);

            int uartId = (int) db.insert("uart", null, contentValues);
            helper.close();
            db.close();
            return uartId;
        }

        return -1;
    }

    /**
     * Each table uses CREATE TABLE IF NOT EXISTS, so this can run on every start without touching
     * stored rows, but it never changes the columns of a table that already exists.
     */
    public static void createTables(Context ctx) {
        createSummaryTable(ctx);
        createUartTable(ctx);
        createTimerTable(ctx);
        createDeviceTable(ctx);
        createPinTable(ctx);
    }

    static void createDeviceTable(Context ctx) {
        Logout.e("c51","");
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            // ENABLE stores the device's isUart flag and IIC_TYPE its eepromSize, as insertDevices
            // writes them.
            String sql = "CREATE TABLE IF NOT EXISTS device(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SUMMARY_ID INTEGER, " +
                    "ENABLE INTEGER, " +
                    "REF_NAME TEXT, "
                  + "PREFIX_NAME TEXT, "
                  + "DEV_TYPE INTEGER, "
                  + "GROUP_TYPE INTEGER, "
                  + "IIC_TYPE INTEGER , "
                  + "IIC_ADR INTEGER )";

            helper.execSql(db, sql);
            helper.close();
            db.close();
        }
    }
    static void createPinTable(Context ctx)
    {
        Logout.e("c51","");
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
                // Pins link to their summary and device only through plain integer columns, so
                // they are removed by the SUMMARY_ID deletes in saveData and deleteData.
                String sql = "CREATE TABLE IF NOT EXISTS pin(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "SUMMARY_ID INTEGER, " +
                        "DEVICE_ID INTEGER, " +
                        "PIN_NAME TEXT, "
                        + "PIN_TYPE INTEGER, "
                        + "ASSIGN_PIN INTEGER, "
                        + "SHARE_PIN INTEGER)";
                helper.execSql(db, sql);
                helper.close();
                db.close();
            }
        }

    static void createSummaryTable(Context ctx)
    {
        Logout.e("c51","");
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            // STARTTIME_MS holds the millisecond timestamp and STARTTIME the text form from
            // getTimestampCode; fromCursor reads back only STARTTIME_MS.
            String sql = "CREATE TABLE IF NOT EXISTS summary(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "STARTTIME_MS DOUBLE, " +
                    "STARTTIME TEXT, " +
                    "NAME TEXT, "
                  + "DESC TEXT, "
                  + "MCU_TYPE INTEGER, "
                  + "FREQ INTEGER, "
                  + "INT0 INTEGER, "
                  + "INT1 INTEGER, "
                  + "INT0_EDGE INTEGER, "
                  + "INT1_EDGE INTEGER)";
            helper.execSql(db, sql);
            helper.close();
            db.close();
        }
    }

    static void createTimerTable(Context ctx)
    {
        Logout.e("c51","");
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
                // TIMER is the slot index 0 to 2, and TIMEOUT holds timeoutSeconds as a double.
                String sql = "CREATE TABLE IF NOT EXISTS timer(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "SUMMARY_ID INTEGER, " +
                        "ENABLE INTEGER, " +
                        "TIMER INTEGER, "
                        + "TIMEOUT DOUBLE, "
                        + "MODE INTEGER )";
                helper.execSql(db, sql);
                helper.close();
                db.close();
            }
        }
    static void createUartTable(Context ctx)
    {
        Logout.e("c51","");
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            String sql = "CREATE TABLE IF NOT EXISTS uart(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "SUMMARY_ID INTEGER, " +
                            "ENABLE INTEGER, " +
                            "BAUD INTEGER, " +
                            "USE_TIMER INTEGER, "
                            + "SMOD INTEGER)";

            helper.execSql(db, sql);
            helper.close();
            db.close();
        }
    }

    /**
     * Removes the summary row whose id is summaryId and every child row whose SUMMARY_ID
     * matches it. Each delete is a separate statement, not one transaction.
     */
    public static void deleteData(Context ctx, C8051_Data c51) {
        DatabaseUtil.deleteRows(ctx, "summary", " id=" + c51.summaryId);

        String where = " SUMMARY_ID=" + c51.summaryId;

        DatabaseUtil.deleteRows(ctx, "uart", where);
        DatabaseUtil.deleteRows(ctx, "timer", where);
        DatabaseUtil.deleteRows(ctx, "device", where);
        DatabaseUtil.deleteRows(ctx, "pin", where);
    }



    /**
     * Saves the whole project and returns its summary id. For an existing project, all child rows
     * are deleted and then written again from the model, so items removed in the model vanish from
     * the file, while the summary row is updated in place and keeps its id. Example: summaryId 7
     * deletes the uart, timer, device and pin rows with SUMMARY_ID=7, updates summary 7, reinserts
     * the children with 7 and returns 7. A new project (-1) deletes nothing and returns the
     * inserted id; c51.summaryId itself is not changed here.
     */
    public static  int saveData(Context ctx, C8051_Data c51)
    {
        String where = " SUMMARY_ID=" + c51.summaryId;

        if (c51.summaryId!=-1) //not a new item
        {
            DatabaseUtil.deleteRows(ctx, "uart", where);
            DatabaseUtil.deleteRows(ctx, "timer", where);
            DatabaseUtil.deleteRows(ctx, "device", where);
            DatabaseUtil.deleteRows(ctx, "pin", where);
        }
        // This must run before the child inserts, since for a new project it produces the id they
        // are keyed by.
        int summary_id=insertSummary(ctx,c51);
        insertUart(ctx, c51, summary_id);
        insertTimers(ctx, c51, summary_id);
        insertDevices(ctx, c51, summary_id);
        return summary_id;
    }




    /**
     * Appends to c51.devices one DeviceData per device row of the summary, in query order, each
     * filled with its pins through loadPins. An exception is shown as a toast and logged, and
     * devices added before it stay in the list.
     */
    static void loadDevices(Context ctx, C8051_Data c51, int summary_id)
    {
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db != null)
        {
            try {
                Cursor c = db.rawQuery("SELECT * FROM device where summary_id=" + summary_id, null);
                if (c.moveToFirst()) {
                    do {
                        // The row id is used only to find this device's pins and is not kept on
                        // the DeviceData, so a later save gives the device a new id.
                        int device_id = c.getInt(c.getColumnIndex("id"));
                        DeviceData dev = new DeviceData();
                        dev.isUart = c.getInt(c.getColumnIndex("ENABLE"))==1;
                        dev.label = c.getString(c.getColumnIndex("REF_NAME"));
                        dev.name = c.getString(c.getColumnIndex("PREFIX_NAME"));
                        dev.groupType = c.getInt(c.getColumnIndex("GROUP_TYPE"));
                        dev.eepromSize = c.getInt(c.getColumnIndex("IIC_TYPE"));
                        dev.i2cAddress = c.getInt(c.getColumnIndex("IIC_ADR"));
                        dev.typeId = c.getInt(c.getColumnIndex("DEV_TYPE"));

                        loadPins(ctx, dev, summary_id, device_id );
                        c51.devices.add(dev);
                    } while (c.moveToNext());
                }
                c.close();
            }catch(Exception e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("c51", e.getMessage());
            }
            helper.close();
            db.close();
        }

    }

    /**
     * Each loader opens its own connection and catches its own errors, so a failure in one does
     * not stop the next.
     */
    static void loadAll(Context ctx, C8051_Data c51, int summary_id)
    {
        loadUart(ctx, c51, summary_id);
        loadTimers(ctx, c51, summary_id);
        loadDevices(ctx, c51, summary_id);
    }
    /**
     * Appends the pins of one device, matched on both summary id and device id, in query order;
     * errors are toasted and logged as in loadDevices.
     */
    static void loadPins(Context ctx, DeviceData dev, int summary_id, int device_id)
    {
        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db != null)
        {
            try {
                Cursor c = db.rawQuery("SELECT * FROM pin where summary_id=" + summary_id + " AND DEVICE_ID=" + device_id, null);
                if (c.moveToFirst()) {
                    do {
                        PinData pin = new PinData();
                        pin.name = c.getString(c.getColumnIndex("PIN_NAME"));
                        pin.bitWidth = c.getInt(c.getColumnIndex("PIN_TYPE"));
                        pin.pinNumber= c.getInt(c.getColumnIndex("ASSIGN_PIN"));
                        pin.shared = c.getInt(c.getColumnIndex("SHARE_PIN"))==1;
                        dev.pins.add(pin);
                    } while (c.moveToNext());
                }
                c.close();
            }catch(Exception e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("c51", e.getMessage());
            }
            helper.close();
            db.close();
        }
    }

    /**
     * Builds a project from the current row of c, so the cursor must already be on a row. The row
     * id becomes summaryId, so a later saveData updates this record. rebuildShareMap runs only
     * after loadAll, when the pin lists are complete.
     */
    public static C8051_Data fromCursor(Context ctx, Cursor c)
    {
        C8051_Data c51=new C8051_Data();
        // The cast to long drops any fraction of the stored double.
        c51.timestamp = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
        c51.projectName = c.getString(c.getColumnIndex("NAME"));
        c51.notes = c.getString(c.getColumnIndex("DESC"));
        c51.chipType = c.getInt(c.getColumnIndex("MCU_TYPE"));
        c51.clockHz = c.getInt(c.getColumnIndex("FREQ"));
        c51.summaryId = c.getInt(c.getColumnIndex("id"));
        c51.interrupts[0].used = (c.getInt(c.getColumnIndex("INT0"))==1);
        c51.interrupts[1].used= (c.getInt(c.getColumnIndex("INT1"))==1);
        c51.interrupts[0].edgeTriggered = (c.getInt(c.getColumnIndex("INT0_EDGE"))==1);
        c51.interrupts[1].edgeTriggered = (c.getInt(c.getColumnIndex("INT1_EDGE"))==1);

        loadAll(ctx, c51, c51.summaryId);
        c51.rebuildShareMap();
        return c51;
    }

    /**
     * Overwrites each timer slot named by a row's TIMER value; slots with no row keep the values
     * the C8051_Data already held. A TIMER value outside the array throws, which is caught,
     * toasted and logged, and slots filled before it stay in place.
     */
    static void loadTimers(Context ctx, C8051_Data c51, int summary_id) {

        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db != null)
        {
            try {
                Cursor c = db.rawQuery("SELECT * FROM timer where summary_id=" + summary_id, null);
                if (c.moveToFirst()) {
                    do {
                        int timer_id = c.getInt(c.getColumnIndex("TIMER"));
                        c51.timers[timer_id].enabled = (c.getInt(c.getColumnIndex("ENABLE"))==1);
                        c51.timers[timer_id].timeoutSeconds = c.getDouble(c.getColumnIndex("TIMEOUT"));
                        c51.timers[timer_id].mode = c.getInt(c.getColumnIndex("MODE"));
                    } while (c.moveToNext());
                }
                c.close();
            }catch(Exception e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("c51", e.getMessage());
            }
            helper.close();
            db.close();
        }
    }

    static void loadUart(Context ctx, C8051_Data c51, int summary_id)
    {

        DbHelper helper = new DbHelper(ctx, "c51.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db != null)
        {
            try {
                Cursor c = db.rawQuery("SELECT * FROM uart where summary_id=" + summary_id, null);
                // Only the first uart row of the summary is read; with no row, the uart keeps its
                // current values.
                if (c.moveToFirst())
                {
                    c51.uart.enabled =(c.getInt(c.getColumnIndex("ENABLE"))==1) ;
                    c51.uart.baudRate = c.getInt(c.getColumnIndex("BAUD"));
                    c51.uart.timer = c.getInt(c.getColumnIndex("USE_TIMER"));
                    c51.uart.smod= c.getInt(c.getColumnIndex("SMOD"));
                }
                c.close();
            }catch(Exception e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("c51", e.getMessage());
            }
            helper.close();
            db.close();
        }
    }
}
