/*
 * Generates a C header and source for direct-wired keys, with one key for each device of type 4 in
 * the project database, and writes both files into the project folder. The constructor loads the
 * device list once, and `generate` writes the header and then the source only when that list is
 * not empty. The header gives each key a numeric code and press/release test macros, and the
 * source's `Get_Key_Press` is built from those macro names. Each writer deletes the old file,
 * builds CRLF text, writes it, requests a media scan and appends the path to the caller's file
 * list.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;

import java.util.ArrayList;

public class DirectKeyCodeGen {
    final String headerName = ProjectTemplateFiles.keyHeader;
    final String sourceName = ProjectTemplateFiles.keySource;
    final String guardName = ProjectTemplateFiles.keyGuard;

    Context context;
    Myapp app;
    ArrayList<String> files;

    /**
     * List order sets each key's code in the header and its test order in the source; both writers
     * walk this same list, so codes and macros line up.
     */
    ArrayList<DeviceData> devices;

    /**
     * The file list belongs to the caller, and each written file's path is appended to it.
     */
    public DirectKeyCodeGen(Context ctx, C8051_Data db, ArrayList<String> filelist) {
        app = (Myapp) ctx.getApplicationContext();
        context = ctx;
        files = filelist;
        devices = db.getDevicesByType(4);
    }

    /**
     * The emitted function is a two-state machine that returns KEY_NO_PRESS on the call that sees
     * a press and returns the stored code only on a later call that sees every key released. For
     * example, with keys A and B and B held, one call stores B_PRESS (2) and returns 0, and after
     * release the next call returns 2.
     */
    public void writeSource() {
        String filename = app.getProjectFolder() + "/" + sourceName;
        // The old file is removed first, so the write replaces any earlier generated copy.
        FileUtils.delete(filename);

        StringBuilder contents = new StringBuilder();
        contents.append("// " + sourceName + "\r\n\r\n");
        contents.append("#include \"prj.h\"\r\n\r\n");
        contents.append("#define KEY_RELEASE   1\r\n");
        contents.append("#define KEY_PRESS     0\r\n");
        contents.append("\r\n");

        contents.append("unsigned char KeyData  = 0;\t\t\r\n");
        contents.append("unsigned char keyState = KEY_RELEASE; // KEY_RELEASE ,KEY_PRESS\r\n");
        contents.append("\r\n");

        contents.append("// 0 : no key\r\n");
        contents.append("// use KeyData, keystate\r\n");
        contents.append("//============================\r\n");
        contents.append("unsigned char Get_Key_Press()\r\n");
        contents.append("{\r\n");

        contents.append("    // input\r\n");
        // Each label is used directly as a C lvalue and is set to 1 before the press tests.
        for (DeviceData dev : devices) {
            String key = dev.label;
            contents.append(String.format("    %s = 1;\r\n", key));
        }
        contents.append("        \r\n");

        contents.append("    if (keyState == KEY_RELEASE)\r\n");
        contents.append("    {\r\n");

        // press
        for (int i = 0; i < devices.size(); i++) {
            String key = devices.get(i).label;
            if (i == 0)
                contents.append("        if (");
            if (i != 0)
                contents.append("|| ");
            contents.append(String.format("_%s_press ", key));

        }
        contents.append("\r\n");
        contents.append("           ) // key pressed\r\n");
        contents.append("        {\r\n");
        contents.append("            keyState = KEY_PRESS;\r\n");
        contents.append("                                        \r\n");

        // These ifs run in list order and later ones overwrite earlier ones, so with several keys
        // held KeyData keeps the last key in the list.
        for (int i = 0; i < devices.size(); i++) {
            String key = devices.get(i).label;
            contents.append(String.format("            if (_%s_press) KeyData = %s_PRESS;\r\n", key,
                    key));
        }
        contents.append("    \r\n");
        contents.append("         \t// debouncing   \r\n");
        // The 25 ms delay after a detected press gives debouncing before the next call.
        contents.append("            delay_ms(25);\r\n");
        contents.append("             \r\n");
        contents.append("            return KEY_NO_PRESS;\r\n");
        contents.append("        }\r\n");
        contents.append("        else \r\n");
        contents.append("            return KEY_NO_PRESS;\r\n");
        contents.append("    }            \r\n");
        contents.append("    else // previous is pressed\r\n");
        contents.append("    {\r\n");
        // release
        for (int i = 0; i < devices.size(); i++) {
            String key = devices.get(i).label;
            if (i == 0)
                contents.append("        if (");
            if (i != 0)
                contents.append("&& ");
            contents.append(String.format("_%s_release ", key));
        }
        contents.append("\r\n");
        contents.append("           )\r\n");
        contents.append("        {\r\n");
        contents.append("            keyState = KEY_RELEASE;\r\n");
        contents.append("            return KeyData;\r\n");
        contents.append("        }\r\n");
        contents.append("        else \r\n");
        contents.append("            return KEY_NO_PRESS;\r\n");
        contents.append("     }    \r\n");
        contents.append("}\r\n");


        TextFileWriter.writeFile(context, contents, filename);

        // Hands the written path to the platform media scanner.
        String filelist[] = {filename, filename};
        CommonUtil.scanMediaFiles(context, filelist);
        files.add(filename);
    }

    /**
     * The header is written before the source, and with no devices no files are written and the
     * caller's list stays unchanged.
     */
    public void generate() {
        if (devices.size() == 0)
            return;

        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        String filename = app.getProjectFolder() + "/" + headerName;
        FileUtils.delete(filename);

        StringBuilder contents = new StringBuilder();
        contents.append("#ifndef " + guardName + "\r\n");
        contents.append("#define " + guardName + "\r\n\r\n");
        contents.append("#include \"prj.h\"\r\n\r\n");
        // Codes start at 1 so that 0 stays free for KEY_NO_PRESS; the third device in the list
        // gets code 3.
        contents.append("#define KEY_NO_PRESS    (unsigned char) 0\r\n");

        for (int i = 0; i < devices.size(); i++) {
            String key = devices.get(i).label;
            contents.append(String.format("#define %s_PRESS    (unsigned char) %d\r\n", key, i + 1));
        }
        contents.append("\r\n");

        for (int i = 0; i < devices.size(); i++) {
            String key = devices.get(i).label;
            // A key counts as pressed when it reads 0 and released when it reads 1, matching
            // KEY_PRESS 0 and KEY_RELEASE 1 in the source.
            contents.append(String.format("#define _%s_press    ( %s == 0)\r\n", key, key));
        }
        contents.append("\r\n");

        for (int i = 0; i < devices.size(); i++) {
            String key = devices.get(i).label;
            contents.append(String.format("#define _%s_release    ( %s == 1)\r\n", key, key));
        }
        contents.append("\r\n");

        contents.append("unsigned char Get_Key_Press();\r\n");
        contents.append("\r\n");
        contents.append("#endif \r\n");

        TextFileWriter.writeFile(context, contents, filename);

        String filelist[] = {filename, filename};
        CommonUtil.scanMediaFiles(context, filelist);
        files.add(filename);
    }



}
