/*
 * Generates the header and C source that give every device of one type a function which reads an
 * 8-bit conversion. The read drives the shared uwire_SK, uwire_DI and uwire_DO bus pins plus each
 * device's own chip-select pin. The constructor looks up the device list once. generate returns
 * early when that list is empty; otherwise it writes the header and then the source. Each write
 * deletes any older file at the same path in the project folder, writes the new text, passes the
 * path to CommonUtil.scanMediaFiles and appends it to the caller's generatedFiles list, so a full
 * run adds two entries.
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
 * Writes one 8-bit read function per matching device into a header and source file pair, so both
 * files list every device returned for deviceType.
 */
public class Adc8SourceWriter {
    /**
     * Type id handed to getDevicesByType in the constructor; it must line up with the position of
     * adcAdc0832Header in the type-indexed header table of PrjHeaderWriter.
     */
    int deviceType = 18;
    ArrayList<DeviceData> devices;
    Context context;
    Myapp app;
    final String headerFileName = ProjectTemplateFiles.adcAdc0832Header;
    final String sourceFileName = ProjectTemplateFiles.adcAdc0832Source;
    final String guardMacro = ProjectTemplateFiles.adcAdc0832Guard;
    ArrayList<String> generatedFiles;

    /**
     * The application context must be a Myapp, or the cast throws ClassCastException.
     * generatedFiles is kept by reference and both write methods append to it.
     */
    public Adc8SourceWriter(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        devices = data.getDevicesByType(deviceType);
    }

    /**
     * Writes only the definitions; writeHeader, called first by generate, declares them. Each
     * label is substituted into the function name and into its chip-select pin, so labels must be
     * valid C identifiers. For example, label ADC1 gives ADC1_Read_ADC_8bit driving ADC1_CS.
     */
    public void writeAdcSource() {
        String filename = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(filename);
        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // The emitted routine clocks out a start bit, a DIF bit of 1 and a channel bit of 0. It
        // then reads 8 bits MSB first into dat1 and 8 more LSB first into dat2.
        for (DeviceData d : devices) {
            String name = d.label;
            sb.append(String.format("unsigned int %s_Read_ADC_8bit() \r\n", name));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char i, dat1=0, dat2=0; \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    %s_CS = 0; uwire_SK = 0; \r\n", name));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    // start bit \r\n"));
            sb.append(String.format("    uwire_DI = 1; _nop_(); _nop_();  \r\n"));
            sb.append(String.format("    uwire_SK  = 1; _nop_(); _nop_(); \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    // DIF =1 \r\n"));
            sb.append(String.format("    uwire_SK  = 0; \r\n"));
            sb.append(String.format("    uwire_DI = 1; _nop_(); _nop_();  \r\n"));
            sb.append(String.format("    uwire_SK  = 1; _nop_(); _nop_(); \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("    // channel 0 \r\n"));
            sb.append(String.format("    uwire_SK  = 0; \r\n"));
            sb.append(String.format("    uwire_DI = 0; _nop_(); _nop_();  \r\n"));
            sb.append(String.format("    uwire_SK  = 1; _nop_(); _nop_(); \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    // set DO to 1 \r\n"));
            sb.append(String.format("    uwire_SK  = 0; \r\n"));
            sb.append(String.format("    uwire_DO = 1; _nop_(); _nop_();  // input \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    // MSB first \r\n"));
            sb.append(String.format("    for (i=0; i< 8; i++) \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("        uwire_SK  = 1; _nop_(); _nop_(); \r\n"));
            sb.append(String.format("        uwire_SK  = 0; _nop_(); _nop_(); \r\n"));
            sb.append(String.format("        dat1 = (dat1 << 1) | uwire_DO; \r\n"));
            sb.append(String.format("    } \r\n"));
            sb.append(String.format("         \r\n"));
            sb.append(String.format("    // LSB first \r\n"));
            sb.append(String.format("    for (i=0; i< 8; i++) \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("        dat2 = dat2 | ( (unsigned char) uwire_DO << i); \r\n"));
            sb.append(String.format("        uwire_SK  = 1; _nop_(); _nop_(); \r\n"));
            sb.append(String.format("        uwire_SK  = 0; _nop_(); _nop_(); \r\n"));
            sb.append(String.format("    } \r\n"));
            sb.append(String.format("    %s_CS = 1; \r\n", name));
            // If both loops produce 0x5A the function returns 0x5A, and any mismatch returns 0x00,
            // so a genuine reading of zero looks the same as a failed comparison.
            sb.append(String.format("    return (dat1==dat2) ? dat1 : 0x00;  \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append("\r\n");
        }

        // Every line is terminated with CRLF, as in the other generated files.
        TextFileWriter.writeFile(context, sb, filename);

        String filelist[] = new String[2];
        filelist[0] = filename;
        filelist[1] = filename;
        CommonUtil.scanMediaFiles(context, filelist);
        // The caller's list is how the rest of the run learns which files this writer produced.
        generatedFiles.add(filename);
    }

    /**
     * Header first, then source; both walk the same devices list in the same order, so every
     * prototype has a matching definition.
     */
    public void generate()
    {
        // With no matching device nothing is written.
        if(devices.size()==0) return;

        writeHeader();
        writeAdcSource();
    }

    /**
     * A direct call writes the file even with no devices, giving a guard and include around no
     * prototypes; only generate performs the empty check.
     */
    public void writeHeader() {
        String filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(filename);
        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + guardMacro + "\r\n");
        sb.append("#define " + guardMacro + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        for (DeviceData d : devices) {
            String name = d.label;
            // The prototype text must stay identical to the definition signature emitted in
            // writeAdcSource.
            sb.append(String.format("unsigned int %s_Read_ADC_8bit();\r\n", name));
            sb.append("\r\n");
        }
        sb.append("#endif \r\n");

        TextFileWriter.writeFile(context, sb, filename);

        String filelist[] = new String[2];
        filelist[0] = filename;
        filelist[1] = filename;
        CommonUtil.scanMediaFiles(context, filelist);
        generatedFiles.add(filename);
    }
}
