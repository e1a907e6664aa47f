/*
 * Generates C driver code for character LCD controllers wired in 4-bit mode, one set of functions
 * per device of the LCM type found in the project data. generate writes a header and then a source
 * file into the project folder. The header holds the command macros, the public prototypes and a
 * column-count macro for each device; the source holds the function bodies, prefixed with each
 * device's label. Each written path is passed to a media scan and appended to the shared
 * outputFiles list. writeInitCalls lets another generator insert each device's init call into its
 * own code.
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

public class LcdCodeWriter {
    Myapp app;                              //application data
    Context context;                        //activity context
    /**
     * List owned by the caller; each written file's path is appended to it, so it grows by one
     * entry per write method call.
     */
    ArrayList<String> outputFiles;          //files in project output field


    /**
     * Snapshot taken in the constructor; every writer method iterates it in the same order, so the
     * prototypes in the header and the bodies in the source line up per device.
     */
    ArrayList<DeviceData> devices;
    /**
     * Field initializers run before the constructor body, so this value is already set when the
     * constructor uses it to filter devices.
     */
    int deviceType = 11;   //LCM controller

    final String headerFileName = ProjectTemplateFiles.lcm4bHeader;
    final String sourceFileName = ProjectTemplateFiles.lcm4bSource;
    /**
     * Macro name used for the header's include guard in the generated #ifndef/#define pair.
     */
    final String guardName = ProjectTemplateFiles.lcm4bGuard;

    /**
     * The device list is read once here, so devices added to data later are not written.
     */
    public LcdCodeWriter(Context context, C8051_Data data, ArrayList<String> outputFiles) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.outputFiles = outputFiles;
        // Only devices whose type matches deviceType are kept.
        devices = data.getDevicesByType(deviceType);
    }

    /**
     * build init function calls .   e.g. LCM_Initialize(); Amoled_Initialize();
     */
    public void writeInitCalls(int spaceCount, StringBuilder stringBuilder) {
        // The indent is built one space at a time; a spaceCount of zero or less leaves it empty.
        String indent = "";
        for (int i=0;i<spaceCount;i++) {
            indent += " ";
        }

        // Appends one call per device and nothing when the list is empty; it does not check that
        // generate has written the files that define these functions. Example: spaceCount 4 and
        // label LCD1 give "    LCD1_Initialize();" followed by CRLF.
        for (DeviceData dev : devices) {
            stringBuilder.append(indent + String.format("%s_Initialize();\r\n", dev.label));
        }
    }


    /**
     * write the LCD source file
     */
    public void writeSourceFile() {

        String fname = app.getProjectFolder() + "/" + sourceFileName;
        // The old file is removed first so the new content fully replaces it.
        FileUtils.delete(fname);                //delete previous file

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        // The generated source includes only prj.h, yet its bodies use the LCD_CMD_ macros and the
        // label_LCM_COL macro that writeHeaderFile defines.
        sb.append("#include \"prj.h\"\r\n\r\n");

        // Inside each device block, every function is emitted after the functions it calls.
        // Busy_Wait, the nibble writers and Write_Command_1st get no prototypes in the header, so
        // moving a caller above its callee would leave the generated C calling an undeclared
        // function.
        for (DeviceData dev : devices) {
        String label = dev.label;

        // Generated busy poll: D7 is set to 1 before it is read, with RS low and RW high. Each
        // loop pass strobes EN twice to read a full byte as two nibbles. b7 takes D7 from the
        // first nibble and b3 from the second. The loop repeats while b7 is 1.
        sb.append(String.format("void %s_Busy_Wait()\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    bit  b7, b3;\r\n"));
        sb.append(String.format("   // input\r\n"));
        sb.append(String.format("    %s_D7 = 1;\r\n", label));
        sb.append(String.format("\t %s_RS = 0; %s_RW= 1;\r\n", label, label));
        sb.append(String.format("\t do\r\n"));
        sb.append(String.format("\t {\t\r\n"));
        sb.append(String.format("        %s_EN=1; delay5us();\r\n", label));
        sb.append(String.format("        b7 = %s_D7; delay5us(); \r\n", label));
        sb.append(String.format("\t\t %s_EN=0; delay5us();\r\n", label));
        sb.append(String.format("\t\t\r\n"));
        sb.append(String.format("\t\t %s_EN=1; delay5us(); \r\n", label));
        sb.append(String.format("        b3 = %s_D7; delay5us(); \r\n", label));
        sb.append(String.format("\t\t %s_EN=0; delay5us();\r\n", label));
        sb.append(String.format("\t } while( b7);\r\n"));
        sb.append(String.format("}\r\n"));
        sb.append(String.format("\r\n"));

        // Sends a full byte as two EN pulses: bits 4 to 7 go on D4 to D7 first, then bits 0 to 3.
        // Example: ch 0x28 first sets only D5 (0x20), then only D7 (0x08).
        sb.append(String.format("void %s_Write_2Nibble(unsigned char ch)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("\t  %s_EN = 1 ;\r\n", label));
        sb.append(String.format("\t  %s_D4 = (ch & 0x10) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D5 = (ch & 0x20) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D6 = (ch & 0x40) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D7 = (ch & 0x80) ? 1 : 0;\r\n", label));
        sb.append(String.format("\r\n"));
        sb.append(String.format("     delay5us();\r\n"));
        sb.append(String.format("\t  %s_EN= 0; delay5us();\r\n", label));
        sb.append(String.format("\r\n"));
        sb.append(String.format("\t  %s_EN = 1 ;\r\n", label));
        sb.append(String.format("\t  %s_D4 = (ch & 0x01) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D5 = (ch & 0x02) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D6 = (ch & 0x04) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D7 = (ch & 0x08) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  delay5us(); \r\n"));
        sb.append(String.format("\t  %s_EN=0; \tdelay5us();\r\n", label));
        sb.append(String.format("}\r\n"));
        sb.append(String.format("\r\n"));

        // Sends only the high nibble with one EN pulse. Initialize uses it for the first command,
        // before the full two-nibble instructions are sent.
        sb.append(String.format("void %s_Write_1Nibble(unsigned char ch)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("\t  %s_EN = 1 ;\r\n", label));
        sb.append(String.format("\t  %s_D4 = (ch & 0x10) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D5 = (ch & 0x20) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D6 = (ch & 0x40) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t  %s_D7 = (ch & 0x80) ? 1 : 0;\r\n", label));
        sb.append(String.format("\t\r\n"));
        sb.append(String.format("     delay5us();\r\n"));
        sb.append(String.format("\t  %s_EN= 0; delay5us();\r\n", label));
        sb.append(String.format("}\r\n"));

        sb.append(String.format("\r\n"));
        // Instruction and data writes differ only in RS (0 for instruction, 1 for data). Both wait
        // on the busy poll before driving the bus.
        sb.append(String.format("void %s_Write_Instruction(unsigned char cmd)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    %s_Busy_Wait();\r\n", label));
        sb.append(String.format(" \t %s_RW = 0 ; %s_RS = 0;\r\n", label, label));
        sb.append(String.format("\t %s_Write_2Nibble(cmd);\r\n", label));
        sb.append(String.format("}\r\n"));

        sb.append(String.format("\r\n"));
        sb.append(String.format("void %s_Write_Data(unsigned char dat)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    %s_Busy_Wait();\r\n", label));
        sb.append(String.format("    %s_RW = 0 ; %s_RS = 1;\r\n", label, label));
        sb.append(String.format("\t %s_Write_2Nibble(dat);\r\n", label));
        sb.append(String.format("} \r\n"));
        sb.append(String.format("\r\n"));

        sb.append(String.format("void %s_Write_Command_1st (unsigned char cmd)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    %s_Busy_Wait();\r\n", label));
        sb.append(String.format(" \t %s_RW = 0 ; %s_RS = 0;\r\n", label, label));
        sb.append(String.format("\t %s_Write_1Nibble(cmd);\r\n", label));
        sb.append(String.format("}\r\n"));
        sb.append(String.format("\r\n"));

        // Generated init sequence: a 100 ms delay, a single-nibble 0x20, then five full
        // instructions, each followed by 15 ms. The constants come from the header's function-set,
        // display-control, entry-mode, clear and home macros.
        sb.append(String.format("void %s_Initialize()\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("     delay_ms(100);\t\r\n"));
        sb.append(String.format("     %s_Write_Command_1st(0x20); // single nibble\t\r\n", label));
        sb.append(String.format("\r\n"));
        sb.append(String.format("\t%s_Write_Instruction(LCD_CMD_4BIT_2ROW_5X7); delay_ms(15);\r\n", label));
        sb.append(String.format("\t%s_Write_Instruction(LCD_CMD_DISPLAY_NO_CURSOR); delay_ms(15);\t\r\n", label));
        sb.append(String.format("\t%s_Write_Instruction(LCD_CMD_ENTRY_MODE_INC_NOSHIFT); delay_ms(15);\t\r\n", label));
        sb.append(String.format("\t%s_Write_Instruction(LCD_CMD_CLEAR_DISPLAY); delay_ms(15);\t\r\n", label));
        sb.append(String.format("\t%s_Write_Instruction(LCD_CMD_CURSOR_HOME); delay_ms(15);\r\n", label));
        sb.append(String.format("}\r\n"));

        sb.append(String.format("\r\n"));
        // Returns at once on a null pointer; otherwise it writes bytes through Write_Data until
        // the terminating zero, which is not sent.
        sb.append(String.format("void %s_ShowString(char *msg)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    int idx =0;\r\n"));
        sb.append(String.format("    if (msg==0)\r\n"));
        sb.append(String.format("        return;\r\n"));
        sb.append(String.format("    while (msg[idx] !=0)\r\n"));
        sb.append(String.format("    {\r\n"));
        sb.append(String.format("      %s_Write_Data(msg[idx++]);\r\n", label));
        sb.append(String.format("    } \r\n"));
        sb.append(String.format("} \r\n"));

        sb.append(String.format("\r\n"));
        sb.append(String.format("// y = 0,1\r\n"));
        sb.append(String.format("// x = 0~15\r\n"));
        // The row picks the base address: 0x80 for row 0 and 0xC0 for row 1. Rows 2 and 3 add
        // label_LCM_COL, which the header defines as 16. Example: x 3, y 2 gives 0x80 + 16 + 3 =
        // 0x93. Any other y returns without sending a command.
        sb.append(String.format("void %s_SetCursor(unsigned char x, unsigned char y)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    if (y==0) // row 0\r\n"));
        sb.append(String.format("        %s_Write_Instruction(0x80 + x); // DDRAM, Row1\r\n", label));
        sb.append(String.format("    else if (y==1)\r\n"));
        sb.append(String.format("        %s_Write_Instruction(0xc0 + x); // DDRAM, Row2\r\n", label));
        sb.append(String.format("    else if (y==2)\r\n"));
        sb.append(String.format("        %s_Write_Instruction(0x80 + %s_LCM_COL + x);  \r\n", label, label));
        sb.append(String.format("    else if (y==3)\r\n"));
        sb.append(String.format("        %s_Write_Instruction(0xc0 + %s_LCM_COL + x);  \r\n", label, label));
        sb.append(String.format("    else \r\n"));
        sb.append(String.format("        return;  \r\n"));
        sb.append(String.format("}\r\n"));

        sb.append(String.format("\r\n"));
        sb.append(String.format("// y = 0,1\r\n"));
        sb.append(String.format("// x = 0~15\r\n"));
        // Checks the pointer before moving the cursor, so a null message leaves the cursor where
        // it was.
        sb.append(String.format("void %s_ShowString_xy(unsigned char x, unsigned char y, char *msg)\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    if (msg==0)\r\n"));
        sb.append(String.format("        return;\r\n"));
        sb.append(String.format("    %s_SetCursor(x,y);\r\n", label));
        sb.append(String.format("    %s_ShowString(msg);  \r\n", label));
        sb.append(String.format("}\r\n"));

        sb.append(String.format("\r\n"));
        sb.append(String.format("void %s_Clearscreen()\r\n", label));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    %s_Write_Instruction(LCD_CMD_CLEAR_DISPLAY);\r\n", label));
        sb.append(String.format("}\r\n"));
        sb.append("\r\n");
    }
        sb.append("\r\n");

// write and close file , write to project output field
        TextFileWriter.writeFile(context, sb, fname);
        // The scan helper receives an array holding the same path twice.
        String paths[] = {fname, fname};
        CommonUtil.scanMediaFiles(context, paths);
        outputFiles.add(fname);
    }

    /**
     * write source codes and header file if devices exist
     */
    public void generate() {

        // With no matching devices neither file is written, and since deletion happens inside the
        // write methods, files left from an earlier run stay in place.
        if (devices.size() == 0)         //if no devices, exit
            return;

        // The header is written before the source. Both write methods only read the device list
        // and the file names, so either can also be called on its own.
        writeHeaderFile();
        writeSourceFile();
    }

    /**
     * generate the LCD header file
     */
    public void writeHeaderFile() {

        //generate file path and remove previous file
        String fname = app.getProjectFolder() + "/" + headerFileName;
        // Removes the previous header before rebuilding it, as writeSourceFile does for the
        // source.
        FileUtils.delete(fname);         //delete previous file
        StringBuilder sb = new StringBuilder();

        // write guard and header file
        sb.append("#ifndef " + guardName + "\r\n");
        // Every line uses CRLF endings, like the generated source.
        sb.append("#define " + guardName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // These command macros are emitted once, outside the device loop, so several devices share
        // them without redefinition.
        sb.append("#define LCD_CMD_CLEAR_DISPLAY\t          0x01\r\n");
        sb.append("#define LCD_CMD_CURSOR_HOME\t\t          0x02\r\n");
        sb.append("\r\n");
        sb.append("// Cursor and display shift\r\n");
        sb.append("#define LCD_CMD_ENTRY_MODE_DEC_NOSHIFT     0x04\r\n");
        sb.append("#define LCD_CMD_ENTRY_MODE_DEC_SHIFT       0x05\r\n");
        sb.append("#define LCD_CMD_ENTRY_MODE_INC_NOSHIFT     0x06\r\n");
        sb.append("#define LCD_CMD_ENTRY_MODE_INC_SHIFT       0x07\r\n");
        sb.append("\r\n");
        sb.append("// Display control\r\n");
        sb.append("#define LCD_CMD_DISPLAY_OFF                0x08\r\n");
        sb.append("#define LCD_CMD_DISPLAY_NO_CURSOR          0x0c\r\n");
        sb.append("#define LCD_CMD_DISPLAY_CURSOR_NO_BLINK    0x0E\r\n");
        sb.append("#define LCD_CMD_DISPLAY_CURSOR_BLINK       0x0F\r\n");
        sb.append("\r\n");
        sb.append("// Cursor and display shift\r\n");
        sb.append("#define LCD_CMD_DISPLAY_NOSHIFT_CUR_LEFT   0x10\r\n");
        sb.append("#define LCD_CMD_DISPLAY_NOSHIFT_CUR_RIGHT  0x14\r\n");
        sb.append("#define LCD_CMD_DISPLAY_SHIFT_LEFT         0x18\r\n");
        sb.append("#define LCD_CMD_DISPLAY_SHIFT_RIGHT        0x1C\r\n");
        sb.append("\r\n");
        sb.append("// Function set\r\n");
        sb.append("#define LCD_CMD_4BIT_1ROW_5X7              0x20\r\n");
        sb.append("#define LCD_CMD_4BIT_1ROW_5X10             0x24\r\n");
        sb.append("#define LCD_CMD_4BIT_2ROW_5X7              0x28\r\n");
        sb.append("#define LCD_CMD_8BIT_1ROW_5X7              0x30\r\n");
        sb.append("#define LCD_CMD_8BIT_1ROW_5X10             0x34\r\n");
        sb.append("#define LCD_CMD_8BIT_2ROW_5X7              0x38\r\n");
        sb.append("\r\n");

        // Each device gets prototypes for its public functions and its own column-count macro.
        // Because the macro name carries the label, two devices do not collide; two devices with
        // the same label would define the same macro and prototypes twice.
        for (int i=0;i<devices.size();i++) {
            String lcdname = devices.get(i).label;
            sb.append(String.format("void %s_Initialize();\r\n", lcdname));
            sb.append(String.format("void %s_Clearscreen();\r\n", lcdname));
            sb.append(String.format("void %s_SetCursor(unsigned char x, unsigned char y);\r\n", lcdname));
            sb.append(String.format("void %s_ShowString(char *msg);\r\n", lcdname));
            sb.append(String.format("void %s_ShowString_xy(unsigned char x, unsigned char y, char *msg);\r\n", lcdname));
            sb.append(String.format("void %s_Write_Instruction(unsigned char cmd);\r\n", lcdname));
            sb.append(String.format("void %s_Write_Data(unsigned char dat);\r\n", lcdname));
            sb.append("\r\n");
            // Fixed at 16 for every device; SetCursor's rows 2 and 3 offset by this value.
            sb.append(String.format("#define %s_LCM_COL      16 \r\n", lcdname));
            sb.append("\r\n");
            sb.append("\r\n");
        }

        // write last guard and close file, and write to project output field
        sb.append("#endif \r\n");
        // The closing #endif is appended just before this write, so the guard wraps all device
        // declarations.
        TextFileWriter.writeFile(context, sb, fname);
        String paths[] = {fname, fname};
        CommonUtil.scanMediaFiles(context, paths);
        // Like the source, the header path is added once per call, so calling generate twice adds
        // each path twice.
        outputFiles.add(fname);
    }
}
