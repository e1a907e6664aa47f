/*
 * Reads a whole text file into the caller's StringBuilder, returning 0, -2 when storage is not
 * mounted, or -4 on any read error, with a toast for each failure.
 */
package com.norritec.misc;

import android.content.Context;
import android.widget.Toast;

import com.norritec.C8051_studio.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TextFileReader {
    public static int readFile(Context con, StringBuilder sb, String fullPath) {
        if (!FileUtils.isSdCardMounted()) {
            Toast.makeText(con, con.getString(R.string.SDCardNotFound), Toast.LENGTH_LONG).show();
            return -2;
        }
        FileUtils.createExternalFolder("8051_studio");

        try (BufferedReader myReader = new BufferedReader(new FileReader(new File(fullPath)))) {
            String aDataRow;

            while ((aDataRow = myReader.readLine()) != null) {
                // Every line, the last included, gets "\r\n": "a\nb" appends "a\r\nb\r\n" after
                // whatever sb held.
                sb.append(aDataRow + "\r\n");
            }
        } catch (Exception e) {

            Toast.makeText(con, e.getMessage(), Toast.LENGTH_SHORT).show();
            // Lines read before the error stay in sb.
            return -4;
        }

        return 0;
    }
}
