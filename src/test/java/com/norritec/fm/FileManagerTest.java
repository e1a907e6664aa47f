/*
 * Drives the file manager in three modes chosen by the TYPE extra. Type 0 browses and shares a
 * tapped file, type 1 saves by returning a folder plus a typed name, and type 2 picks a tapped
 * file's path. Before each test a small tree is made in the share folder: a folder zdir holding
 * inner.txt, plus the files a.txt and b.c. open starts the activity at that folder, names reads
 * the rows back, and tap finds a row by its name, so the tests don't depend on positions.
 */
package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.fm_saf.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    String share;

    @Before
    public void files() throws Exception {
        Ui.forgetFileProviderRoots();
        share = ((Myapp) RuntimeEnvironment.getApplication()).getShareFolder();
        // mkdirs must run before createNewFile for inner.txt, which fails without its parent
        // folder.
        new File(share, "zdir").mkdirs();
        new File(share, "zdir/inner.txt").createNewFile();
        new File(share, "a.txt").createNewFile();
        new File(share, "b.c").createNewFile();
    }

    /** The extras every caller passes (Activity_main, the developer page, the picture tool). */
    fileManager_activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fileManager_activity.class)
                .putExtra("TYPE", type).putExtra("FILTER", "*.*").putExtra("TITLE", "Select a file")
                .putExtra("DEF_FILE_OR_PATH", share).putExtra("FLAG", 1)
                .putExtra("APP_ICON_ID", R.drawable.ic_launcher).putExtra("APP_NAME", "8051 Studio")
                .putExtra("SDCARD_FOLDER", "8051_studio");
        return Robolectric.buildActivity(fileManager_activity.class, intent).setup().get();
    }

    static List<String> names(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each adapter item is cast to FileEntry and its name field is read, including the
            // ".." entry.
            names.add(((FileEntry) lv.getAdapter().getItem(i)).name);
        }
        return names;
    }

    static void tap(Activity a, String name) {
        ListView lv = a.findViewById(R.id.lv);
        // indexOf gives -1 when no row has the name, and that index is passed on as is.
        int i = names(a).indexOf(name);
        Ui.tap(lv, i);
    }

    @Test
    public void browseListsFoldersFirstEntersThemAndSharesFiles() {
        fileManager_activity a = open(0);
        assertEquals("Select a file", a.getTitle().toString());
        // zdir comes before a.txt although it sorts later alphabetically, which shows folders are
        // listed before files.
        assertEquals(List.of("zdir", "a.txt", "b.c"), names(a));
        tap(a, "zdir");
        assertEquals(List.of("..", "inner.txt"), names(a));
        tap(a, "..");
        // The start folder acts as a floor: after going back up to it, no ".." row is offered.
        assertEquals(List.of("zdir", "a.txt", "b.c"), names(a));     // no ".." above the start

        tap(a, "a.txt");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is shared through a content URI that keeps its name under the share root, not
        // through its file path.
        assertEquals("content://org.example.C8051_studio.fileprovider/share/a.txt",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void pickReturnsTheTappedFilesPath() {
        fileManager_activity a = open(2);
        tap(a, "b.c");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(share, "b.c").getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("FILENAME"));
    }

    @Test
    public void saveReturnsTheFolderAndTheTypedName() {
        fileManager_activity a = open(1);
        tap(a, "zdir");
        ((EditText) a.findViewById(R.id.et_filename)).setText("logo");
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result joins the entered folder and the typed name with "/", adding no extension:
        // share plus "/zdir/logo".
        assertEquals(share + "/zdir/logo", shadowOf(a).getResultIntent().getStringExtra("FILENAME"));
    }

    @Test
    public void backCancelsWithAnEmptyIntent() {
        fileManager_activity a = open(1);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // A cancel still returns an Intent, so a caller can read it without a null check.
        assertNotNull(shadowOf(a).getResultIntent());
    }
}
