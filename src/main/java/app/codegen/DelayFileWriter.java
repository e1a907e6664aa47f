/*
 * Generates the project's delay header and source C files, all within the constructor. It deletes
 * any earlier copies, writes a header with an include guard and prototypes, and then writes a
 * source whose millisecond loop count depends on the configured clock. It then asks the media
 * scanner to index both files and appends both paths to the caller's list.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;

import java.util.ArrayList;

public class DelayFileWriter {
    public DelayFileWriter(Myapp app, Context context, C8051_Data data, ArrayList<String> file_list) {
        // 1. write header file
        String filename = app.getProjectFolder() + "/" + ProjectTemplateFiles.delayHeader;
        String filename_source = app.getProjectFolder() + "/" + ProjectTemplateFiles.delaySource;
        FileUtils.delete(filename);
        // Both paths are deleted before either file is written, so a failure partway through
        // leaves no stale copy behind.
        FileUtils.delete(filename_source);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + "_DELAY_H_" + "\r\n");
        sb.append("#define " + "_DELAY_H_" + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // delay5us expands inline to five _nop_ calls, and _delay_ms is only an alias for
        // delay_ms.
        sb.append("#define delay5us() {_nop_();_nop_();_nop_();_nop_();_nop_();}\r\n\r\n");
        sb.append("void delay_ms(int time_ms);\r\n");
        sb.append("void _delay_us(unsigned char n_us); \r\n");
        sb.append("#define _delay_ms(x)   delay_ms(x) \r\n");
        sb.append("\r\n#endif \r\n");
        TextFileWriter.writeFile(context, sb, filename);

        // 2. write source file
        sb = new StringBuilder();
        sb.append("// " + ProjectTemplateFiles.delaySource + "\r\n\r\n");
        sb.append("#include \"delay.h\" \r\n");
        sb.append("void delay_ms(int time_ms)\r\n");
        sb.append("{\r\n");
        sb.append("    int i,j;\r\n");
        sb.append("\r\n");
        sb.append("    for (i=0; i < time_ms; i++)\r\n");
        sb.append("    {\r\n");
        sb.append("        // For osc other than 11.0592MHz , 22.1184MHz, please calibrate the value\r\n");
        // Only a clockHz of exactly 22118400 picks an inner count of 225; every other value,
        // 11059200 included, falls to 110.
        if (data.clockHz == 22118400) {
            sb.append("        for (j=0; j < 225; j++)\r\n");
        } else {
            sb.append("        for (j=0; j < 110; j++)\r\n");
        }
        sb.append("        {\r\n");
        sb.append("\t\t\t ;\r\n");
        sb.append("        }\r\n");
        sb.append("    }\r\n");
        sb.append("}\r\n");
        sb.append("void _delay_us(unsigned char n_us) \r\n");
        sb.append("{ \r\n");
        sb.append("    unsigned char i; \r\n");
        // n_us is an unsigned char in the generated code, so this loop runs at most 255 times, one
        // _nop_ per pass.
        sb.append("    for (i=0; i<n_us; i++) \r\n");
        sb.append("    { \r\n");
        sb.append("        _nop_(); \r\n");
        sb.append("    } \r\n");
        sb.append("} \r\n");
        TextFileWriter.writeFile(context, sb, filename_source);

        //3. scan media files for updating files
        String files[] = {filename, filename_source};
        CommonUtil.scanMediaFiles(context, files);

        //4. add file to file list
        file_list.add(filename);
        // Paths are added header first, then source, after both are written.
        file_list.add(filename_source);
    }
}
