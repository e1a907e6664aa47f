/*
 * Generates, for devices of type 1, one C function per device that assigns its byte argument to a
 * symbol named by the device label, plus a header declaring those functions. generate writes the
 * header first, then the source, and skips both when the list fetched at construction is empty.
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

public class SetterSourceGenerator {
    Myapp app;
    Context context;
    ArrayList<DeviceData> devices;
    C8051_Data data;
    ArrayList<String> generatedFiles;
    /**
     * Type code used both in the constructor and again in writeHeader to fetch the devices.
     */
    int deviceType = 1;

    final String headerFileName = ProjectTemplateFiles.ledx8Header;
    final String sourceFileName = ProjectTemplateFiles.ledx8Source;
    final String includeGuard = ProjectTemplateFiles.ledx8Guard;

    public SetterSourceGenerator(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.data = data;
        this.generatedFiles = generatedFiles;
        devices = data.getDevicesByType(deviceType);
    }

    public void writeSource() {
        // write source
        String sourceFilePath = app.getProjectFolder() + "/" + sourceFileName;
        // The existing source is deleted before being rebuilt from the builder.
        FileUtils.delete(sourceFilePath);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        for ( DeviceData device : devices) {
            String devName = device.label;
            // Each device yields label_set(value), which writes value straight to the symbol named
            // by the label.
            sb.append(String.format("void %s_set(unsigned char value)\r\n", devName));
            sb.append("{\r\n");
            sb.append(String.format("    %s = value;\r\n", devName));
            sb.append("}\r\n");
        }
        sb.append("\r\n");

        // The written file is passed to the media scanner and its path recorded for the caller.
        TextFileWriter.writeFile(context, sb, sourceFilePath);
        String paths[] = new String[]{sourceFilePath, sourceFilePath};
        CommonUtil.scanMediaFiles(context, paths);
        generatedFiles.add(sourceFilePath);


    }

    public void generate( ) {
        if (devices.size() == 0) return;

        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        // Re-reads the device list and replaces the field, so writeSource, which generate calls
        // next, emits this refreshed list; generate's empty check used the list from construction.
        devices = data.getDevicesByType(deviceType);


        // write header
        String headerFilePath = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(headerFilePath);

        StringBuilder sbHeader = new StringBuilder();
        sbHeader.append("#ifndef " + includeGuard + "\r\n");
        sbHeader.append("#define " + includeGuard + "\r\n\r\n");

        sbHeader.append("#include \"prj.h\"\r\n\r\n");



        // One prototype per device, matching the set functions writeSource defines.
        for (int i=0; i < devices.size(); i++) {
            String dev = devices.get(i).label;

            sbHeader.append(String.format("void %s_set(unsigned char value);\r\n", dev));

            sbHeader.append("\r\n");

        }
        // Closes the include guard; an empty list still yields a valid guarded header.
        sbHeader.append("#endif \r\n");
        TextFileWriter.writeFile(context, sbHeader, headerFilePath);
        String paths[] = new String[]{headerFilePath, headerFilePath};
        CommonUtil.scanMediaFiles(context, paths);
        generatedFiles.add(headerFilePath);
    }
}
