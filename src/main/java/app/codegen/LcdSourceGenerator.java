/*
 * Generates the C driver pair for each device the project data returns under type 17. The header
 * holds command constants, type fallbacks and per-device prototypes. The source holds busy-wait,
 * command, data, init and drawing routines, each prefixed with the device label. The device list
 * is fetched once in the constructor and shared by every writer. generate writes the header, then
 * the source, and does nothing when the list is empty. Each writer rebuilds its file from a
 * StringBuilder, passes the path to the media scanner and appends it to the caller's
 * generatedFiles list; appendInitCalls splices one init call per device into another file's text.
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

public class LcdSourceGenerator {
    /**
     * Application object taken from the context's application context; the methods here use it
     * only for getProjectFolder, which roots both output paths.
     */
    Myapp app;
    Context context;
    /**
     * Filled in the constructor and never re-read here, so both writers and appendInitCalls walk
     * the same list in the same order.
     */
    ArrayList<DeviceData> devices;
    /**
     * List owned by the caller; each writer appends the path it produced, header before source
     * when run through generate.
     */
    ArrayList<String> generatedFiles;
    /**
     * Type code passed to getDevicesByType to choose which devices this generator emits code for.
     */
    int deviceType = 17;

    /**
     * File names and the include guard come from ProjectTemplateFiles; the guard wraps the whole
     * header.
     */
    final String headerFileName = ProjectTemplateFiles.lcm12864Header;
    final String sourceFileName = ProjectTemplateFiles.lcm12864Source;
    final String includeGuard = ProjectTemplateFiles.lcm12864Guard;


    public LcdSourceGenerator(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        devices = data.getDevicesByType(deviceType);
    }

    /**
     * Appends one initialization call per device to sb, each indented by nIndentSpace spaces and
     * ending in CRLF; zero or a negative count gives no indent. For nIndentSpace 4 and a device
     * labelled LCD1 it adds four spaces, then LCD1_Initialize(); and \r\n. The called name matches
     * the Initialize routine writeSource emits, but nothing here checks that the files were
     * generated.
     */
    public void appendInitCalls(int nIndentSpace, StringBuilder sb) {
        String indent = "";

        for (int i=0; i<nIndentSpace; i++) {
            indent += " ";
        }

        for (DeviceData dev : devices) {
            String deviceName = dev.label;
            sb.append(indent + String.format("%s_Initialize();\r\n", deviceName));
        }
    }

    /**
     * The existing file is deleted and then rewritten with one block of functions per device.
     */
    public void writeSource() {
        //write lcd source
        String lcdSourceFilePath = this.app.getProjectFolder() + "/" + sourceFileName;
        // The old file is removed before the new text is built, so the output reflects only the
        // current device list.
        FileUtils.delete(lcdSourceFilePath);

        StringBuilder sb = new StringBuilder();
        // Every emitted line ends in CRLF, and the source pulls its shared declarations from
        // prj.h.
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");


        // One block of nine routines per device, all prefixed with the label so several displays'
        // code can live in one file.
        for (DeviceData device : devices) {
            String dev = device.label;

            // Busy_Wait sets the data port to 0xFF, selects read with RW=1 and DI=0, pulses E, and
            // repeats while bit 7 of the port reads as 1.
            sb.append(String.format("void %s_Busy_Wait() \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    do \r\n"));
            sb.append(String.format("    {   \r\n"));
            sb.append(String.format("        %s_data = 0xFF; \r\n", dev));
            sb.append(String.format("        %s_RW= 1; _nop_();  \r\n", dev));
            sb.append(String.format("        %s_DI=0; \r\n", dev));
            sb.append(String.format("        %s_E = 1; _nop_(); %s_E=0; \r\n", dev, dev));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("    } while (%s_data & 0x80); \r\n", dev));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            // Write_Command and Write_Data differ only in DI, 0 for a command and 1 for data; both
            // first call Busy_Wait, then put the byte on the port and pulse E.
            sb.append(String.format("void %s_Write_Command( INT8U c) \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("   %s_Busy_Wait(); \r\n", dev));
            sb.append(String.format("   %s_data=  0xff; \r\n", dev));
            sb.append(String.format("   %s_RW=0, _nop_(); %s_DI=0; \r\n", dev, dev));
            sb.append(String.format("   %s_data = c; \r\n", dev));
            sb.append(String.format("   %s_E=1; _nop_(); %s_E=0; \r\n", dev, dev));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("void %s_Write_Data(INT8U d ) \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("   %s_Busy_Wait(); \r\n", dev));
            sb.append(String.format("   %s_data=  0xff; \r\n", dev));
            sb.append(String.format("   %s_RW=0, _nop_(); %s_DI=1; \r\n", dev, dev));
            sb.append(String.format("   %s_data = d; \r\n", dev));
            sb.append(String.format("   %s_E=1; _nop_(); %s_E=0; \r\n", dev, dev));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            // Initialize sets both chip-select lines so the commands reach both halves, then sends
            // 0x3F and LCD_START_ROW_CMD; that constant is defined in the header written by
            // writeHeader.
            sb.append(String.format("void %s_Initialize() \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_CS1= 1; %s_CS2=1; \r\n", dev, dev));
            sb.append(String.format("    %s_Write_Command(0x3F); \r\n", dev));
            sb.append(String.format("    %s_Write_Command(LCD_START_ROW_CMD); \r\n", dev));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            sb.append(String.format("// Display a word (8x8) \r\n"));
            sb.append(String.format("// startPage : 0~7 \r\n"));
            sb.append(String.format("// x         : 0-128 \r\n"));
            sb.append(String.format("// nByte     : no. of bytes \r\n"));
            sb.append(String.format("// buf       : buffer \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            // Common_Show treats columns below 64 as the CS1 half and 64 and up as the CS2 half.
            // With x=60 and nByte=8, x+nByte is 68: bytes 0-3 go to CS1 at columns 60-63, then CS2
            // is selected at column 0 and bytes 4-7 follow. When x+nByte equals 64 the else branch
            // runs, but its second loop writes nothing. With x=70 only the CS2 branch runs,
            // starting at column 6.
            sb.append(String.format("void %s_Common_Show(INT8U startPage,INT8U x,INT8U nByte,INT8U *buf) \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    INT8U i; \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    if (x<64) \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("        %s_CS1=1; \r\n", dev));
            sb.append(String.format("        %s_CS2=0; \r\n", dev));
            sb.append(String.format("        %s_Write_Command(LCD_PAGE_CMD + startPage); \r\n", dev));
            sb.append(String.format("        %s_Write_Command(LCD_COL_CMD + x); \r\n", dev));
            sb.append(String.format("         \r\n"));
            sb.append(String.format("        if (x+nByte < 64) \r\n"));
            sb.append(String.format("        { \r\n"));
            sb.append(String.format("            for (i=0; i < nByte; i++) \r\n"));
            sb.append(String.format("                %s_Write_Data(buf[i]); \r\n", dev));
            sb.append(String.format("        } \r\n"));
            sb.append(String.format("        else  \r\n"));
            sb.append(String.format("        { \r\n"));
            sb.append(String.format("            for (i=0; i < 64-x; i++) \r\n"));
            sb.append(String.format("               %s_Write_Data(buf[i]); \r\n", dev));
            sb.append(String.format("            %s_CS1=0;  \r\n", dev));
            sb.append(String.format("            %s_CS2=1; \r\n", dev));
            sb.append(String.format("            %s_Write_Command(LCD_PAGE_CMD + startPage); \r\n", dev));
            sb.append(String.format("            %s_Write_Command(LCD_COL_CMD ); \r\n", dev));
            sb.append(String.format("            for (i=64-x; i < nByte; i++) \r\n"));
            sb.append(String.format("                %s_Write_Data(buf[i]);     \r\n", dev));
            sb.append(String.format("        } \r\n"));
            sb.append(String.format("    } \r\n"));
            sb.append(String.format("    else  \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("          %s_CS1=0;  \r\n", dev));
            sb.append(String.format("          %s_CS2=1; \r\n", dev));
            sb.append(String.format("          %s_Write_Command(LCD_PAGE_CMD + startPage); \r\n", dev));
            sb.append(String.format("          %s_Write_Command(LCD_COL_CMD+x -64 ); \r\n", dev));
            sb.append(String.format("          for (i=0; i < nByte; i++) \r\n"));
            sb.append(String.format("              %s_Write_Data(buf[i]); \r\n", dev));
            sb.append(String.format("    } \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            sb.append(String.format("// Display a word (8x8) \r\n"));
            sb.append(String.format("// startPage : 0~7 \r\n"));
            sb.append(String.format("// x         : 0-128 \r\n"));
            sb.append(String.format("// buf       : buffer (no of bytes in buffer = 8) \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            sb.append(String.format("void %s_Display_A_Char(INT8U startPage,INT8U x,INT8U *buf) \r\n", dev));
            sb.append(String.format("{ \r\n"));
            // A character is one page tall, so a single 8-byte Common_Show call draws it.
            sb.append(String.format("    %s_Common_Show( startPage ,x, 8, buf ); \r\n", dev));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            sb.append(String.format("// Display a word (16x16) \r\n"));
            sb.append(String.format("// startPage : 0~7 \r\n"));
            sb.append(String.format("// x         : 0-128 \r\n"));
            sb.append(String.format("// buf       : buffer (no of bytes in buffer = 32) \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            // A 16x16 word spans two pages: the first 16 bytes go on startPage and the next 16
            // from buf+16 on the page below.
            sb.append(String.format("void %s_Display_A_WORD(INT8U startPage,INT8U x,INT8U *buf) \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_Common_Show(startPage,   x , 16, buf); \r\n", dev));
            sb.append(String.format("    %s_Common_Show(startPage+1, x , 16, buf+16); \r\n", dev));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            sb.append(String.format("// Display a string with word size(16x16) \r\n"));
            sb.append(String.format("// startPage : 0~7 \r\n"));
            sb.append(String.format("// x         : 0-128 \r\n"));
            sb.append(String.format("// length    : length of string \r\n"));
            sb.append(String.format("// buf       : buffer (no of bytes in buffer = length * 32) \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            // Word i is drawn at x+i*16 from buf+i*32; for i=2 that is x+32 and buf+64. The
            // arithmetic happens in the generated C, so no bounds are checked on the Java side.
            sb.append(String.format("void %s_Display_A_WORD_String(INT8U startPage,INT8U x,INT8U length,INT8U *buf) \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    INT8U i; \r\n"));
            sb.append(String.format("    for (i=0; i < length; i++) \r\n"));
            sb.append(String.format("        %s_Display_A_WORD(startPage, x+i*16, buf+i*32); \r\n", dev));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            sb.append(String.format("// startPage : 0~7 \r\n"));
            sb.append(String.format("// x         : 0~128 \r\n"));
            sb.append(String.format("// width     : width of image \r\n"));
            sb.append(String.format("// nPage     : no of pages (height of image = 8 *nPage \r\n"));
            sb.append(String.format("// buf       : buffer (no of bytes in buffer = 8 * nPage * width) \r\n"));
            sb.append(String.format("//----------------------------------------------------------------- \r\n"));
            // Row i is drawn on page startPage+i from buf+i*width, so the buffer is read as nPage
            // consecutive runs of width bytes.
            sb.append(String.format("void %s_Display_Image(INT8U startPage,INT8U x,INT8U width,INT8U nPage,INT8U *buf) \r\n", dev));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    INT8U i; \r\n"));
            sb.append(String.format("    for (i=0; i < nPage;  i++) \r\n"));
            sb.append(String.format("       %s_Common_Show( startPage+i, x,width,buf+i*width); \r\n", dev));
            sb.append(String.format("} \r\n"));
            sb.append("\r\n");
        }
        sb.append("\r\n");
        TextFileWriter.writeFile(context, sb, lcdSourceFilePath);
        String paths[] = new String[]{lcdSourceFilePath, lcdSourceFilePath};
        // After writing, the path goes to the media scanner and is then recorded in generatedFiles
        // for the caller.
        CommonUtil.scanMediaFiles(context, paths);
        generatedFiles.add(lcdSourceFilePath);
    }

    public void generate( ) {
        // With no devices neither file is deleted or written, so copies from earlier runs stay,
        // and generatedFiles is unchanged. The header is written first, so its path precedes the
        // source's in generatedFiles.
        if (devices.size() == 0) return;

        writeHeader();
        writeSource();
    }

    /**
     * Writes the guard, the prj.h include, the three command constants used by Initialize and
     * Common_Show, and INT8U/INT16U definitions used only when no macro of that name exists yet.
     * It declares the five public routines per device; Busy_Wait, Write_Command, Write_Data and
     * Common_Show are defined in the source but not declared here.
     */
    public void writeHeader() {
        // write header
        String lcdHeaderFilePath = this.app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(lcdHeaderFilePath);

        StringBuilder sbHeader = new StringBuilder();
        sbHeader.append("#ifndef " + includeGuard + "\r\n");
        sbHeader.append("#define " + includeGuard + "\r\n\r\n");

        sbHeader.append("#include \"prj.h\"\r\n\r\n");

        sbHeader.append("#define LCD_START_ROW_CMD    0xC0  \r\n");
        sbHeader.append("#define LCD_PAGE_CMD         0xB8  \r\n");
        sbHeader.append("#define LCD_COL_CMD          0x40  \r\n");
        sbHeader.append("\r\n");

        sbHeader.append("#ifndef INT8U\r\n");
        sbHeader.append("   #define INT8U    unsigned char\r\n");
        sbHeader.append("#endif\r\n");
        sbHeader.append("\r\n");

        sbHeader.append("#ifndef INT16U    \r\n");
        sbHeader.append("    #define INT16U    unsigned int\r\n");
        sbHeader.append("#endif        \r\n");
        sbHeader.append("\r\n");

        // Prototype parameter lists follow the same order as the definitions written by
        // writeSource.
        for (int i=0; i < devices.size(); i++) {
            String dev = devices.get(i).label;

            sbHeader.append(String.format("void %s_Initialize(); \r\n", dev));
            sbHeader.append(String.format("void %s_Display_A_Char(INT8U,INT8U,INT8U *); \r\n", dev));
            sbHeader.append(String.format("void %s_Display_A_WORD(INT8U,INT8U,INT8U *); \r\n", dev));
            sbHeader.append(String.format("void %s_Display_A_WORD_String(INT8U,INT8U,INT8U,INT8U *);  \r\n", dev));
            sbHeader.append(String.format("void %s_Display_Image(INT8U,INT8U,INT8U,INT8U,INT8U * ); \r\n", dev));
            sbHeader.append("\r\n");

        }
        // Closes the include guard opened at the top of the header.
        sbHeader.append("#endif \r\n");
        TextFileWriter.writeFile(context, sbHeader, lcdHeaderFilePath);
        String paths[] = new String[]{lcdHeaderFilePath, lcdHeaderFilePath};
        CommonUtil.scanMediaFiles(context, paths);
        generatedFiles.add(lcdHeaderFilePath);
    }
}
