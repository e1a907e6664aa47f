/*
 * Generates a C header and source pair that multiplex two-digit seven-segment displays, one
 * function per device of type id 8. The function shows a byte as two hex digits by alternately
 * selecting each digit line and driving the segment port. The header holds two polarity macros,
 * and the source uses them to pick its segment table, blank value and digit-select levels.
 * generate() skips empty device lists and otherwise writes the header before the source. Each file
 * replaces its predecessor, goes to the media scan and is added to generatedFiles.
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

public class SegmentX2DriverWriter {
    final String headerFileName = ProjectTemplateFiles.segmentx2Header;
    final String sourceFileName = ProjectTemplateFiles.segmentx2Source;
    final String headerGuard = ProjectTemplateFiles.segmentx2Guard;
    Myapp app;
    Context context;
    ArrayList<String> generatedFiles;
    ArrayList<DeviceData> devices;

    public SegmentX2DriverWriter(Context context, C8051_Data database, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        // Devices of type id 8, read once and used by both writes.
        devices = database.getDevicesByType(8);
    }

    public void writeSource() {
        String src_filename = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(src_filename);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("#if (SEGMENT_X2_COMMON_CATHODE==1)\r\n"); // common cathode
        sb.append("    unsigned char segment[] = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f, 0x77, 0x7c, 0x39, 0x5e, 0x79, 0x71 }; // 0~F\r\n");
        // blank_seg is chosen by the same macro as the table and is written to the port before
        // each digit switch.
        sb.append("    unsigned char blank_seg = 0x00;\r\n"); // common cathode
        sb.append("#else // common anode\r\n");
        sb.append("    unsigned char segment[] = { 0xc0, 0xf9, 0xa4, 0xb0, 0x99, 0x92, 0x82, 0xf8, 0x80, 0x90, 0x88, 0x83, 0xc6, 0xa1, 0x86, 0x8e }; // 0~F\r\n");
        sb.append("    unsigned char blank_seg = 0xff;\r\n"); // common anode

        sb.append("#endif          \r\n");
        sb.append("         \r\n");
        sb.append("\r\n");

        for (DeviceData device : devices) {
            String dev_name = device.label;
            // The segment port name is taken from the device's first pin, and the generated code
            // writes to label_pinname; for example, label D1 with pin P0 gives D1_P0.
            String port_name = device.pins.get(0).name;

            sb.append("// show hexadecimal 00 ~ FF \r\n");
            // Each pass of the generated loop shows the high nibble on digit 1 and then the low
            // nibble on digit 2, each followed by delay_ms(4). duration therefore counts passes:
            // 0x3C shows entry 3 then entry 12, and a duration of 0 or less shows nothing.
            sb.append("void " + dev_name + "_ShowValue_x2(unsigned char value, int duration)\r\n");
            sb.append("{\r\n");
            sb.append("     int k;\r\n");
            sb.append("         \r\n");
            sb.append("     for (k=0; k< duration; k++)  // show digit duration\r\n");
            sb.append("     {\r\n");
            sb.append("      \r\n");
            sb.append("          // digit1\r\n");
            // Blanking the port before changing the digit lines keeps the previous pattern from
            // appearing on the newly selected digit.
            sb.append(String.format("          %s_%s = blank_seg; \r\n", dev_name, port_name));
            sb.append("             \r\n");
            // Which level selects a digit depends on SEGMENT_SCANLINE_ACTIVE_HIGH; with the header
            // default of 0, digit 1 is selected by driving dig1 low and dig2 high.
            sb.append("          #if (SEGMENT_SCANLINE_ACTIVE_HIGH)\r\n");
            sb.append(String.format("              %s_dig1 = 1; %s_dig2 = 0;\r\n", dev_name, dev_name));
            sb.append("          #else \r\n");
            sb.append(String.format("              %s_dig1 = 0; %s_dig2 = 1;\r\n", dev_name, dev_name));
            sb.append("          #endif\r\n");
            sb.append(String.format("          %s_%s = segment[(value & 0xf0) >> 4];\r\n", dev_name, port_name));
            sb.append("          delay_ms(4);\r\n");
            sb.append("                    \r\n");
            sb.append("          // digit 2\r\n");
            sb.append(String.format("          %s_%s = blank_seg;\r\n", dev_name, port_name));

            sb.append("          #if (SEGMENT_SCANLINE_ACTIVE_HIGH)\r\n");
            sb.append(String.format("              %s_dig1 = 0; %s_dig2 = 1;\r\n", dev_name, dev_name));
            sb.append("          #else \r\n");
            sb.append(String.format("              %s_dig1 = 1; %s_dig2 = 0;\r\n", dev_name, dev_name));
            sb.append("          #endif\r\n");
            sb.append(String.format("          %s_%s = segment[(value & 0x0f)];\r\n", dev_name, port_name));
            sb.append("          delay_ms(4);\r\n");

            sb.append("     }\r\n");
            sb.append("}\r\n");
        }

        TextFileWriter.writeFile(context, sb, src_filename);

        String[] filename_ary = new String[2];
        filename_ary[0] = src_filename;
        filename_ary[1] = src_filename;
        CommonUtil.scanMediaFiles(context, filename_ary);
        generatedFiles.add(src_filename);
    }

    public void generate() {
        if (devices.size() == 0) {
            return;
        }
        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        String header_filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(header_filename);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("// 0 - common anode, 1 - common cathode\r\n");// setup common anode/cathode
        // Written with value 1 on every run, so hand edits last only until the next generation;
        // the source uses it to choose the table and blank_seg.
        sb.append("#define SEGMENT_X2_COMMON_CATHODE    1\r\n");
        sb.append("\r\n");

        sb.append("// 0 - active low, 1 - active high\r\n");// setup scan line active
        // Default 0 makes the generated code select a digit by driving its line low.
        sb.append("#define SEGMENT_SCANLINE_ACTIVE_HIGH  0\r\n");
        sb.append("\r\n");

        for (DeviceData device : devices) {
            // Only the display function is declared; segment and blank_seg are defined only in the
            // source.
            sb.append("void " + device.label + "_ShowValue_x2(unsigned char value, int duration);\r\n");
            sb.append("\r\n");
        }
        sb.append("#endif \r\n");
        TextFileWriter.writeFile(context, sb, header_filename);

        String[] filename_ary = new String[2];
        filename_ary[0] = header_filename;
        filename_ary[1] = header_filename;
        CommonUtil.scanMediaFiles(context, filename_ary);
        generatedFiles.add(header_filename);
    }
}
