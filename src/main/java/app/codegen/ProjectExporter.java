/*
 * Gathers a whole generated firmware project into a zip file. exportZip runs the code generators
 * in a fixed order and passes each one the shared fileList. It then writes the project file from
 * that list and zips every listed path into the share folder under a timestamped name. Nothing in
 * this class clears fileList, so the list lives as long as the instance.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

// write code to a file
public class ProjectExporter {
    /**
     * Absolute paths in generation order; this list feeds both the project XML and the zip
     * contents.
     */
    public ArrayList<String> fileList = new ArrayList<>();
    Context context;
    Myapp app;
    C8051_Data data;

    public ProjectExporter(Context context, C8051_Data data) {
        // The application object must be a Myapp, or this cast throws ClassCastException.
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.data = data;
    }

    /**
     * The XML is built from fileList at call time, so this must run after every generator. The
     * project file's own path is added only afterwards, so it is not listed inside itself.
     */
    public void writeProjectFile() {
        String dest_file = app.getProjectFolder() + "/" + ProjectTemplateFiles.projectFile;
        FileUtils.delete(dest_file);

        StringBuilder sb = KeilProjectXml.buildProjectXml(fileList);
        TextFileWriter.writeFile(context, sb, dest_file);
        String[] files = {dest_file, dest_file};
        CommonUtil.scanMediaFiles(context, files);
        fileList.add(dest_file);
    }

    public String exportZip() {
        // The time is taken when the export starts, so the zip name shows the start of export
        // rather than the end of zipping.
        long time = System.currentTimeMillis();

        new PinConfigWriter(app, context, data, fileList).generate();
        new DelayFileWriter(app, context, data, fileList);

        //device driver
        DeviceDriverGenerator dg;
        // The same generator runs three times, each with a different last argument: 0, 2 and 3.
        dg = new DeviceDriverGenerator(context, data, fileList, 0);
        dg.generate();
        dg = new DeviceDriverGenerator(context, data, fileList, 2);
        dg.generate();
        dg = new DeviceDriverGenerator(context, data, fileList, 3);
        dg.generate();

        new SetterSourceGenerator(context, data, fileList).generate();

        // Human detection
        new HumanDetectGenerator(context, data, fileList).generate();

        // Direct drive key
        new DirectKeyCodeGen(context, data, fileList).generate();

        // matrix keypad
        new MatrixKeypadCodeGen(context, data, fileList).generate();

        // segment
        new SegmentDriverWriter(context, data, fileList).generate();

        // segment x 2
        new SegmentX2DriverWriter(context, data, fileList).generate();

        // MAX7219 driver
        new Max7219DriverWriter(context, data, fileList).generate();

        // MAX7219 source
        new Max7219SourceGenerator(context, data, fileList).generate();

        //lcd
        new LcdCodeWriter(context, data, fileList).generate();

        // lcd 8-bit
        new Lcd8BitCodeWriter(context, data, fileList).generate();

        new LcdSourceGenerator(context, data, fileList).generate();

        // ADC8
        new Adc8SourceWriter(context, data, fileList).generate();

        // ADC
        new AdcSourceWriter(context, data, fileList).generate();

        // EEPROM
        new EepromCodeGen(context, data, fileList).generate();

        new EepromCodeWriter(context, data, fileList).generate();

        // SPI EEPROM
        new SpiEepromCodeWriter(context, data, fileList).generateFiles();

        // RTC
        new RtcCodeGenerator(context, data, fileList).generate();

        // UART
        new UartCodeGen(context, data, fileList).generate();

        // Timer code
        new TimerCodeGen(context, data, fileList).generate();

        // Interrupt
        new InterruptCodeGen(context, data, fileList).generate();

        // SPI code
        new SpiDriverWriter(context, data, fileList).generate();

        // I2C code
        new I2cFileGenerator(context, data, fileList).generate();


        new LcdCodeGenerator(context, data, fileList).generateAll();

        // The main and prj files are generated after the peripheral generators and before
        // writeProjectFile, so the project XML includes them.
        new MainFileWriter(app, context, data, fileList);
        new PrjHeaderWriter(app, context, data, fileList);

        writeProjectFile();

        // finish has an empty body, so this call currently does nothing.
        finish();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String str_time = sdf.format(time);
        // The zip is named from the yyyyMMdd_HHmmss stamp, an underscore, the project name and
        // ".zip", and it is saved in the share folder.
        String filename = app.getShareFolder() + "/" + str_time + "_" + data.projectName + ".zip";

        CommonUtil.zipFiles(context, fileList, filename);
        String[] files = {filename, filename};
        CommonUtil.scanMediaFiles(context, files);
        // Returns the absolute path of the zip just written.
        return filename;
    }

    public void finish() {

    }
}
