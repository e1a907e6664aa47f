/*
 * Generates C driver files for the project's 8-bit LCD modules: a header with shared LCD command
 * constants and per-device prototypes, and a source file with per-device function bodies. The
 * constructor loads the devices of one type, and every writer method walks that same list in the
 * same order. generate writes nothing when the list is empty. Otherwise it writes the header and
 * then the source into the project folder, replacing earlier copies, and appends each written path
 * to the caller's outputPaths list. Every function and macro name is prefixed with the device
 * label, so several displays can share one program.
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

/**
 * Generates a driver header and source for 8-bit LCD modules, one set of C functions per device of
 * type deviceType, each prefixed with the device label.
 */
public class Lcd8BitCodeWriter {
    final String headerFileName = ProjectTemplateFiles.lcm8bHeader;
    final String sourceFileName = ProjectTemplateFiles.lcm8bSource;
    final String headerGuard = ProjectTemplateFiles.lcm8bGuard;
    // device type passed to getDevicesByType
    int deviceType = 12;
    /**
     * List owned by the caller. Each write method appends the full path of the file it produced,
     * only after writing it.
     */
    ArrayList<String> outputPaths;
    Myapp app;
    Context context;
    /**
     * Filled once in the constructor. Header prototypes and source bodies both iterate it, so
     * their per-device blocks come out in matching order.
     */
    ArrayList<DeviceData> devices;

