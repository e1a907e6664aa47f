/*
 * Builds the project's main source and header files in the constructor. The source gets a comment
 * banner from the project name, notes and date, then an init section, and ends in an empty endless
 * loop. A chain of peripheral generators fills the init section, each appending its lines at the
 * current end of the same StringBuilder. Each finished file is written, passed to the media
 * scanner and its path added to the shared list.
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

public class MainFileWriter {
    public MainFileWriter(Myapp app, Context context, C8051_Data data, ArrayList<String> file_list) {
        StringBuilder sb = new StringBuilder();

        // 1. main source file
        String filename = app.getProjectFolder() + "/" + ProjectTemplateFiles.mainSource;
        // The old file is removed before the new content is written to the same path.
        FileUtils.delete(filename);
        sb.append("// " + ProjectTemplateFiles.mainSource + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        sb.append("/********************************************\r\n");
        sb.append("  Project     : " + data.projectName + "\r\n");
        sb.append("  Description : " + data.notes + "\r\n");
        // The date comes from the data object, so the banner shows its date and not the time of
        // generation.
        sb.append("  Date        : " + data.getDateString() + "\r\n");
        sb.append("********************************************/\r\n");
        sb.append("\r\n");
        sb.append("// global variable\r\n\r\n");
        sb.append("\r\nvoid main()\r\n");
        sb.append("{\r\n");
        sb.append("    // define variables\r\n");
        sb.append("\r\n");
        sb.append("    // init peripherals\r\n");

        // Four spaces match the indent of the literal lines inside main(), so the appended init
        // calls line up with them.
        int n_indent = 4;
        // The order of these generator calls is the order their init lines appear in main();
        // moving one changes the startup order in the generated program.
        InterruptCodeGen icg = new InterruptCodeGen(context, data, file_list);
        icg.appendInitCalls(n_indent, sb);

        TimerCodeGen tcg = new TimerCodeGen(context, data, file_list);
        tcg.genTimerInitCalls(n_indent, sb);

        UartCodeGen ucg = new UartCodeGen(context, data, file_list);
        ucg.genUartInitCall(n_indent, sb);

        LcdCodeWriter lcdCodeWriter = new LcdCodeWriter(context, data, file_list);
        lcdCodeWriter.writeInitCalls(n_indent, sb);

        Lcd8BitCodeWriter lcd8BitCodeWriter = new Lcd8BitCodeWriter(context, data, file_list);
        lcd8BitCodeWriter.appendInitCalls(n_indent, sb);

        LcdSourceGenerator lcdSourceGenerator = new LcdSourceGenerator(context, data, file_list);
        lcdSourceGenerator.appendInitCalls(n_indent, sb);

        SpiEepromCodeWriter spiEepromCodeWriter = new SpiEepromCodeWriter(context, data, file_list);
        spiEepromCodeWriter.appendInitCalls(n_indent, sb);

        Max7219SourceGenerator max7219SourceGenerator = new Max7219SourceGenerator(context, data, file_list);
        max7219SourceGenerator.appendInitCalls(n_indent, sb);

        Max7219DriverWriter max7219DriverWriter = new Max7219DriverWriter(context, data, file_list);
        max7219DriverWriter.appendInitCalls(n_indent, sb);

        //I2C
        I2cFileGenerator i2cFileGenerator = new I2cFileGenerator(context, data, file_list);
        i2cFileGenerator.appendInitCall(n_indent, sb);

        //RTC
        RtcCodeGenerator rtcCodeGenerator = new RtcCodeGenerator(context, data, file_list);
        rtcCodeGenerator.appendInitCalls(n_indent, sb);

        LcdCodeGenerator lcdCodeGenerator = new LcdCodeGenerator(context, data, file_list);
        lcdCodeGenerator.appendInitCalls(n_indent, sb);


        // The endless loop is appended only after every init call, so the generated code runs each
        // init once before looping.
        sb.append("    while(1)\r\n");
        sb.append("    {\r\n");
        sb.append("        // add code here\r\n");
        sb.append("    }\r\n");
        sb.append("}\r\n");

        TextFileWriter.writeFile(context, sb, filename);

        //write files. update file to media.
        CommonUtil.scanMediaFiles(context, new String[]{filename, filename});
        // The source path is added only after the file has been written.
        file_list.add(filename);

        // 2. main header file
        filename = app.getProjectFolder() + "/" + ProjectTemplateFiles.mainHeader;
        FileUtils.delete(filename);

        // A fresh builder is used so the header holds none of the main source text, only the guard
        // and the prj.h include.
        sb = new StringBuilder();
        sb.append("#ifndef " + ProjectTemplateFiles.mainGuard + "\r\n");
        sb.append("#define " + ProjectTemplateFiles.mainGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        sb.append("#endif\r\n");

        TextFileWriter.writeFile(context, sb, filename);

        CommonUtil.scanMediaFiles(context, new String[]{filename, filename});
        file_list.add(filename);
    }
}
