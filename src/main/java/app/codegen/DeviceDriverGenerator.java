/*
 * Generates a C header and source pair of on/off driver functions for each stored device of one
 * type: LED, buzzer or relay. The constructor loads the devices for the type once, and generate
 * does nothing when that list is empty. Otherwise writeFiles picks the file names and include
 * guard from the type, deletes any old copies and writes both files as CRLF text. It then records
 * their full paths in the caller's shared list. Each device label names the port bit and the
 * functions, and its upper-cased form names the active-level macro.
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

public class DeviceDriverGenerator {
    //------variables
    ArrayList<DeviceData> devices;
    /**
     * List owned by the caller and shared with the other generators; each completed writeFiles
     * appends the header path, then the source path.
     */
    ArrayList<String> generatedFiles;
    Myapp app;
    Context context;
    /**
     * Type code chosen by the caller; writeFiles handles only 0, 2 and 3, and any other value
     * returns without writing.
     */
    int deviceType;

    /**
     * Class Constructor
     *
     * @param context:        context of activity/fragment
     * @param db:             database instance
     * @param generatedFiles: ArrayList , contain which file is generated
     * @param deviceType:     device type , can use LED, BUZZER ,RELAY only
     */
    public DeviceDriverGenerator(Context context, C8051_Data db, ArrayList<String> generatedFiles, int deviceType) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        this.deviceType = deviceType;
        // Loaded once here, so devices added to the database later are not seen by this instance.
        devices = db.getDevicesByType(deviceType);
    }

    public void generate() {
        if (devices.size() == 0)   //no device , no need to write template files
            return;
        writeFiles();
    }

    /**
     * device driver source file generation
     */
    void writeFiles() {
        String header_template;
        String source_template;
        String multi_inc_guard_var;

        // 0 - LED, 2 - buzzer, 3 - relay
        if (deviceType != 0 && deviceType != 2 && deviceType != 3)
            return;

        //initialize template file name
        header_template = source_template = multi_inc_guard_var = "";
        // The guard above ensures one of the three cases matches, so the names are never left
        // empty.
        switch (deviceType) {
            case 0:
                header_template = ProjectTemplateFiles.ledHeader;
                source_template = ProjectTemplateFiles.ledSource;
                multi_inc_guard_var = "_LED_H";
                break;
            case 2:
                header_template = ProjectTemplateFiles.buzzerHeader;
                source_template = ProjectTemplateFiles.buzzerSource;
                multi_inc_guard_var = "_BUZZER_H";
                break;
            case 3:
                header_template = ProjectTemplateFiles.relayHeader;
                source_template = ProjectTemplateFiles.relaySource;
                multi_inc_guard_var = "_RELAY_H";
                break;
        }
        String headerFullName = app.getProjectFolder() + "/" + header_template;
        String sourceFullName = app.getProjectFolder() + "/" + source_template;

        FileUtils.delete(headerFullName);
        FileUtils.delete(sourceFullName);
        // build header file
        StringBuilder sb = new StringBuilder();
        //---------------------- write header file contents ---------------------------
        sb.append("#ifndef " + multi_inc_guard_var + "\r\n");
        sb.append("#define " + multi_inc_guard_var + "\r\n");
        sb.append("\r\n");
        //write active level config
        for (int i = 0; i < devices.size(); i++) {
            DeviceData device = devices.get(i);
            sb.append("// 0 - active low, 1 - active high\r\n");
            // The macro name is the upper-cased label plus "_ACIVE_LOW", e.g. label "led1" gives
            // LED1_ACIVE_LOW. The source loop below builds the same string, or the generated #if
            // would test an undefined name.
            String activeLowName = device.label.toUpperCase() + "_ACIVE_LOW";
            // Each macro defaults to 0, which the generated #if treats as active low, so On drives
            // the pin to 0 until the user edits the header.
            sb.append("#define " + activeLowName + "    0\r\n\r\n");
        }

        //Write function prototypes
        for (int i = 0; i < devices.size(); i++) {
            DeviceData device = devices.get(i);
            // Function names keep the label's original case, e.g. "led1" gives led1_On and
            // led1_Off, unlike the upper-cased macro.
            sb.append(String.format("void %s_On();\r\n", device.label));
            sb.append(String.format("void %s_Off();\r\n", device.label));
        }
        sb.append("\r\n");
        sb.append("#endif\r\n");
        //---------------------- write header file contents ---------------------------

        TextFileWriter.writeFile(context, sb, headerFullName);

        // build source file
        StringBuilder sbSource = new StringBuilder();
        //---------------------- write source file contents ---------------------------
        sbSource.append("// " + source_template + "\r\n\r\n");
        sbSource.append("#include \"prj.h\"\r\n\r\n");
        //LED_On and LED_Off function writing
        for (int i = 0; i < devices.size(); i++) {
            DeviceData device = devices.get(i);
            String activeLowName = device.label.toUpperCase() + "_ACIVE_LOW";
            sbSource.append(String.format("void %s_On()\r\n", device.label));
            sbSource.append(String.format("{\r\n"));
            // With LED1_ACIVE_LOW at 0 the compiled body is "led1 = 0;", so On pulls the pin low.
            // Any other value selects the #else and writes 1.
            sbSource.append("#if ( " + activeLowName + " == 0)\r\n");
            sbSource.append(String.format("    %s = 0; // low active\r\n", device.label));
            sbSource.append("#else\r\n");
            sbSource.append(String.format("    %s = 1; // high active\r\n", device.label));
            sbSource.append("#endif\r\n");
            sbSource.append(String.format("}\r\n\r\n"));

            sbSource.append(String.format("void %s_Off()\r\n", device.label));
            sbSource.append(String.format("{\r\n"));
            sbSource.append("#if ( " + activeLowName + " == 0)\r\n");
            // Off mirrors On: it writes 1 when the macro is 0 and writes 0 otherwise.
            sbSource.append(String.format("    %s = 1; // low active\r\n", device.label));
            sbSource.append("#else\r\n");
            sbSource.append(String.format("    %s = 0; // high active\r\n", device.label));
            sbSource.append("#endif\r\n");
            sbSource.append(String.format("}\r\n\r\n"));
        }

        //---------------------- write source file contents ---------------------------
        TextFileWriter.writeFile(context, sbSource, sourceFullName);

        //update Media Scanner
        String[] paths = new String[2];
        paths[0] = headerFullName;
        paths[1] = sourceFullName;
        CommonUtil.scanMediaFiles(context, paths);

        //add to global arraylist
        generatedFiles.add(headerFullName);
        generatedFiles.add(sourceFullName);
    }

}
