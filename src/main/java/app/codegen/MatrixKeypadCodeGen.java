/*
 * Generates a C header and source for 4x4 matrix keypads, with one keypad for each device of type
 * 5 in the project database. Each device label is used as the name of an 8-bit port whose low four
 * bits drive the scan lines and whose high four bits are read. The constructor loads the devices
 * once, and `generate` writes the header and then the source only when at least one device exists.
 * The header holds shared key codes and one prototype for each keypad, and the source holds each
 * keypad's state variables and scan function. Each writer deletes the old file, builds CRLF text,
 * writes it, requests a media scan and appends the path to the caller's list.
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

public class MatrixKeypadCodeGen {
    final String headerName = ProjectTemplateFiles.keypadHeader;
    final String sourceName = ProjectTemplateFiles.keypadSource;
    final String guardName = ProjectTemplateFiles.keypadGuard;

    Context context;
    Myapp app;
    ArrayList<String> files;
    /**
     * List order sets the order of prototypes, variables and functions, and both writers walk this
     * same list.
     */
    ArrayList<DeviceData> devices;

    /**
     * The caller's file list receives the path of each file written.
     */
    public MatrixKeypadCodeGen(Context ctx, C8051_Data db, ArrayList<String> filelist) {
        app = (Myapp) ctx.getApplicationContext();
        context = ctx;
        files = filelist;
        devices = db.getDevicesByType(5);
    }

    /**
     * With an empty device list no files are written and the list passed in is left unchanged.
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
        // KEY1..KEY16 are emitted once for all keypads and match the i*4+j+1 value that each scan
        // function computes.
        contents.append("#define KEYPAD_NO_PRESS   (unsigned char) 0\r\n");
        for (int i = 1; i <= 16; i++)
            contents.append(String.format("#define KEY%d_PRESS\t   (unsigned char) %d\r\n", i, i));

        // Each prototype name is built from the label, so labels must be distinct valid C
        // identifiers.
        for (DeviceData dev : devices) {
            String label = dev.label;
            contents.append(String.format("unsigned char Get_%s_Press();\r\n", label));
        }
        contents.append("\r\n");
        contents.append("#endif \r\n");

        TextFileWriter.writeFile(context, contents, filename);

        String filelist[] = {filename, filename};
        CommonUtil.scanMediaFiles(context, filelist);
        files.add(filename);
    }

    public void writeSource() {
        String filename = app.getProjectFolder() + "/" + sourceName;
        FileUtils.delete(filename);

        StringBuilder contents = new StringBuilder();
        contents.append("// " + sourceName + "\r\n\r\n");
        contents.append("#include \"prj.h\"\r\n\r\n");
        // The #ifndef guards keep an existing definition of these macros in place, and the
        // fallback values match 1 and 0 used by the direct key generator.
        contents.append("#ifndef KEY_RELEASE\r\n");
        contents.append("#define KEY_RELEASE   1\r\n");
        contents.append("#endif \r\n");
        contents.append("#ifndef KEY_PRESS\r\n");
        contents.append("#define KEY_PRESS     0\r\n");
        contents.append("#endif\r\n");
        contents.append("\r\n");

        // The label prefix gives each keypad its own data and state variables, so several keypads
        // are tracked separately.
        for (DeviceData dev : devices) {
            String label = dev.label;
            contents.append(String.format("unsigned char %s_Data  = 0;\t\t\r\n", label));
            contents.append(String.format("unsigned char %s_State = KEY_RELEASE; // KEY_RELEASE ,KEY_PRESS\r\n", label));
            contents.append("\r\n");
        }


        for (DeviceData dev : devices) {
            String label = dev.label;
            contents.append("// b0..b3 : output\r\n");
            contents.append("// b4..b7 : input\r\n");
            contents.append("//============================\r\n");
            contents.append(String.format("unsigned char Get_%s_Press()\r\n", label));

            contents.append("{\r\n");
            contents.append("    int i,j;\r\n");
            // Each pattern holds one low bit at 0 and serves both as the output for scan line i
            // and as the lookup for the input nibble j.
            contents.append("    unsigned char scanLine[]  = {0x0E, 0x0d, 0x0b, 0x07};\r\n");
            contents.append("    unsigned char scanCode;\r\n");
            contents.append("    bit  bKeyPress;\r\n");
            contents.append("         \r\n");
            contents.append(String.format("    if (%s_State == KEY_RELEASE)\r\n", label));
            contents.append("    {\r\n");
            contents.append("        // wait for key press\r\n");
            contents.append("        bKeyPress = 0;\r\n");
            contents.append("        \r\n");
            contents.append("        // scan line\r\n");
            contents.append("        for (i=0; i<4; i++)\r\n");
            contents.append("        {\r\n");
            // The high four bits are written as 1 so they can be read, and a 1 ms wait comes
            // before the read.
            contents.append(String.format("             %s = scanLine[i] | 0xF0; // b4..b7 input\r\n", label));
            contents.append("            delay_ms(1);\r\n");
            contents.append("            \r\n");
            contents.append(String.format("            scanCode = %s;\r\n", label));
            // After the shift the input nibble is in the low bits, and 0x0F means no input line is
            // low.
            contents.append("            scanCode = scanCode >> 4;\r\n");
            contents.append("            if (scanCode !=0x0F) // key press\r\n");
            contents.append("            {\r\n");
            contents.append("                for (j=0; j<4 ; j++)\r\n");
            contents.append("                {\r\n");
            contents.append("                    if (scanCode== scanLine[j])\r\n");
            contents.append("                    {\r\n");
            contents.append(String.format("                        %s_State = KEY_PRESS;\r\n", label));
            // For example, scan line i=2 matching j=1 gives 2*4+1+1 = 10, which is KEY10_PRESS.
            // The break leaves only the inner loop, so later scan lines still run and a later
            // match overwrites the stored code.
            contents.append(String.format("                        %s_Data = i * 4 + j+1; // 1-16\r\n", label));
            contents.append("                        bKeyPress = 1;\r\n");
            contents.append("                        break;\r\n");
            contents.append("                    }\r\n");
            contents.append("                }\r\n");
            contents.append("            }\r\n");
            contents.append("        }\r\n");
            contents.append("        if (bKeyPress==1) // key press\r\n");
            contents.append("        {\r\n");
            contents.append("            // debouncing  \r\n");
            contents.append("            delay_ms(25);\r\n");
            contents.append("        }\r\n");
            // The port returns to 0xff after scanning, and the press branch still returns
            // KEYPAD_NO_PRESS because the code is delivered after release.
            contents.append(String.format("        %s = 0xff;\r\n", label));
            contents.append("        return KEYPAD_NO_PRESS;\r\n");
            contents.append("    }            \r\n");
            contents.append("    else // previous is pressed\r\n");
            contents.append("    {\r\n");
            contents.append("        // wait for key release\r\n");
            contents.append("        bKeyPress = 0;\r\n");
            contents.append("        \r\n");
            contents.append("        // scan line\r\n");
            // The release scan stops at the first line showing any low input and needs no exact
            // key match.
            contents.append("        for (i=0; i<4; i++)\r\n");
            contents.append("        {\r\n");
            contents.append(String.format("            %s = scanLine[i] | 0xF0; // b4..b7 input\r\n", label));
            contents.append("            delay_ms(1);\r\n");
            contents.append("            \r\n");
            contents.append(String.format("            scanCode = %s ;\r\n", label));
            contents.append("            scanCode = scanCode >> 4;\r\n");
            contents.append("            if (scanCode !=0x0F) // key press\r\n");
            contents.append("            {\r\n");
            contents.append("                bKeyPress = 1;\r\n");
            contents.append("                break;\r\n");
            contents.append("\t\t    }\r\n");
            contents.append("        }\r\n");
            contents.append(String.format("        %s = 0xff;\r\n", label));
            contents.append("        if (bKeyPress==1) // not yet release\r\n");
            contents.append("               return  KEYPAD_NO_PRESS;\r\n");
            contents.append("        else \r\n");
            contents.append("        {\r\n");
            // Only when all four lines read 0x0F does the state return to release and the stored
            // code come back once; later calls return 0 until a new press is seen.
            contents.append(String.format("            %s_State = KEY_RELEASE;\r\n", label));
            contents.append(String.format("            return %s_Data;\r\n", label));
            contents.append("        }\r\n");
            contents.append("    }    \r\n");
            contents.append("}\r\n");
        }

        TextFileWriter.writeFile(context, contents, filename);

        // Hands the written path to the platform media scanner.
        String filelist[] = {filename, filename};
        CommonUtil.scanMediaFiles(context, filelist);
        files.add(filename);
    }


}
