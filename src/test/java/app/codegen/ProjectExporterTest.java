/*
 * Exports a built project to a zip and checks what was written. export sets the project folder the
 * way Activity_main.onCreate does, runs ProjectExporter.exportZip and checks the zip's path. It
 * then reads every entry into a name-to-text map that keeps zip order, and GeneratedCodeTest
 * reuses it. exportZipWritesTheProjectFiles checks the file set, the entry order and key lines.
 * zippingReportsAFileThatIsGone checks that CommonUtil.zipFiles returns false when a listed file
 * does not exist.
 */
package app.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.misc.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class ProjectExporterTest {

    /** Builds the project as the editor does, exports it and returns the zip's entries by name. */
    static Map<String, String> export(C8051_Data data) throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        app.setProjectFolder(Myapp.getPrivateFolder(app));     // as Activity_main.onCreate does
        String zip = new ProjectExporter(app, data).exportZip();
        // The returned path must be inside the share folder and end with "_" plus the project name
        // and ".zip", for example "_blink.zip".
        assertTrue(zip, zip.startsWith(app.getShareFolder() + "/") && zip.endsWith("_" + data.projectName + ".zip"));
        // A LinkedHashMap keeps the zip's entry order, so the last-entry check below is
        // meaningful.
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Only the current entry is read, up to its end. getNextEntry then moves to the
                // next one.
                in.transferTo(out);
                entries.put(e.getName(), out.toString("UTF-8"));
            }
        }
        return entries;
    }

    @Test
    public void exportZipWritesTheProjectFiles() throws Exception {
        C8051_Data data = new C8051_Data();
        data.projectName = "blink";
        data.addDevice(0);                  // Led
        data.addDevice(4);                  // Key
        data.autoAssignAll();
        data.uart.enabled = true;
        data.addUartDevice();
        data.timers[0].setEnabled(true);
        data.timers[0].setMode(1);
        data.timers[0].setTimeout(0.01);
        data.interrupts[0].used = true;

        Map<String, String> zip = export(data);
        List<String> expected = new ArrayList<>(List.of("pin_config.h", "delay.h", "delay.c", "led.h", "led.c",
                "key.h", "key.c", "uart.h", "uart.c", "timer.h", "timer.c", "interrupt.h", "interrupt.c",
                "main.c", "main.h", "prj.h", "project.uvproj"));
        // containsAll allows extra entries beyond the expected ones.
        assertTrue(zip.keySet().toString(), zip.keySet().containsAll(expected));
        // project.uvproj must be the last entry in the zip.
        assertEquals("project.uvproj", new ArrayList<>(zip.keySet()).get(zip.size() - 1));
        assertTrue(zip.get("pin_config.h"), zip.get("pin_config.h").contains("sbit Led1 = P0^0;"));
        String main = zip.get("main.c");
        assertTrue(main, main.contains("ext_interrupt0_init();") && main.contains("Timer0_Init();") && main.contains("Uart_Init();"));
        assertTrue(zip.get("prj.h").contains("#include \"uart.h\""));
        assertTrue(zip.get("project.uvproj").contains("<FileName>main.c</FileName>"));
    }

    @Test
    public void zippingReportsAFileThatIsGone() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        File main = new File(app.getFilesDir(), "main.c");
        Files.writeString(main.toPath(), "void main(void) {}\r\n");
        // main.c exists, but main.h was never written.
        List<String> files = List.of(main.getPath(), app.getFilesDir() + "/main.h");
        assertFalse(CommonUtil.zipFiles(app, new ArrayList<>(files), app.getShareFolder() + "/blink.zip"));
    }
}
