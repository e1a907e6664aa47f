/*
 * Robolectric tests for the screen the launcher opens, run against a fixed 360x640dp xhdpi
 * configuration with native graphics so the real layout is measured and drawn. launch() looks up
 * the package's launch intent and builds that activity through setup, so any first-start work done
 * during creation has finished before a test looks at files, databases or views. The first test
 * checks installed files, database row counts and the ten buttons, then saves a screenshot and
 * prints the button labels. The second checks that a failed asset copy leaves no file behind. The
 * third clicks each button in view-tree order and checks which screen it starts.
 */
package com.norritec.C8051_studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norritec.C8051.basic.Activity_help_main;
import com.norritec.about.Activity_about;
import com.norritec.datasheet.Activity_datasheet;
import com.norritec.demo.Activity_demo;
import com.norritec.fm.fileManager_activity;
import com.norritec.misc.TextFileUtil;
import com.norritec.open_project.Activity_open_project;
import com.norritec.resource.Activity_resource;
import com.norritec.tool.Activity_tool_main;
import com.norritec.whatsnew.Activity_whatsnew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The start job; README's start command runs this class alone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Walks the view tree depth-first, adding a view before its children and children in index
     * order, and returns the same list it was given. That order is what lets
     * eachButtonStartsItsScreen pair the i-th button with the i-th expected screen.
     */
    static List<Button> buttons(View v, List<Button> out) {
        if (v instanceof Button) out.add((Button) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Finds the activity through the manifest's launcher entry instead of naming a class, so the
     * tests follow whichever activity is marked as launcher; setup drives it through create, start
     * and resume.
     */
    static Activity launch() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /**
     * Opens the database file from the app's database path read-only and counts the table's rows.
     * Opening fails if start never created the file, so a count also checks that the file exists;
     * the finally block closes the handle even when the table is missing.
     */
    static long count(String db, String table) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return android.database.DatabaseUtils.queryNumEntries(d, table);
        } finally {
            d.close();
        }
    }

    @Test
    public void startShowsTheMainScreen() throws Exception {
        Activity main = launch();
        Myapp app = (Myapp) main.getApplication();
        File files = app.getFilesDir();
        // Each name is also the assertion message, so a failure names the missing entry.
        for (String f : new String[]{"highlight_template.html", "highlight.pack.js", "vs.css", "share", "temp"})
            assertTrue(f, new File(files, f).exists());
        // On first start the c51.db tables exist but are empty, while ttl.db and cmos.db come with
        // more than 20 rows each.
        assertEquals(0, count("c51.db", "summary"));
        assertEquals(0, count("c51.db", "pin"));
        assertTrue(count("ttl.db", "summary") > 20);
        assertTrue(count("cmos.db", "summary") > 20);

        View root = main.getWindow().getDecorView();
        List<Button> buttons = buttons(root, new ArrayList<>());
        assertEquals(10, buttons.size());
        // The bitmap takes the decor view's laid-out size, which is fixed by the qualifiers in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/main.png");
        // Creates target/screenshots under the working directory, because FileOutputStream cannot
        // create missing folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen (" + png + "):");
        for (Button b : buttons) System.out.println("  [" + b.getText() + "]");
    }

    @Test
    public void anAssetThatCannotBeInstalledIsSkipped() {
        // Neither call throws; the test only checks that no file was written.
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        File files = app.getFilesDir();
        TextFileUtil.copyAsset(app, "no_such_page.html", files + "/no_such_page.html");
        assertFalse(new File(files, "no_such_page.html").exists());
        // The asset exists here, but the target folder does not, and copyAsset does not create it.
        TextFileUtil.copyAsset(app, "vs.css", files + "/no_such_folder/vs.css");
        assertFalse(new File(files, "no_such_folder/vs.css").exists());
    }

    @Test
    public void eachButtonStartsItsScreen() throws Exception {
        Activity main = launch();
        // Listed in button order; the file manager appears twice and its two buttons differ only
        // by their TYPE extra.
        Class<?>[] screens = {Activity_whatsnew.class, Activity_about.class, Activity_demo.class,
                Activity_open_project.class, fileManager_activity.class, fileManager_activity.class,
                Activity_tool_main.class, Activity_help_main.class, Activity_resource.class, Activity_datasheet.class};
        // -1 skips the TYPE check. The fifth button must send TYPE 2 and the sixth TYPE 0.
        int[] fileManagerType = {-1, -1, -1, -1, 2, 0, -1, -1, -1, -1};
        List<Button> buttons = buttons(main.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < screens.length; i++) {
            // performClick runs the click listener at once, and getNextStartedActivity removes the
            // intent it returns, so each pass sees only the intent from its own click. The button
            // label is the failure message.
            buttons.get(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(buttons.get(i).getText().toString(), screens[i].getName(), next.getComponent().getClassName());
            if (fileManagerType[i] >= 0) assertEquals(fileManagerType[i], next.getIntExtra("TYPE", -1));
        }
    }
}
