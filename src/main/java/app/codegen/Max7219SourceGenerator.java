/*
 * Generates C code for devices of type 10 that shifts bytes out bit by bit on per-device CS, CLK
 * and DIN lines and uses register writes to set up and fill eight data registers. The device list
 * is read once in the constructor. generate writes the header, with register address macros and
 * two public prototypes per device, and then the source; it skips both when the list is empty.
 * Each writer rebuilds its file, passes it to the media scanner and appends its path to the
 * caller's generatedFiles list.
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

public class Max7219SourceGenerator {
    Myapp app;
    Context context;
    ArrayList<DeviceData> devices;
    ArrayList<String> generatedFiles;

    final String headerFileName = ProjectTemplateFiles.matrix8x8Header;
    final String sourceFileName = ProjectTemplateFiles.matrix8x8Source;
    final String includeGuard = ProjectTemplateFiles.matrix8x8Guard;


    public Max7219SourceGenerator(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        // Devices are selected by type code 10 and kept for all later calls.
        devices = data.getDevicesByType(10);
    }

    /**
     * Adds one indented Init_MAX7219 call per device, matching the function writeSource emits; for
     * 2 spaces and label M1 it appends two spaces, then M1_Init_MAX7219() ; and CRLF.
     */
    public void appendInitCalls(int nIndentSpace, StringBuilder sb) {
        String indent = "";

        for (int i=0; i<nIndentSpace; i++) {
            indent += " ";
        }

        for (DeviceData dev : devices) {
            String deviceName = dev.label;
            sb.append(indent + String.format("%s_Init_MAX7219() ;\r\n", deviceName));
        }
    }

    public void writeSource() {
        String sourceFilePath = app.getProjectFolder() + "/" + sourceFileName;
        // The old file is removed so the result holds only this run's output.
        FileUtils.delete(sourceFilePath);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");


        for (DeviceData devdata : devices) {
            String dev = devdata.label;

            // Write_byte sends DATA most significant bit first: on each of 8 passes (i counts 8
            // down to 1), CLK goes low, DIN takes bit 7, DATA shifts left and CLK goes high.
            sb.append("void "+ dev + "_Write_byte(unsigned char DATA)\r\n");
            sb.append("{\r\n");
            sb.append("    unsigned char i;    \r\n");
            sb.append(String.format("    %s_CS = 0; \r\n", dev));
            sb.append(String.format("       \r\n"));
            sb.append(String.format("    for(i=8;i>=1;i--)\r\n"));
            sb.append(String.format("    {          \r\n"));
            sb.append(String.format("        %s_CLK = 0;\r\n", dev));
            sb.append(String.format("        %s_DIN = DATA & 0x80;\r\n", dev));
            sb.append(String.format("        DATA            = DATA<<1;\r\n"));
            sb.append(String.format("        %s_CLK = 1;\r\n", dev));
            sb.append(String.format("    }    \r\n"));
            sb.append("}\r\n");
            sb.append("\r\n");

            // Write_Register frames an address byte followed by a value byte between CS low and CS
            // high.
            sb.append("void " + dev + "_Write_Register(unsigned char  address,unsigned char value)\r\n");
            sb.append("{ \r\n");
            sb.append(String.format("    %s_CS = 0;\r\n", dev));
            sb.append(String.format("    %s_Write_byte(address);\r\n", dev));
            sb.append(String.format("    %s_Write_byte(value);     \r\n", dev));
            sb.append(String.format("    %s_CS = 1;          \r\n", dev));
            sb.append("}\r\n");
            sb.append("\r\n");

            // Init writes five registers through the MAX7219_* macros defined in the header
            // written by writeHeader.
            sb.append(String.format("void %s_Init_MAX7219(void)\r\n", dev));
            sb.append("{\r\n");
            sb.append(String.format("    %s_Write_Register(MAX7219_DECODE_MODE , 0x00); \r\n", dev));
            sb.append(String.format("    %s_Write_Register(MAX7219_INTENSITY   , 0x03); \r\n", dev));
            sb.append(String.format("    %s_Write_Register(MAX7219_SCAN_LIMIT  , 0x07); \r\n", dev));
            sb.append(String.format("    %s_Write_Register(MAX7219_SHUTDOWN    , 0x01); \r\n", dev));
            sb.append(String.format("    %s_Write_Register(MAX7219_DISPLAY_TEST, 0x00); \r\n", dev));
            sb.append("}\r\n");
            sb.append("\r\n");

            // WriteData8 writes buf[0] to register 1 through buf[7] to register 8, so buf must
            // hold 8 bytes.
            sb.append(String.format("void %s_WriteData8(unsigned char *buf)\r\n", dev));
            sb.append("{\r\n");
            sb.append("    unsigned char i;\r\n");
            sb.append("    for (i=0; i< 8; i++)\r\n");
            sb.append(String.format("           %s_Write_Register(i+1, buf[i]);    \r\n", dev));
            sb.append("}\r\n");
            sb.append("\r\n");
        }

        // The finished text is written, passed to the media scanner, and its path is recorded for
        // the caller.
        TextFileWriter.writeFile(context, sb, sourceFilePath);
        String paths[] = new String[]{sourceFilePath, sourceFilePath};
        CommonUtil.scanMediaFiles(context, paths);
        generatedFiles.add(sourceFilePath);
    }

    public void generate( ) {
        // An empty list leaves any earlier files untouched; otherwise the header is written and
        // recorded before the source.
        if (devices.size() == 0) return;

        writeHeader();
        writeSource();
    }

    /**
     * Declares only WriteData8 and Init_MAX7219 for each device; Write_byte and Write_Register
     * stay unexported in the source.
     */
    public void writeHeader() {
        // write header
        String headerFilePath = this.app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(headerFilePath);

        StringBuilder sbHeader = new StringBuilder();
        sbHeader.append("#ifndef " + includeGuard + "\r\n");
        sbHeader.append("#define " + includeGuard + "\r\n\r\n");

        sbHeader.append("#include \"prj.h\"\r\n\r\n");
        sbHeader.append("// MAX7219 register\r\n");
        sbHeader.append("#define MAX7219_DECODE_MODE    0X09\r\n");
        sbHeader.append("#define MAX7219_INTENSITY      0X0A\r\n");
        sbHeader.append("#define MAX7219_SCAN_LIMIT     0x0B\r\n");
        sbHeader.append("#define MAX7219_SHUTDOWN       0x0C\r\n");
        sbHeader.append("#define MAX7219_DISPLAY_TEST   0x0F\r\n");
        sbHeader.append("\r\n");

        for (DeviceData devData : devices) {
            String dev = devData.label;
            sbHeader.append("void " + dev + "_WriteData8 ( unsigned char *buf);\r\n");
            sbHeader.append("void " + dev + "_Init_MAX7219 ();\r\n");
            sbHeader.append("\r\n");
        }
        sbHeader.append("#endif \r\n");
        TextFileWriter.writeFile(context, sbHeader, headerFilePath);
        String paths[] = new String[]{headerFilePath, headerFilePath};
        CommonUtil.scanMediaFiles(context, paths);
        generatedFiles.add(headerFilePath);
    }
}