    /**
     * The context's application context must be a Myapp, or the cast throws ClassCastException.
     * The app object supplies the project folder that both output paths are built from.
     */
    public Lcd8BitCodeWriter(Context context, C8051_Data data, ArrayList<String> outputPaths) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.outputPaths = outputPaths;
        // Field initializers run before the constructor body, so deviceType already holds 12 here.
        this.devices = data.getDevicesByType(deviceType);
    }

    /**
     * Emits one Initialize call per device, each preceded by indent_count spaces. For example, 4
     * with labels LCD1 and LCD2 appends "    LCD1_Initialize();" and "    LCD2_Initialize();",
     * each ending in CRLF. A zero or negative count gives no indent, and an empty device list
     * appends nothing.
     */
    public void appendInitCalls(int indent_count, StringBuilder sb) {
        String indent = "";
        for (int i = 0; i < indent_count; i++) {
            indent += " ";
        }

        for (DeviceData dd : devices) {
            sb.append(indent + String.format("%s_Initialize();\r\n", dd.label));
        }

    }

    public void writeSourceFile() {
        String full_source_filename = app.getProjectFolder() + "/" + sourceFileName;
        // The old file is removed first, so the rebuilt text replaces it rather than mixing with
        // previous output.
        FileUtils.delete(full_source_filename);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        for (DeviceData dd : devices) {
            String prefix = dd.label;
            sb.append(String.format("void %s_Initialize(void)\r\n", prefix));
            sb.append(String.format("{\r\n"));
            // Waits 100 ms before the first command is sent to the module.
            sb.append(String.format("     delay_ms(100);\t\r\n"));
            // The function-set command (0x38 in the header: 8-bit bus, two rows, 5x7) is sent four
            // times with 15 ms gaps. It is followed by display off, clear, display on without
            // cursor, and increment-without-shift entry mode.
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); delay_ms(15);\r\n", prefix));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); delay_ms(15);\r\n", prefix));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); delay_ms(15);\r\n", prefix));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_8BIT_2ROW_5X7); delay_ms(15);\r\n", prefix));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_DISPLAY_OFF);  delay_ms(15);\r\n", prefix));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_CLEAR_DISPLAY); delay_ms(15);\r\n", prefix));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_DISPLAY_NO_CURSOR); delay_ms(15); \r\n", prefix));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_ENTRY_MODE_INC_NOSHIFT); delay_ms(15);\r\n", prefix));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            // Polls the module until its busy bit clears. Write_Instruction and WriteData call
            // this after every write, so none of them returns while the module is still busy.
            sb.append(String.format("void %s_CheckBusy(void)\r\n", prefix));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    char status = 0x80;\r\n"));
            // Bit 7 of the status read is the busy flag. Starting status at 0x80 makes the loop
            // read the flag at least once. Writing 1s to the port first lets its pins be read as
            // inputs; a pin still latched low would always read 0.
            sb.append(String.format("    %s_DATA = 0xff;\r\n", prefix));
            sb.append(String.format("    while( status & 0x80)\r\n"));
            sb.append(String.format("    {\r\n"));
            // RS low with RW high selects a status read; DATA is sampled while EN is high.
            sb.append(String.format("      %s_RS = 0;\r\n", prefix));
            sb.append(String.format("      %s_RW = 1;\r\n", prefix));
            sb.append(String.format("      %s_EN = 1;\r\n", prefix));
            sb.append(String.format("      status  = %s_DATA;\r\n", prefix));
            sb.append(String.format("      %s_EN = 0;    \r\n", prefix));
            sb.append(String.format("  }    \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));

            // RS=0 selects the instruction register and RW=0 a write. The byte is placed on DATA
            // between raising and lowering EN.
            sb.append(String.format("void %s_Write_Instruction(char instruction)\r\n", prefix));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_RS   = 0;\r\n", prefix));
            sb.append(String.format("    %s_RW   = 0;\r\n", prefix));
            sb.append(String.format("    %s_EN   = 1;\r\n", prefix));
            sb.append(String.format("    %s_DATA = instruction;\r\n", prefix));
            sb.append(String.format("    %s_EN   = 0;\r\n", prefix));
            sb.append(String.format("    %s_CheckBusy();\r\n", prefix));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));

            sb.append(String.format("\r\n"));

            // Same sequence as Write_Instruction except RS=1, which sends the byte as display data
            // instead of a command.
            sb.append(String.format("void %s_WriteData(char value)\r\n", prefix));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_RS = 1;\r\n", prefix));
            sb.append(String.format("    %s_RW = 0;\r\n", prefix));
            sb.append(String.format("    %s_EN = 1;\r\n", prefix));
            sb.append(String.format("    %s_DATA = value;\r\n", prefix));
            sb.append(String.format("    %s_EN = 0;\r\n", prefix));
            sb.append(String.format("    %s_CheckBusy();\r\n", prefix));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));

            sb.append(String.format("\r\n"));

            // A null pointer returns without output. Otherwise each character up to the
            // terminating zero is written at the current cursor position, and the cursor advances
            // under the entry mode set by Initialize.
            sb.append(String.format("void %s_ShowString(char *msg)\r\n", prefix));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    int idx =0;\r\n"));
            sb.append(String.format("    if (msg==0)\r\n"));
            sb.append(String.format("        return;\r\n"));
            sb.append(String.format("    while (msg[idx] !=0)\r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("      %s_WriteData(msg[idx++]);\r\n", prefix));
            sb.append(String.format("    } \r\n"));
            sb.append(String.format("} \r\n"));

            sb.append(String.format("\r\n"));

            sb.append(String.format("// y = 0,1\r\n"));
            sb.append(String.format("// x = 0~15\r\n"));
            // Rows 0 and 1 start at DDRAM bases 0x80 and 0xC0. Rows 2 and 3 reuse those bases
            // offset by the LCM_COL macro (16). For example, x=3, y=2 sends 0x80+16+3 = 0x93. Any
            // y above 3 returns without sending a command.
            sb.append(String.format("void %s_SetCursor(unsigned char x, unsigned char y)\r\n", prefix));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    if (y==0) // row 0\r\n"));
            sb.append(String.format("        %s_Write_Instruction(0x80 + x); // DDRAM, Row1\r\n", prefix));
            sb.append(String.format("    else if (y==1)\r\n"));
            sb.append(String.format("        %s_Write_Instruction(0xc0 + x); // DDRAM, Row2\r\n", prefix));
            sb.append(String.format("    else if (y==2)\r\n"));
            sb.append(String.format("        %s_Write_Instruction(0x80 + %s_LCM_COL + x);  \r\n", prefix, prefix));
            sb.append(String.format("    else if (y==3)\r\n"));
            sb.append(String.format("        %s_Write_Instruction(0xc0 + %s_LCM_COL + x);  \r\n", prefix, prefix));
            sb.append(String.format("    else \r\n"));
            sb.append(String.format("        return;    \r\n"));
            sb.append(String.format("}\r\n"));

            sb.append(String.format("\r\n"));

            sb.append(String.format("// y = 0,1\r\n"));
            sb.append(String.format("// x = 0~15\r\n"));
            // The null check comes before SetCursor, so a null message leaves the cursor where it
            // was.
            sb.append(String.format("void %s_ShowString_xy(unsigned char x, unsigned char y, char *msg)\r\n", prefix));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    if (msg==0)\r\n"));
            sb.append(String.format("        return;\r\n"));
            sb.append(String.format("    %s_SetCursor(x,y);\r\n", prefix));
            sb.append(String.format("    %s_ShowString(msg);  \r\n", prefix));
            sb.append(String.format("}\r\n"));

            sb.append(String.format("\r\n"));

            // Sends the clear-display command. Its completion wait comes from the busy poll inside
            // Write_Instruction.
            sb.append(String.format("void %s_Clearscreen()\r\n", prefix));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_Write_Instruction(LCD_CMD_CLEAR_DISPLAY);\r\n", prefix));
            sb.append(String.format("}\r\n"));

            sb.append("\r\n");

        }

        sb.append("\r\n");

        // The buffer is written only after all devices are appended, so the file is produced in a
        // single write.
        TextFileWriter.writeFile(context, sb, full_source_filename);
        CommonUtil.scanMediaFiles(context, new String[]{full_source_filename, full_source_filename});
        this.outputPaths.add(full_source_filename);
    }

    /**
     * With no matching devices neither file is written and outputPaths is unchanged. The header is
     * written before the source.
     */
    public void generate() {
        if (devices.size() == 0) return;
        writeHeaderFile();
        writeSourceFile();
    }

    /**
     * Rebuilds the header. The command constants are emitted once, ahead of the device loop, so
     * all devices share them, and each device then gets its own prototypes and column-count macro.
     */
    public void writeHeaderFile() {
        String full_header_filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(full_header_filename);
        StringBuilder sb = new StringBuilder();
        // Guard from ProjectTemplateFiles, so repeated includes of the header expand only once.
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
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

        // Indexed loop over the same list as writeSourceFile, giving each device's prototypes the
        // label used for its bodies.
        for (int i = 0; i < devices.size(); i++) {
            String prefix = devices.get(i).label;

            sb.append(String.format("void %s_Initialize(void);\r\n", prefix));
            sb.append(String.format("void %s_Clearscreen();\r\n", prefix));
            sb.append(String.format("void %s_Write_Instruction(char instruction);\r\n", prefix));
            sb.append(String.format("void %s_SetCursor(unsigned char x, unsigned char y);\r\n", prefix));
            sb.append(String.format("\r\n"));

            sb.append(String.format("void %s_ShowString( char *msg);\r\n", prefix));
            sb.append(String.format("void %s_ShowString_xy(unsigned char x, unsigned char y, char *msg);\r\n", prefix));

            sb.append("\r\n");
            // Column count per row. SetCursor adds it to the row bases to address rows 2 and 3.
            sb.append(String.format("#define %s_LCM_COL      16 \r\n", prefix));
            sb.append("\r\n");
        }


        // Closes the guard opened at the top. Anything appended after this line would fall outside
        // it.
        sb.append("#endif \r\n");

        // Written and recorded only after the full header text is built.
        TextFileWriter.writeFile(context, sb, full_header_filename);
        CommonUtil.scanMediaFiles(context, new String[]{full_header_filename, full_header_filename});
        this.outputPaths.add(full_header_filename);

    }


}
