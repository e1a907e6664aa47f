/*
 * Generates the header and C source that give every device of another type a function which reads
 * a 16-bit value serially. Unlike the 8-bit writer, every pin is per-device: the label prefixes
 * SCK, CONV and SDO, so no shared bus names appear. The constructor looks up the device list once,
 * and generate does nothing when it is empty. Otherwise generate writes the header and then the
 * source; each write deletes the old file, writes the new text, passes the path to the media scan
 * and appends it to generatedFiles.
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
 * Same layout as the 8-bit writer: one 16-bit read function per deviceType device, using
 * per-device SCK, CONV and SDO pins.
 */
public class AdcSourceWriter {
    /**
     * Matches the position of adcLtc1864Header in PrjHeaderWriter's type-indexed header table, so
     * these files are included when such a device exists.
     */
    int deviceType = 19;

    ArrayList<DeviceData> devices;
    Context context;
    Myapp app;
    final String headerFileName = ProjectTemplateFiles.adcLtc1864Header;
    final String sourceFileName = ProjectTemplateFiles.adcLtc1864Source;
    final String guardMacro = ProjectTemplateFiles.adcLtc1864Guard;
    ArrayList<String> generatedFiles;

    /**
     * The context's application must be a Myapp, or the cast throws. The caller's list is kept by
     * reference and grows by one path per write.
     */
    public AdcSourceWriter(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles =generatedFiles;
        devices = data.getDevicesByType(deviceType);
    }

    public void writeAdcSource() {
        String filename = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(filename);
        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        for (DeviceData d : devices) {
            String name = d.label;
            // Label SEN gives SEN_Read_ADC using SEN_SCK, SEN_CONV and SEN_SDO. The pin
            // configuration must declare those exact names, which it does for non-shared pins of
            // multi-pin devices.
            sb.append(String.format("unsigned int %s_Read_ADC()\r\n", name));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    unsigned char i;\r\n"));
            sb.append(String.format("    unsigned int dat = 0x00;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    %s_SCK=1;\r\n", name));
            // The emitted code holds SCK high, pulses CONV high for four no-op cycles, then drops
            // CONV before the serial read starts.
            sb.append(String.format("    %s_CONV = 0; \r\n", name));
            sb.append(String.format("    %s_CONV = 1;\r\n", name));
            sb.append(String.format("    _nop_(); _nop_(); _nop_(); _nop_(); \r\n"));
            sb.append(String.format("    %s_CONV= 0;\r\n", name));
            // Each of the 16 passes lowers and raises SCK, then shifts in SDO after the rising
            // edge, so the first bit read ends up as bit 15 of dat.
            sb.append(String.format("    for (i=0; i< 16; i++)\r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("        %s_SCK=0; \r\n", name));
            sb.append(String.format("        _nop_();\r\n"));
            sb.append(String.format("        %s_SCK = 1;\r\n", name));
            sb.append(String.format("        dat = (dat << 1) | %s_SDO;\r\n", name));
            sb.append(String.format("    }\r\n"));
            // Leaves SCK low when the read is done.
            sb.append(String.format("    %s_SCK =0;\r\n", name));
            sb.append(String.format("    return dat;\r\n"));
            sb.append(String.format("}\r\n"));
            sb.append("\r\n");
        }

        TextFileWriter.writeFile(context, sb, filename);

        String filelist[] = new String[2];
        filelist[0] = filename;
        filelist[1] = filename;
        CommonUtil.scanMediaFiles(context, filelist);
        generatedFiles.add(filename);
    }

    public void generate()
    {
        // With no devices neither file is deleted or written, so a file from an earlier run stays
        // in place.
        if(devices.size()==0) return;

        writeHeader();
        writeAdcSource();
    }

    public void writeHeader() {
        String filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(filename);
        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + guardMacro + "\r\n");
        sb.append("#define " + guardMacro + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        // Prototypes are listed in the same order and with the same names as the definitions
        // written by writeAdcSource.
        for (DeviceData d : devices) {
            String name = d.label;
            sb.append(String.format("unsigned int %s_Read_ADC();\r\n", name));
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
