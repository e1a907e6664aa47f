/*
 * Generates a C header and source file that set up and service the external interrupts flagged as
 * used in the shared data. generate() returns early unless entry 0 or 1 is used, then calls
 * writeHeader() before writeSource(). Both methods loop over the same data.interrupts array and
 * skip unused entries, so the declarations, init bodies and handlers line up by index. Each writer
 * deletes its target, builds the text in a StringBuilder, writes it under the project folder, and
 * appends the path to the caller's generatedFiles list.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.db.InterruptData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;

import java.util.ArrayList;

/*
    generate external interrupt header file and source file
 */
public class InterruptCodeGen {
    final String headerFileName = ProjectTemplateFiles.interruptHeader;
    final String sourceFileName = ProjectTemplateFiles.interruptSource;
    final String headerGuard = ProjectTemplateFiles.interruptGuard;

    Context context;
    Myapp app;
    C8051_Data data;
    ArrayList<String> generatedFiles;

    /**
     * The application object comes from the context's application context, so the context must
     * belong to an app whose application class is Myapp, or the cast fails.
     */
    public InterruptCodeGen(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.data = data;
        this.generatedFiles = generatedFiles;
    }

    //append interrupt init() codes
    public void appendInitCalls(int indentCnt, StringBuilder sb) {
        // Builds indentCnt spaces; zero or a negative count leaves no indent. For example,
        // indentCnt 4 with only entry 1 used appends "    ext_interrupt1_init(); " and CRLF.
        String indent = "";
        for (int i = 0; i < indentCnt; i++)
            indent += " ";

        for (int i = 0; i < data.interrupts.length; i++) {
            InterruptData it = data.interrupts[i];
            if (it.used) {
                // Call names use the array index, matching the init functions that writeSource()
                // defines.
                sb.append(indent + String.format("ext_interrupt%d_init(); \r\n", i));
            }
        }
    }

    public void writeSource() {
        // Any earlier copy is deleted first, so the file is always rebuilt from the current data.
        String dest = app.getProjectFolder() + "/" + sourceFileName;

        FileUtils.delete(dest);
        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        for (int i = 0; i < data.interrupts.length; i++) {
            InterruptData it = data.interrupts[i];
            if (!it.used)
                continue;

            //init()
            sb.append(String.format("void ext_interrupt%d_init()\r\n", i));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("\r\n"));

            // The edgeTriggered flag selects the trigger: set gives ITn = 1 (edge), clear gives ITn = 0
            // (level).
            if (it.edgeTriggered)
                sb.append(String.format("    IT%d = 1; // edge\r\n", i));
            else
                sb.append(String.format("    IT%d = 0; // level\r\n", i));
            sb.append(String.format(" \r\n"));

            sb.append(String.format("    // enable external interrupt %d\r\n", i));
            sb.append(String.format("    EX%d = 1; \r\n", i));

            sb.append(String.format("    // enable master interrupt \r\n"));
            // Every used interrupt's init also sets EA, so calling any one of them enables the
            // master interrupt.
            sb.append(String.format("   EA  = 1; \r\n"));


            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));
            sb.append("\r\n");

        }

        //external interrupt service routine
        for (int i = 0; i < data.interrupts.length; i++) {
            InterruptData it = data.interrupts[i];
            if (!it.used)
                continue;

            //ISR routine
            sb.append(String.format("void ext_int%d (void) interrupt %d\r\n", i, (i == 0) ? 0 : 2));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    // disable interrupt \r\n"));
            // The handler template clears EA on entry and sets it again before returning, leaving
            // the user code between the two.
            sb.append(String.format("    EA = 0;   \r\n"));
            sb.append(String.format("       \r\n"));

            sb.append(String.format("    // write your code \r\n"));

            sb.append(String.format(" \r\n"));

            sb.append(String.format("    // enable interrupt \r\n"));
            sb.append(String.format("    EA = 1;  \r\n"));

            sb.append(String.format("} \r\n"));

            sb.append("\r\n");
        }

        TextFileWriter.writeFile(context, sb, dest);
        CommonUtil.scanMediaFiles(context, new String[]{dest, dest});
        // Each call appends the path again, so repeated generation adds repeated entries to the
        // caller's list.
        generatedFiles.add(dest);
    }

    public void generate() {
        // Reads indices 0 and 1 directly, so the array must hold at least two entries. With
        // neither used, no file is written or recorded.
        if (!data.interrupts[0].used && !data.interrupts[1].used)
            return;
        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        String dest = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(dest);
        StringBuilder sb = new StringBuilder();
        // The guard macro wraps the whole header so that repeated includes see the prototypes only
        // once.
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        for (int i = 0; i < data.interrupts.length; i++) {
            InterruptData it = data.interrupts[i];
            if (!it.used)
                continue;

            sb.append(String.format("void ext_interrupt%d_init(); \r\n", i));
            sb.append("\r\n");
        }
        sb.append("#endif \r\n");

        TextFileWriter.writeFile(context, sb, dest);
        CommonUtil.scanMediaFiles(context, new String[]{dest, dest});
        generatedFiles.add(dest);
    }
}
