package com.norritec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norritec.C8051_studio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseFileManager {

    /**
     * Copies c51.db to the path fn, replacing any file already there, then asks the media scanner
     * to index the copy. If storage is not mounted, it shows a Toast and copies nothing.
     */
    public static void exportDatabase(Context ctx, String fn)
    {
        if (!com.norritec.misc.FileUtils.isSdCardMounted())
        {
            Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return;
        }

        File dbSrc = ctx.getDatabasePath("c51.db");
        File dbDst = new File(fn);
        dbDst.delete();

        Log.i("c51", "src : " + dbSrc.getAbsolutePath() + "\r\n" + "dst : " + fn);

        com.norritec.misc.CommonUtil.copyFile(dbSrc, dbDst);
        scanMedia(ctx, new String[]{fn, fn});
    }
    /**
     * Overwrites the file at getDatabasePath(dbFileName) with the bytes of the raw resource,
     * reading up to 1024 bytes at a time. Errors are printed and not rethrown; if the file cannot
     * be opened, nothing is copied.
     */
    public static void copyRawResource(Context ctx, int raw_id, String dbFileName)
    {
        String dbPath = ctx.getDatabasePath(dbFileName).getAbsolutePath();
        InputStream istr = ctx.getResources().openRawResource(raw_id);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dbPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                istr.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return;
        }

        //copy bytes
        byte[] buffer = new byte[1024];
        int actual_length;
        try {
            // read returns -1 at the end of the stream. The loop also stops on a read of 0.
            while ((actual_length = istr.read(buffer)) > 0)
            {
                fos.write(buffer, 0, actual_length);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Close the streams
        try {
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when storage is not mounted, -2 when fn does not exist and -3 when fn is not a
     * database with a summary table. Otherwise it returns the result of copyFile. The copy goes to
     * a temporary file that replaces c51.db only when it is complete.
     */
    public static int importDatabase(Context ctx, String fn) {
        if (!com.norritec.misc.FileUtils.isSdCardMounted()) {
            Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }
        if (!com.norritec.misc.FileUtils.exists(fn)) {
            Toast.makeText(ctx, "DB file is not found in SDcard", Toast.LENGTH_SHORT).show();
            return -2;
        }
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(fn, null, SQLiteDatabase.OPEN_READONLY);
            db.rawQuery("SELECT count(*) FROM summary", null).close();
            db.close();
        } catch (SQLiteException e) {
            return -3;
        }

        File dbSrc = new File(fn);
        File dbDst = ctx.getDatabasePath("c51.db");
        File dbTmp = new File(dbDst.getPath() + ".tmp");
        int ret = com.norritec.misc.CommonUtil.copyFile(dbSrc, dbTmp);
        if (ret == 0) {
            dbDst.delete();
            dbTmp.renameTo(dbDst);
        } else {
            dbTmp.delete();
        }
        return ret;
    }

    /**
     * The scan runs asynchronously. The listener only logs each scanned path and its content URI.
     */
    public static void scanMedia(Context ctx, String[] paths) {
        MediaScannerConnection.scanFile(ctx, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }
}
