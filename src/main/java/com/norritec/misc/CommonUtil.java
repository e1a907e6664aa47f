/*
 * Static helpers for copying files, zipping and unzipping, parsing numbers, and handing files to
 * other apps through Android intents. The copy, zip and unzip methods move data in fixed-size
 * buffers, catch their I/O errors and report the outcome as an int code, a boolean, a Message or a
 * list of written paths. copyUriToFile and unzipFiles pass the files they wrote to scanMediaFiles
 * so the media store lists them. The share and email methods turn paths into content URIs with
 * FileProvider under one authority string and grant the receiving app read access. The class keeps
 * no state between calls.
 */
package com.norritec.misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norritec.C8051_studio.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CommonUtil
{


    public static int copyAsset(Context ctx, String assetFilename, String outfile_fullname)
    {
        // Stays -1 unless the whole copy and both closes finish, so 0 means success and -1 means
        // any failure.
        int ret = -1;
        int read;
        byte[] buffer = new byte[1024];

        // Empty names return at once without touching the asset manager or the file system.
        if ((assetFilename.length() == 0) || (outfile_fullname.length() == 0)) return -1;

        try (InputStream in = ctx.getAssets().open(assetFilename);
             OutputStream out = new FileOutputStream(new File(outfile_fullname)))
        {
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            // Closed before success is set, so a failed close is a failure; on an error the try
            // closes them.
            in.close();
            out.close();
            ret = 0;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static int copyFile(File src, File dst)
    {
        // Starts at 0 and is set to -1 only in a catch, so an exception from the closes done by
        // the try also yields -1.
        int ret = 0;
        int read;
        byte[] buffer = new byte[1024];

        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst))
        {
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            ret = -1;
        } catch (IOException e)
        {
            e.printStackTrace();
            ret = -1;

        }
        return ret;
    }

    /* get data from content provider (URI), returned result indicate success or failure */
    public static Message copyUriToFile(Context ctx, Uri uri, String dst_fullname)
    {
        // The success flag goes into msg.arg1 (1 copied, 0 failed), and on failure msg.obj holds
        // the exception message when it has one.
        byte[] buffer = new byte[4096];
        int len;
        int success = 0;
        Message msg = new Message();
        File dst = new File(dst_fullname);
        try (ParcelFileDescriptor pfd = ctx.getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
             BufferedInputStream in = new BufferedInputStream(fis);
             FileOutputStream fos = new FileOutputStream(dst);
             BufferedOutputStream out = new BufferedOutputStream(fos))
        {
            dst.createNewFile();
            while ((len = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, len);
            }
            // Closed before success is set, so a failed flush is a failure; on an error the try
            // closes them.
            in.close();
            fis.close();
            pfd.close();
            out.close();
            fos.close();

            success = 1;
        } catch (FileNotFoundException e)
        {
            if (e.getMessage() != null)
            {
                Log.e("c51", "Error = " + e.getMessage());
                msg.obj = e.getMessage();
            }
        } catch (IOException e)
        {
            if (e.getMessage() != null)
            {
                Log.e("c51", "Error = " + e.getMessage());
                msg.obj = e.getMessage();
            }
        }


        //update dst folder
        String files[] = new String[2];
        // The same path fills both slots, so the scanner is asked for one file twice.
        files[0] = dst_fullname;
        files[1] = dst_fullname;
        // Runs whether or not the copy succeeded, so a partly written file is scanned too.
        CommonUtil.scanMediaFiles(ctx, files);
        msg.arg1 = success;
        return msg;
    }

    public static String getFileExtension(String filename)
    {
        String ext = "";
        // The last dot wins: "prog.tar.gz" gives "gz", and "readme" with no dot gives "".
        int dotpos = filename.lastIndexOf(".");
        if (dotpos != -1)
        {
            ext = filename.substring(dotpos + 1);
        }
        return ext;
    }

    /*	separate path from filename
     *  return filename without path
     */
    public static String getFileName(String path)
    {
        String ret = "";
        // A path with no slash returns "" rather than the whole string, so "main.c" alone gives
        // "".
        int slashpos = path.lastIndexOf("/");
        if (slashpos != -1)
        {
            ret = path.substring(slashpos + 1, path.length());

        }
        return ret;
    }


    /*	send email with recipient and subject */
    public static void sendEmail(Context ctx, String[] recipient, String subject, String msg)
    {
        // ACTION_SENDTO with a bare mailto: URI makes the chooser offer only apps that handle
        // mail; recipients go in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipient);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        try
        {
            // ActivityNotFoundException is raised when no app can take the intent, which the catch
            // reports with a toast instead of crashing.
            ctx.startActivity(Intent.createChooser(intent, "Choose an email client from..."));
        } catch (android.content.ActivityNotFoundException ex)
        {
            Toast.makeText(ctx, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    /* use the fileprovider to generate a content uri for the attached file */
    public static void sendEmailWithAttachment(Context ctx, String[] recipient, String subject, String msg, String attachfile_fullpath)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);

        //attach file
        emailIntent.setType("*/*");

        Uri uri_file = null;

        try
        {
            // FileProvider throws IllegalArgumentException when the file is not under a path
            // configured for this authority; the catch only logs it, and the intent still goes out
            // with a null stream extra.
            uri_file = FileProvider.getUriForFile(ctx,
                    "org.example.C8051_studio.fileprovider",
                    new File(attachfile_fullpath));

        } catch (IllegalArgumentException e)
        {
            Log.e("c51", "open_file: " + e.getMessage());
        }
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri_file);
        // Without this grant the receiving app could not open the content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        try
        {
            ctx.startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));
        } catch (android.content.ActivityNotFoundException ex)
        {
            Toast.makeText(ctx, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    /* use the fileprovider to generate content uris for the attached files */
    public static void sendEmailWithAttachments(Context ctx, String[] recipient, String subject, String msg, ArrayList<String> attachfile_fullpath)
    {
        // ACTION_SEND_MULTIPLE is needed to pass a list of URIs in EXTRA_STREAM.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);

        //attach file
        emailIntent.setType("*/*");

        Uri uri_file = null;
        ArrayList<Uri> uris = new ArrayList<>();

        //convert from paths to Uris
        if ((attachfile_fullpath != null) && (attachfile_fullpath.size() != 0))
        {
            for (int i = 0; i < attachfile_fullpath.size(); i++)
            {
                try
                {
                    uri_file = FileProvider.getUriForFile(ctx,
                            "org.example.C8051_studio.fileprovider",
                            new File(attachfile_fullpath.get(i)));

                } catch (IllegalArgumentException e)
                {
                    Log.e("c51", "open_file: " + e.getMessage());
                    // A path FileProvider rejects is dropped and the rest are still attached, so
                    // three paths with one bad gives two attachments.
                    continue;
                }
                uris.add(uri_file);
            }
            // Only added for a non-empty list, so a null or empty list sends mail with no
            // attachment extra.
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        try
        {
            ctx.startActivity(Intent.createChooser(emailIntent, "Email"));
        } catch (android.content.ActivityNotFoundException ex)
        {
            Toast.makeText(ctx, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }


    /* use the fileprovider to generate a content uri for file share */
    public static void shareFile(Context ctx, String absolutename)
    {
        Log.v("c51", "Util_common : Share_file using fileprovider");
        Intent share = new Intent(Intent.ACTION_SEND);

        // Not wrapped in a catch, so a path outside the provider's configured folders throws out
        // of this method.
        Uri uri = FileProvider.getUriForFile(ctx,
                "org.example.C8051_studio.fileprovider",
                new File(absolutename));
        // With no dot, lastIndexOf returns -1 and the index becomes 0, so the whole path is looked
        // up as an extension.
        String extension = absolutename.substring(absolutename.lastIndexOf(".") + 1);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);
        // An extension MimeTypeMap does not know falls back to the wildcard type.
        if (type == null)
        {
            type = "*/*";
        }

        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(share, "Share file using"));
    }


    /*
     *  return a double number from string, if it is not a valid number, return default value.
     */
    public static double parseDoubleOrDefault(String str, double default_value)
    {
        double d = default_value;
        try
        {
            // Any text that is not a valid double, such as "abc", leaves the default in place.
            d = Double.parseDouble(str);
        } catch (NumberFormatException e)
        {

        }
        return d;
    }

    /*
     *  return an integer number from string, if null, return default value.
     */
    public static int parseIntOrDefault(String str, int default_value)
    {
        int d = default_value;
        try
        {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so
            // both return the default.
            d = Integer.parseInt(str);
        } catch (NumberFormatException e)
        {
        }
        return d;
    }

    /*
     *  return an integer number from hex string, if null, return default value.
     */
    public static int parseHexOrDefault(String str, int default_value)
    {
        int d = default_value;
        try
        {
            // Radix 16 accepts "1F" as 31, but "0x1F" fails and returns the default, as does a
            // value past the int range such as "FFFFFFFF".
            d = Integer.parseInt(str, 16);
        } catch (NumberFormatException e)
        {
        }
        return d;
    }

    /**
     * return true if zip is success. You can not zip on folder path .
     *
     * @param context          android app context
     * @param full_path_list   Full paths of the files to zip
     * @param full_path_output Ouput file full path
     * @return false if there is nothing to zip, no output path or any error while zipping, true
     *         otherwise
     */
    public static boolean zipFiles(Context context, ArrayList<String> full_path_list, String full_path_output)
    {
        int BUFFER = 4096;
        // An empty list or null output path returns false before any file is created.
        if ((full_path_list.size() == 0) || (full_path_output == null))
        {
            return false;
        }

        try (FileOutputStream dest = new FileOutputStream(full_path_output);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                     dest)))
        {
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < full_path_list.size(); i++)
            {
                Log.d("add:", full_path_list.get(i));

                Log.v("Compress", "Adding: " + full_path_list.get(i));
                // A folder path or missing file throws here, which ends the whole zip and returns
                // false, leaving a partial archive at the output path.
                try (FileInputStream fi = new FileInputStream(full_path_list.get(i));
                     BufferedInputStream origin = new BufferedInputStream(fi, BUFFER))
                {
                    // Only the part after the last slash is kept, so two inputs with the same file
                    // name in different folders give duplicate entry names and putNextEntry throws
                    // ZipException, which the catch below logs before returning false.
                    ZipEntry entry = new ZipEntry(
                            full_path_list.get(i).substring(
                                    full_path_list.get(i).lastIndexOf("/") + 1));

                    // putNextEntry closes the previous entry, so no explicit closeEntry is needed
                    // between files.
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER)) != -1)
                    {
                        out.write(data, 0, count);
                    }
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            if (e.getMessage() != null)
            {
                Log.e("c51", e.getMessage());
            }
            return false;
        }
        return true;

    }


    /*
     *  Scan the specific file. Used when we create a new file programmatically,
     *  refreshing such files is needed.
     *
     *    param full_path_list   scan the file or path in full path
     */
    public static void scanMediaFiles(Context context, String[] full_path_list)
    {
        // Scanning is asynchronous: this returns at once and the listener, which only logs, runs
        // as each path is done. Null MIME types let the scanner infer them from extensions.
        MediaScannerConnection.scanFile(context, full_path_list, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }

    public static String getAppVersionInfo(Context ctx)
    {
        String vname = "";
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String android_ver = Build.VERSION.RELEASE;

        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            vname = info.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            // On lookup failure vname stays "", so the string still builds with an empty version.
            Log.v("get version", e.getMessage());
        }
        // Gives the app name and version, then manufacturer_model and the Android release after
        // "V", in parentheses.
        return ctx.getString(R.string.app_name) + " " + vname + " (" + brand + "_" + model + ", V" + android_ver + ")";
    }

    /* return the full paths of the extracted files */
    public static ArrayList<String> unzipFiles(Context ctx, String zip_filename, String out_folder, String[] include_only, boolean keep_folder)
    {
        ArrayList<String> filelist = new ArrayList<>();
        byte[] buffer = new byte[1024];

        // Names are joined to out_folder by plain concatenation below, so out_folder must end with
        // a separator, for example "/x/out/" plus "a/b.hex".
        FileUtils.createFolder(out_folder);
        try (FileInputStream fi = new FileInputStream(zip_filename);
             ZipInputStream zis = new ZipInputStream(fi))
        {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null)
            {
                if (ze.isDirectory())
                {
                    Log.v("unzip", "<Folder>" + ze.getName());
                    // Folder entries are created only when keep_folder is set and they resolve
                    // inside out_folder; otherwise they are ignored.
                    if (keep_folder && isInsideFolder(out_folder, out_folder + ze.getName()))
                    {
                        FileUtils.createFolder(out_folder + ze.getName());
                    }
                } else
                {
                    Log.v("unzip", "filename=" + ze.getName());
                    boolean include_file = false;

                    // An empty include_only array extracts every file entry.
                    if (include_only.length == 0) //nothing is specified, default extract all
                    {
                        include_file = true;
                    } else
                    {
                        for (int i = 0; i < include_only.length; i++)
                        {
                            // A case-insensitive suffix match, so ".hex" matches "PROG.HEX", and
                            // any one match includes the entry.
                            if (ze.getName().toUpperCase().endsWith(include_only[i].toUpperCase()))
                            {
                                include_file = true;
                            }
                        }
                    }


                    //extract file
                    if (include_file)
                    {
                        String name;
                        if (!keep_folder)
                        {
                            // Without keep_folder the entry's folders are dropped, so same-named
                            // files from different folders overwrite each other in out_folder.
                            name = AppUtils.getFileName(ze.getName());
                        } else  //keep folder
                        {
                            name = ze.getName();
                        }
                        // Entries such as "../x" that resolve outside out_folder are skipped and
                        // never written.
                        if (!isInsideFolder(out_folder, out_folder + name))
                        {
                            Log.e("unzip", "skip entry outside output folder: " + ze.getName());
                            continue;
                        }
                        filelist.add(out_folder + name);
                        File f = new File(out_folder + name);
                        // An archive need not list a file's folders as entries of their own.
                        FileUtils.createFolder(f.getParent());
                        f.createNewFile();
                        try (FileOutputStream fo = new FileOutputStream(out_folder + name))
                        {
                            int len;
                            while ((len = zis.read(buffer)) != -1)
                            {
                                fo.write(buffer, 0, len);
                            }
                        }
                        // Entries that were not extracted are not read here; getNextEntry skips
                        // the rest of their data.
                        zis.closeEntry();
                    }
                }
            }
        } catch (Exception e)
        {
            // Any exception, including one from isInsideFolder, stops the loop, and the files
            // extracted so far are still scanned and returned.
            System.out.println(e);
        }
        //update extracted file folder
        CommonUtil.scanMediaFiles(ctx, filelist.toArray(new String[filelist.size()]));

        return filelist;
    }

    private static boolean isInsideFolder(String folder, String path) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links before the comparison.
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator keeps a sibling with a longer name out: base "/a/out" does not
        // admit "/a/outside".
        return target.equals(base) || target.startsWith(base + File.separator);
    }

}
