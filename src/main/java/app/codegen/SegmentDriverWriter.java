/*
 * Generates a C header and source pair for single seven-segment displays, giving each device of
 * type id 7 three functions that write a segment pattern straight to the symbol named by its
 * label. The header fixes the display polarity through SEGMENT_COMMON_CATHODE and declares the
 * functions; the source picks one of two 16-entry tables with that macro. generate() does nothing
 * for an empty device list; otherwise it writes the header and then the source. Each write
 * replaces the old file, triggers a media scan and adds its path to the shared generatedFiles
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

public class SegmentDriverWriter {
    final String headerFileName = ProjectTemplateFiles.segmentHeader;
    final String sourceFileName = ProjectTemplateFiles.segmentSource;
    final String headerGuard = ProjectTemplateFiles.segmentGuard;
    Myapp app;
    Context context;
    ArrayList<String> generatedFiles;
    ArrayList<DeviceData> devices;

    public SegmentDriverWriter(Context context, C8051_Data database, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        // The list for type id 7 is read once, here, and both writes use it.
        devices = database.getDevicesByType(7);
    }

    public void writeSource() {
        String src_filename = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(src_filename);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        // Both tables are emitted and the C preprocessor keeps the one matching
        // SEGMENT_COMMON_CATHODE, so switching polarity needs only the header macro changed.
        sb.append("#if (SEGMENT_COMMON_CATHODE==1)\r\n");   // common cathode
        sb.append("     unsigned char segment1[] = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f, 0x77, 0x7c, 0x39, 0x5e, 0x79, 0x71 }; // 0~F\r\n");
        sb.append("#else // common anode\r\n");
        sb.append("     unsigned char segment1[] = { 0xc0, 0xf9, 0xa4, 0xb0, 0x99, 0x92, 0x82, 0xf8, 0x80, 0x90, 0x88, 0x83, 0xc6, 0xa1, 0x86, 0x8e }; // 0~F\r\n");
        sb.append("#endif \t\t \r\n");
        sb.append("\t\t \r\n");
        sb.append("\r\n");

        for (DeviceData device : devices) {
            String dev_name = device.label;
            sb.append("// show hexadecimal 0 ~ F \r\n");
            sb.append("void " + dev_name + "_ShowDigit(unsigned char hexadecimal) \r\n");
            sb.append("{\r\n");
            // The device label is the left-hand side, so it must name something assignable when
            // the C is compiled. Masking to the low nibble keeps the index within the 16 entries,
            // so 0x1C selects entry 12.
            sb.append(String.format("\t  %s = segment1[ hexadecimal & 0x0f];\r\n", dev_name));
            sb.append("}\r\n");
            sb.append("\r\n");

            sb.append("// show hexadecimal 0 ~ F with decimal point \r\n");
            sb.append("void " + dev_name + "_ShowDigit_withDP(unsigned char hexadecimal) // 0-F\r\n");
            sb.append("{\r\n");
            sb.append("    #if (SEGMENT_COMMON_CATHODE==1)\r\n");    // common cathode
            // Bit 7 is dp per the bit layout written below; the cathode build sets it with | 0x80,
            // and the anode build clears it with & ~0x80.
            sb.append(String.format("\t      %s = segment1[ hexadecimal & 0x0f] | 0x80;\r\n", dev_name));
            sb.append("\t  #else\r\n");  // common anode
            sb.append(String.format("\t      %s = segment1[ hexadecimal & 0x0f] &  ~0x80 ;\r\n", dev_name));
            sb.append("\t  #endif\r\n");
            sb.append("}\r\n");
            sb.append("\r\n");

            sb.append("// show pattern : 00 ~ FF \r\n");
            sb.append("//  \r\n");
            sb.append("// b7 b6 b5 b4 b3 b2 b1 b0 \r\n");
            sb.append("// dp  g  f  e  d  c  b  a \r\n");
            sb.append("void " + dev_name + "_ShowPattern(unsigned char pattern) // 00-FF\r\n");
            sb.append("{\r\n");
            // No mask or table lookup: all eight bits go out unchanged, so the caller's pattern
            // must already suit the display polarity.
            sb.append(String.format("\t  %s = pattern;\r\n", dev_name));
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

        sb.append("// 0 - common anode, 1 - common cathode\r\n");  // setup common anode/cathode
        // The default written on every run is common cathode; a hand edit here selects the other
        // table, but the next generation deletes and rewrites this file.
        sb.append("#define SEGMENT_COMMON_CATHODE    1\r\n");
        sb.append("\r\n");
        sb.append("\r\n");

        // Three prototypes and a blank line per device, in the same order as the source
        // definitions.
        for (DeviceData device : devices) {
            String dev_name = device.label;
            sb.append("void " + dev_name + "_ShowDigit(unsigned char digit);\r\n");    // 0-F
            sb.append("void " + dev_name + "_ShowDigit_withDP(unsigned char hexadecimal);\r\n");    // 0-F with DP
            sb.append("void " + dev_name + "_ShowPattern(unsigned char pattern);\r\n");    // 00-FF DP, g , f , e , d , c , b , a;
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
