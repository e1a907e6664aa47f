/*
 * Copies three bundled asset files into private storage at startup and gives the activities folder
 * paths. onCreate copies each file only when it is missing, then creates the temp and share
 * folders. buildTempHtml later reads the copied template and writes a page with escaped text
 * inserted after each marker line. Every folder getter is built on the private files directory,
 * and projectFolder stays empty until an activity sets it.
 */
package com.norritec.C8051_studio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norritec.misc.FileUtils;
import com.norritec.misc.TextFileUtil;

import java.io.File;
import java.util.ArrayList;

public class Myapp extends Application {

    Context appContext = this;
    String projectFolder;

    // shared global datastructure

    public ArrayList<String> htmlLines = new ArrayList<>();

    /**
     * Static, so it works with any context before an instance is available.
     */
    public static String getPrivateFolder(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    // ---------------- Project related function ---------------------------------------------------------------------------------------------------------
    public String getProjectFolder() {
        return projectFolder;
    }

    // ---------------------- preferece -------------------------------------------------------------------
    public void loadPreferences(Context context, Activity activity) {
        activity.getSharedPreferences("pref", Context.MODE_PRIVATE);     // only private mode

    }

    public void savePreferences(Context context, Activity activity) {
        SharedPreferences pref;    // Preference
        pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);     // only private mode
        SharedPreferences.Editor editor = pref.edit();

        editor.commit();
    }




    // ---------------------------- Others --------------------------------------------
    public void setProjectFolder(String folder) {
        projectFolder = folder;
    }

    /**
     * Inserts the StringBuilder text after every line equal to <!--code--> ignoring case, with >
     * and < replaced by &gt and &lt, so "a<b" becomes "a&ltb". The loop reads size() on each pass,
     * so it steps over the inserted line too. It returns the fixed path of temp.html in the
     * private folder.
     */
    public String buildTempHtml(Context context, StringBuilder sb) {
        String temp_path;
        htmlLines.clear();
        String template_path = Myapp.getPrivateFolder(context) + "/highlight_template.html";
        TextFileUtil.readLinesFromFile(context, htmlLines, template_path);
        temp_path = Myapp.getPrivateFolder(context) + "/temp.html";
        for (int i = 0; i < htmlLines.size(); i++) {
            if (htmlLines.get(i).compareToIgnoreCase("<!--code-->") == 0) {
                String line = sb.toString().replaceAll(">", "&gt");
                line = line.replaceAll("<", "&lt");
                htmlLines.add(i + 1, line);
            }
        }
        TextFileUtil.writeLinesToFile(context, htmlLines, temp_path);
        return temp_path;
    }


    public String getSdCardFolder() {
        return getFilesFolder();
    }

    public String getShareFolder() {
        return getFilesFolder() + "/share";
    }

    public String getTempFolder() {
        return getFilesFolder() + "/temp";
    }

    /**
     * If getFilesDir gives null, this falls back to an empty string, so the derived paths become
     * "/share" and "/temp".
     */
    public String getFilesFolder() {
        File dir = appContext.getFilesDir();
        if (dir == null) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset to empty on each process start; Activity_main.onCreate then sets the real value.
        projectFolder = "";
        String appInternalFolder = Myapp.getPrivateFolder(appContext) + "/";
        String template = appInternalFolder + "highlight_template.html";
        // install initial sample file
        if (!FileUtils.exists(template)) {
            TextFileUtil.copyAsset(appContext, "highlight_template.html", template);
        }

        String highlight_pack = appInternalFolder + "highlight.pack.js";
        if (!FileUtils.exists(highlight_pack)) {
            TextFileUtil.copyAsset(appContext, "highlight.pack.js", highlight_pack);
        }

        String css = appInternalFolder + "vs.css";
        if (!FileUtils.exists(css)) {
            TextFileUtil.copyAsset(appContext, "vs.css", css);
        }

        // Creates the share folder used by backup, import and the file pickers in Activity_main
        // before any of them run.
        FileUtils.createFolder(getTempFolder());
        FileUtils.createFolder(getShareFolder());
    }


}
