/*
 * Writes a StringBuilder's text to a path, returning 0, or -4 after toasting the error message.
 */
package com.norritec.misc;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class TextFileWriter {
    public static int writeFile(Context con, StringBuilder content, String fullPath) {
        FileUtils.createExternalFolder("8051_studio");


        try {
            File file = new File(fullPath);
            file.createNewFile();
            // FileOutputStream truncates an existing file, so old content is replaced; closing the
            // writer flushes the text.
            try (FileOutputStream fOut = new FileOutputStream(file);
                 OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                myOutWriter.append(content.toString());
            }
        } catch (Exception e) {
            Toast.makeText(con, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }
        return 0;
    }

}
