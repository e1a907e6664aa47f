/*
 * Generates a C header and source that give each stored device of type 6 a function reporting
 * whether its input reads active. generate returns early when the constructor found no devices,
 * and otherwise runs writeHeader before writeHumanDetectSource. The header defines the per-device
 * active-level macro and the prototypes that the source's #if blocks and functions rely on. Each
 * writer deletes its old file, writes CRLF text, passes the path to the media scan and appends it
 * to the caller's shared list.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.FileUtils;
import com.norritec.misc.TextFileWriter;

import java.util.ArrayList;

public class HumanDetectGenerator {
    //-------- constant value---
    final String headerName = ProjectTemplateFiles.humanSensorHeader;
    final String sourceName = ProjectTemplateFiles.humanSensorSource;
    final String guardName = ProjectTemplateFiles.humanSensorGuard;

    //------variables
    ArrayList<DeviceData> devices;
    /**
     * Fixed type code, used both in the constructor and in the re-query inside writeHeader.
     */
    int deviceType = 6;
    C8051_Data database;
    ArrayList<String> generatedFiles;
    Myapp app;
    Context context;

    /**
     * Class Constructor
     *
     * @param context
     * @param database
     * @param generatedFiles
     */
    public HumanDetectGenerator(Context context, C8051_Data database, ArrayList<String> generatedFiles) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.database = database;
        this.generatedFiles = generatedFiles;
        // The list loaded here decides whether generate writes anything; writeHeader later
        // replaces it with a fresh query.
        devices = database.getDevicesByType(deviceType);
    }

    /**
     * generate humandetection sensor source code
     */
    public void writeHumanDetectSource() {
        String sourceFullName = app.getProjectFolder() + "/" + sourceName;
        FileUtils.delete(sourceFullName);

        //----------- create StringBuilder ---
        StringBuilder sb = new StringBuilder();
        //----------- create StringBuilder ---

        sb.append("// "+ sourceName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        int size = devices.size();
        for (int i = 0; i < size; i++) {
            String devLabel = devices.get(i).label;
            sb.append(String.format("bit %s_IsHumanDetect()\r\n", devLabel));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    bit  status;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // input \r\n"));
            // The generated code writes 1 to the pin before reading it, the 8051 way of using a
            // port pin as an input.
            sb.append(String.format("    %s = 1;\r\n", devLabel));
            sb.append(String.format("    status = %s;\r\n", devLabel));
            sb.append(String.format("    \r\n"));
            // With the header default of 1, a read of 1 returns 1 and a read of 0 returns 0.
            // Setting the macro to 0 inverts this, so a read of 0 reports detection.
            sb.append(String.format("#if ( %s_ACTIVE_HIGH == 1)\r\n", devLabel));
            sb.append(String.format("    return (status==1 ? 1 : 0);\r\n"));
            sb.append(String.format("#else\r\n"));
            sb.append(String.format("   return (status==0 ? 1 : 0);\r\n"));
            sb.append(String.format("#endif\r\n"));
            sb.append(String.format("}\r\n"));
            sb.append("\r\n");
        }
        //----------- source file write to disk ---
        TextFileWriter.writeFile(context, sb, sourceFullName);
        //----------- source file write to disk ---

        //update Media Scanner
        String[] paths = new String[2];
        paths[0] = sourceFullName;
        paths[1] = sourceFullName;
        CommonUtil.scanMediaFiles(context, paths);

        //add to global arraylist
        generatedFiles.add(sourceFullName);
    }

    public void generate() {
        if (devices.size() == 0)   //no device , no need to write template files
            return;
        writeHeader();
        // Runs after writeHeader has reloaded devices, so both files list the same labels.
        writeHumanDetectSource();
    }

    /**
     * generate humandetection sensor header file
     */
    public void writeHeader() {
        // Re-reading the database means a direct call to writeHeader uses current data even
        // without generate. The source writer then uses this same list.
        devices = database.getDevicesByType(deviceType);
        String headerFullName = app.getProjectFolder() + "/" + headerName;

        FileUtils.delete(headerFullName);
        // build header file
        StringBuilder sb = new StringBuilder();
        //---------------------- write header file contents ---------------------------
        sb.append("#ifndef " + guardName + "\r\n");
        sb.append("#define " + guardName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        for (DeviceData device : devices) {
            // Each device defaults to active high; changing the 1 in the generated header inverts
            // the check.
            sb.append(String.format("#define %s_ACTIVE_HIGH   1\r\n", device.label));
        }
        sb.append("\r\n");

        //Write function prototypes
        for (DeviceData dev : devices) {
            sb.append(String.format("bit %s_IsHumanDetect();\r\n", dev.label));
        }
        sb.append("\r\n");
        sb.append("#endif \r\n");
        //---------------------- write header file contents ---------------------------

        TextFileWriter.writeFile(context, sb, headerFullName);

        //update Media Scanner
        String[] paths = new String[2];
        paths[0] = headerFullName;
        paths[1] = headerFullName;
        CommonUtil.scanMediaFiles(context, paths);

        //add to global arraylist
        generatedFiles.add(headerFullName);
    }

}
