/*
 * Generates a C header and source pair for MAX7219 display chips, with five C functions for each
 * device of type id 9 read from the project database. generate() does nothing when that list is
 * empty; otherwise it writes the header and then the source. Each write deletes the old file in
 * the project folder, builds the text with CRLF line endings, writes it, passes the path to the
 * media scan and records it in the shared generatedFiles list. appendInitCalls lets other
 * generators emit a call to each device's init function, named with the device label as prefix.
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

public class Max7219DriverWriter {
    /**
     * File names and include guard come from ProjectTemplateFiles and are the same on every run,
     * so each run replaces the previous output.
     */
    final String headerFileName = ProjectTemplateFiles.segmentx4Header;
    final String sourceFileName = ProjectTemplateFiles.segmentx4Source;
    final String headerGuard = ProjectTemplateFiles.segmentx4Guard;
    /**
     * Type id passed to getDevicesByType, both in the constructor and again at the start of
     * writeHeader.
     */
    int deviceTypeId = 9;
    Myapp app;
    Context context;
    C8051_Data database;
    /**
     * Owned by the caller: each written path is appended, header before source when generate is
     * used.
     */
    ArrayList<String> generatedFiles;
    ArrayList<DeviceData> devices;

    public Max7219DriverWriter(Context context, C8051_Data database, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.database = database;
        this.generatedFiles = generatedFiles;
        // Fetched once here; generate tests its size, and writeHeader later replaces it with a
        // fresh query.
        devices = database.getDevicesByType(deviceTypeId);
    }

    /**
     * Emits one Init call per device, in list order. Each call is indented by spaceCount spaces; a
     * count of zero or less gives no indent.
     */
    public void appendInitCalls(int spaceCount, StringBuilder sb) {
        // With spaceCount 4 and one device labelled D1, the loop emits four spaces, then
        // "D1_Init_MAX7219() ;" and CRLF.
        String indent = "";
        for (int i = 0; i < spaceCount; i++) {
            indent += " ";
        }
        for (DeviceData device : devices) {
            String dev_name = device.label;
            sb.append(indent + String.format("%s_Init_MAX7219() ;\r\n", dev_name));
        }
    }

    public void writeSource() {
        String src_filename = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(src_filename);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("// common cathode\r\n");
        // One table shared by all devices, emitted once before the loop; ShowData_Hex masks each
        // index to 0..15, while ShowData4 passes its arguments through unchanged.
        sb.append("unsigned char code Max7219Seg[]={\r\n");
        sb.append("    0x7e , 0x30, 0x6d, 0x79, 0x33, 0x5b, 0x5f, 0x70, 0x7f, 0x7b, 0x77, 0x1f, 0x4e, 0x3d, 0x4f, 0x47\r\n");
        sb.append("   };\r\n");
        sb.append("\r\n");

        for (DeviceData device : devices) {
            String dev_name = device.label;
            // The generated loop counts 8 down to 1, so it runs eight times: it drops CLK, puts
            // bit 7 of DATA on DIN, shifts DATA left and raises CLK. Bits therefore leave most
            // significant first, so 0xA0 goes out as 1,0,1,0,0,0,0,0.
            sb.append(String.format("void %s_Write_byte(unsigned char DATA)\r\n", dev_name));
            sb.append("{\r\n");
            sb.append("    unsigned char i;   \r\n");
            sb.append(String.format("    %s_CS = 0; \r\n", dev_name));
            sb.append("       \r\n");
            sb.append("    for(i=8;i>=1;i--)\r\n");
            sb.append("   {          \r\n");
            sb.append(String.format("       %s_CLK = 0;\r\n", dev_name));
            sb.append(String.format("       %s_DIN = DATA & 0x80;\r\n", dev_name));
            sb.append("       DATA            = DATA<<1;\r\n");
            sb.append(String.format("       %s_CLK = 1;\r\n", dev_name));
            sb.append("   }    \r\n");
            sb.append("}\r\n");
            sb.append("\r\n");

            // One register write sends an address byte and then a value byte between CS going low
            // and CS going high.
            sb.append(String.format("void %s_Write_Register(unsigned char  address,unsigned char value)\r\n", dev_name));
            sb.append("{ \r\n");
            sb.append(String.format("    %s_CS = 0;\r\n", dev_name));
            sb.append(String.format("    %s_Write_byte(address);\r\n", dev_name));
            sb.append(String.format("    %s_Write_byte(value);     \r\n", dev_name));
            sb.append(String.format("    %s_CS = 1;          \r\n", dev_name));
            sb.append("}\r\n");
            sb.append("\r\n");

            sb.append(String.format("void %s_Init_MAX7219(void)\r\n", dev_name));
            sb.append("{\r\n");
            // The MAX7219_* names are macros defined only in the generated header, not in this
            // source text.
            sb.append(String.format("    %s_Write_Register(MAX7219_DECODE_MODE , 0x00); \r\n", dev_name));
            sb.append(String.format("    %s_Write_Register(MAX7219_INTENSITY   , 0x03); \r\n", dev_name));
            sb.append(String.format("    %s_Write_Register(MAX7219_SCAN_LIMIT  , 0x03); \r\n", dev_name));
            sb.append(String.format("    %s_Write_Register(MAX7219_SHUTDOWN    , 0x01); \r\n", dev_name));
            sb.append(String.format("    %s_Write_Register(MAX7219_DISPLAY_TEST, 0x00); \r\n", dev_name));
            sb.append("}\r\n");
            sb.append("\r\n");


            sb.append(String.format("void %s_ShowData4 (unsigned char dig1, unsigned char dig2, unsigned char dig3, unsigned char dig4)\r\n", dev_name));
            sb.append("{\r\n");
            // Digit registers 1 to 4, written as 0+1 to 3+1, each receive the table entry for the
            // matching argument.
            sb.append(String.format("\t%s_Write_Register(0+1, Max7219Seg[ dig1]); \r\n", dev_name));
            sb.append(String.format("\t%s_Write_Register(1+1, Max7219Seg[dig2]);  \r\n", dev_name));
            sb.append(String.format("\t%s_Write_Register(2+1, Max7219Seg[dig3]);  \r\n", dev_name));
            sb.append(String.format("\t%s_Write_Register(3+1, Max7219Seg[dig4]);  \r\n", dev_name));
            sb.append("\t\r\n");
            sb.append("}\r\n");
            sb.append("\r\n");

            sb.append(String.format("void %s_ShowData_Hex(unsigned long value)\r\n", dev_name));
            sb.append("{\r\n");
            // Splits value into four nibbles, most significant first: 0x12AB writes table entries
            // 1, 2, 10 and 11 to registers 1 to 4, and bits above 15 are ignored.
            sb.append(String.format("\t%s_Write_Register(0+1, Max7219Seg[ (value>>12) & 0xf] ); \r\n", dev_name));
            sb.append(String.format("\t%s_Write_Register(1+1, Max7219Seg[ (value>>8) & 0xf] );  \r\n", dev_name));
            sb.append(String.format("\t%s_Write_Register(2+1, Max7219Seg[ (value>>4) & 0xf] );  \r\n", dev_name));
            sb.append(String.format("\t%s_Write_Register(3+1, Max7219Seg[ (value) & 0xf] );     \r\n", dev_name));
            sb.append("}\r\n");
            sb.append("\r\n");
        }

        // Writes the text, hands the media scan an array holding the same path twice, then records
        // the path for the caller.
        TextFileWriter.writeFile(context, sb, src_filename);

        String[] filename_ary = new String[2];
        filename_ary[0] = src_filename;
        filename_ary[1] = src_filename;
        CommonUtil.scanMediaFiles(context, filename_ary);
        generatedFiles.add(src_filename);
    }

    /**
     * No device of this type means no files and no change to generatedFiles; calling writeHeader
     * or writeSource directly skips this check.
     */
    public void generate() {
        if (devices.size() == 0) {
            return;
        }

        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        // Re-queries the devices, so this header and the writeSource call after it use the list as
        // it is now, not as it was at construction.
        devices = database.getDevicesByType(deviceTypeId);

        String header_filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(header_filename);

        StringBuilder sb = new StringBuilder();
        // The guard wraps the whole file; its #endif is appended after the device loop.
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("// MAX7219 register\r\n");
        sb.append("#define MAX7219_DECODE_MODE    0X09\r\n");
        sb.append("#define MAX7219_INTENSITY      0X0A\r\n");
        sb.append("#define MAX7219_SCAN_LIMIT     0x0B\r\n");
        sb.append("#define MAX7219_SHUTDOWN       0x0C\r\n");
        sb.append("#define MAX7219_DISPLAY_TEST   0x0F\r\n");
        sb.append("\r\n");


        for (DeviceData device : devices) {
            String dev_name = device.label;
            // Only Init, ShowData4 and ShowData_Hex are declared for each device; Write_byte and
            // Write_Register get no prototype here.
            sb.append(String.format("void %s_Init_MAX7219 ();\r\n", dev_name));
            sb.append(String.format("void %s_ShowData4 (unsigned char dig1, unsigned char dig2, unsigned char dig3, unsigned char dig4);\r\n", dev_name));
            sb.append(String.format("void %s_ShowData_Hex(unsigned long value);\r\n", dev_name));
        }
        sb.append("\r\n").append("#endif \r\n");

        TextFileWriter.writeFile(context, sb, header_filename);

        String[] filename_ary = new String[2];
        filename_ary[0] = header_filename;
        filename_ary[1] = header_filename;
        CommonUtil.scanMediaFiles(context, filename_ary);
        generatedFiles.add(header_filename);
    }

}
