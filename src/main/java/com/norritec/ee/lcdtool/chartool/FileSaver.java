/*
 * Writes generated glyph data to a path. writeCFile wraps the hex text in a char array
 * declaration, headed by a comment naming the scan order, and writeBinFile writes the raw bytes.
 * Both first ask FileUtils to create the external folder, then return 0 on success and -4 if any
 * exception is thrown.
 */
package com.norritec.ee.lcdtool.chartool;

import android.content.Context;

import com.norritec.misc.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileSaver {
    public static int writeCFile(Context context, StringBuilder hexstring, String filename, int scan_method, String arrayName) {
        FileUtils.createExternalFolder("8051_studio");
        // The index follows OutputConfig.scanMode (0 to 3); a value outside that range throws
        // inside the try block and so yields -4.
        String[] scan_names = new String[]{
                "Vertical scan, b7..b0",
                "Vertical scan, b0..b7",
                "Horizontal scan, b7..b0",
                "Horizontal scan, b0..b7 "
        };

        try {
            File file = new File(filename);
            // If the file already exists, FileOutputStream still truncates it, so the old content
            // is replaced.
            file.createNewFile();
            // Try-with-resources closes the writer and then the stream, which flushes the buffered
            // text before the method returns 0.
            try (FileOutputStream fs_out = new FileOutputStream(file);
                 OutputStreamWriter oswriter = new OutputStreamWriter(fs_out)) {
                oswriter.append("// " + scan_names[scan_method] + "\r\n");
                oswriter.append("char " + arrayName + "[] = {\r\n");
                oswriter.append(hexstring.toString());
                oswriter.append("};\r\n");
            }

            return 0;
        } catch (Exception e) {
            return -4;
        }
    }

    public static int writeBinFile(Context context, String filename, byte[] bytearr) {
        FileUtils.createExternalFolder("8051_studio");

        try {
            File file = new File(filename);
            file.createNewFile();
            try (FileOutputStream fs_out = new FileOutputStream(file)) {
                fs_out.write(bytearr);
            }

            return 0;
        } catch (Exception e) {
            return -4;
        }
    }

}
