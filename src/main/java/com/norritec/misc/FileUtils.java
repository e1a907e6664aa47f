/*
 * Thin wrappers over java.io.File for existence checks, deletion and folder creation, plus the
 * external storage state and a media-scanner broadcast.
 */
package com.norritec.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {

    /*
     * Check if file exists ,then 1) return true
     *                            2) return false
     */
    public static boolean exists(String fullPath) {
        return new File(fullPath).exists();
    }

    /*
     * Delete file if exists
     */
    public static void delete(String fullPath) {
        File f = new File(fullPath);
        // An absent file is skipped without error.
        if (f.exists()) f.delete();
    }

    public static void scanMediaFile(Context con, String filename) {
        File file = new File(filename);
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts the file: Uri for the media scanner; the log records whether the file exists
        // at that moment.
        mediaScannerIntent.setData(Uri.fromFile(file));
        con.sendBroadcast(mediaScannerIntent);
        Log.v("UpdateDB", "File:" + filename + " exist=" + file.exists());
    }

    //create a folder in external storage e.g /mnt/sdcard/logcat
    public static boolean createExternalFolder(String foldername) {
        boolean ok = true;
        // Resolved under the external storage root, e.g. "8051_studio" becomes root +
        // "/8051_studio".
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + foldername);
        // True when the folder already exists or mkdirs builds it with any parents; false only
        // when creation fails.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e("c51", "Problem creating folder");
            ok = false;
        }
        return ok;
    }

    // Create a folder
    public static boolean createFolder(String foldername) {
        boolean ok = true;
        File folder = new File(foldername);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e("c51", "Problem creating folder");
            ok = false;
        }

        // Logs the path whenever the folder is present, including one that already existed.
        if (folder.exists() && folder.isDirectory()) {
            Log.v("c51", "Folder created =" + folder.getAbsolutePath());
        }
        return ok;
    }

    public static boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts; read-only mounted storage gives false.
        return status.equals(Environment.MEDIA_MOUNTED);
    }
}
