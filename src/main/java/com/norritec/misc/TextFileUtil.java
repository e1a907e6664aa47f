package com.norritec.misc;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TextFileUtil
{
    public TextFileUtil()
    {

    }

    public static void copyAsset(Context ctx, String assetFilename, String outfile)
    {
        int read;
        byte[] buffer = new byte[1024];
        InputStream in = null;
        try
        {
            in = ctx.getAssets().open(assetFilename);
        } catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        File f = new File(outfile);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        try (InputStream asset = in; FileOutputStream out = fos)
        {
            // out is null when the output file could not be opened; the asset is closed all the
            // same.
            while (out != null && (read = asset.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

/*	read entire file to a string builder.
 *	return value
 * 	-2 : filename not found
 *	-4 : file open problem.
 *  0 : success
 */

    public static int readFileToBuilder(Context ctx, StringBuilder ret, String filename)
    {
        //check source file exists
        if (!FileUtils.exists(filename))
        {
            return -2;
        }

        // create the app folder
        FileUtils.createExternalFolder("8051_studio");

        // Cleared only after the existence check, so on -2 the builder keeps its previous content.
        ret.setLength(0);
        try (BufferedReader br = new BufferedReader(new FileReader(new File(filename))))
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                // Every line is re-terminated with "\r\n" whatever its original ending, so "a\nb"
                // becomes "a\r\nb\r\n".
                ret.append(line + "\r\n");
            }
        } catch (Exception e)
        {
            // Toast.makeText needs a thread with a Looper, so these readers must be called from
            // the UI thread.
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }

        return 0;
    }

    public static int readLinesFromFile(Context ctx, ArrayList<String> ret, String filename)
    {
        //check source file exists
        if (!FileUtils.exists(filename))
        {
            return -2;
        }

        // create the app folder
        FileUtils.createExternalFolder("8051_studio");

        ret.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(filename))))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Lines are stored without their terminators; on -2 the list is left untouched.
                ret.add(line);
            }
        } catch (Exception e)
        {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }

        return 0;

    }


/*	create new file and write text lines
 *	return value
 *	-4 : file open problem.
 *  0 : success
 */
    public static int writeLinesToFile(Context ctx, ArrayList<String> lines, String filename)
    {
        // create the app folder
        FileUtils.createExternalFolder("8051_studio");
        String line;

        try
        {
            File newfile = new File(filename);
            newfile.createNewFile();
            // FileOutputStream truncates an existing file, so earlier content is replaced, not
            // appended to.
            // Encodes with the platform default charset, which FileReader in the readers above
            // also uses.
            try (FileOutputStream fos = new FileOutputStream(newfile);
                 OutputStreamWriter writer = new OutputStreamWriter(fos))
            {
                for (int i = 0; i < lines.size(); i++)
                {
                    line = lines.get(i);
                    // Only a line already ending in "\r\n" is kept as is; a line ending in "\n"
                    // alone still gets "\r\n" added after it.
                    if (line.endsWith("\r\n"))
                    {
                        writer.append(line);
                    } else
                    {
                        writer.append(line + "\r\n");
                    }
                }
            }
        } catch (Exception e)
        {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }

        return 0;
    }

}
