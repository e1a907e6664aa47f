/*
 * Generates the C source and header that set up and service timers 0, 1 and 2 of an 8051/8052
 * target from the project's timer settings, writing them into the project folder. generate()
 * decides whether any file is written at all, and then builds the header and the source in that
 * order. The source builder walks the timers three times with the same enabled-and-valid filter:
 * once for the counter variables, once for the init functions and once for the ISRs. Each
 * generator recomputes the reload through calculateReload, so the emitted values always match the
 * current clock. Every written path is appended to the caller's shared generatedFiles list.
 */
package app.codegen;

import android.content.Context;
import android.util.Log;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.db.ReturnData;
import com.norritec.db.TimerData;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;
import com.norritec.misc.CommonUtil;

import java.util.ArrayList;

/**
 * Generates timer init and ISR code
 */
public class TimerCodeGen {
    /**
     * The cast requires the application object behind the given context to be a Myapp; it is used
     * for the project folder path.
     */
    Myapp app;
    Context context;
    final String headerFileName = ProjectTemplateFiles.timerHeader;
    final String sourceFileName = ProjectTemplateFiles.timerSource;
    final String headerGuard = ProjectTemplateFiles.timerGuard;
    C8051_Data data; //project data
    /**
     * Owned by the caller and shared with the other generators; each written file's full path is
     * appended here.
     */
    ArrayList<String> generatedFiles; //list of generated files


    public TimerCodeGen(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.data = data;
        this.generatedFiles = generatedFiles;
    }


    /**
     * @param sb Append timer 0 or 1 init code here
     * @param t  timer 0 or 1
     */
    public void genTimerInit(StringBuilder sb, int t) {
        // On a reload error nothing is appended, so callers must not rely on the function existing
        // unless checkTimerConfig passed.
        TimerData td = data.timers[t];
        ReturnData ret = td.calculateReload(data.clockHz);
        if (ret.isError()) {
            Log.e("c51", "GenTimer0_1_code( )");
            return;
        }

        sb.append(String.format("void Timer%d_Init()\r\n", t));
        sb.append(String.format("{\r\n"));
        sb.append(String.format("    EA = 1;  // master interrupt\r\n"));
        sb.append(String.format("    ET%d = 1; // timer%d interrupt\r\n", t, t));

        // The reload arithmetic is emitted as C expression text and evaluated by the C compiler.
        // In mode 0 (13-bit) with count 1000, 8192-1000=7192 gives TH=224 and TL=24.
        if (td.getMode() == 0)//mode0
        {
            // OR-ing zero leaves both timers' TMOD bits as they are, so mode 0 relies on TMOD's
            // existing bits for this timer.
            sb.append(String.format("    TMOD |= 0x00; // mode 0\r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    TH%d = (8192-%d) / 32;\r\n", t, ret.count));
            sb.append(String.format("    TL%d = (8192-%d) %% 32;\r\n", t, ret.count));
        } else if (td.getMode() == 1) {
            // Timer 0 owns the low nibble of TMOD and timer 1 the high nibble. The mode bits are
            // OR-ed in so the other timer's setting survives.
            if (t == 0) sb.append(String.format("    TMOD |= 0x01; // mode 1\r\n"));
            else sb.append(String.format("    TMOD |= 0x10; // mode 1\r\n"));

            sb.append(String.format("     \r\n"));
            // For count 1000, 65536-1000=64536 gives TH=252 and TL=24.
            sb.append(String.format("    TH%d = (65536-%d) / 256;\r\n", t, ret.count));
            sb.append(String.format("    TL%d = (65536-%d) %% 256;\r\n", t, ret.count));
        } else {
            // Mode 2 auto-reloads TL from TH, so both bytes get the same 8-bit value. The ISR for
            // this mode therefore writes no reload.
            if (t == 0) sb.append(String.format("    TMOD |= 0x02; // mode 2\r\n"));
            else sb.append(String.format("    TMOD |= 0x20; // mode 2\r\n"));

            sb.append(String.format("     \r\n"));
            sb.append(String.format("    TH%d = (256-%d) ;\r\n", t, ret.count));
            sb.append(String.format("    TL%d = (256-%d) ;\r\n", t, ret.count));
        }
        sb.append(String.format("    TR%d = 1; // enable timer\r\n", t));
        sb.append(String.format("}\r\n"));
        sb.append(String.format("\r\n"));
    }

    /**
     * @param str Append timer 0 or 1 ISR code here
     * @param t   timer 0 or 1
     */
    public void genTimerIsr(StringBuilder str, int t) {
        TimerData td = data.timers[t];
        ReturnData ret = td.calculateReload(data.clockHz);
        if (ret.isError()) {
            Log.e("c51", "GenTimer0_1_code( )");
            return;
        }

        // The comment header records the timeout text and clock so the user can see which settings
        // produced the reload.
        str.append(String.format("// %s @%d Hz\r\n", td.getTimeoutText(), data.clockHz));
        str.append(String.format("void Timer%d_ISR (void ) interrupt %d\r\n", t, t == 0 ? 1 : 3));//timer0 interrupt id =1 , timer1 interrupt id= 3
        str.append(String.format("{\r\n"));


        // Modes 0 and 1 do not reload in hardware, so the ISR rewrites TH/TL with the same values
        // the init function used. Without this, every later period would run the full counter
        // range.
        if (td.getMode() == 0)//mode0
        {
            str.append(String.format("    TH%d = (8192-%d) / 32;\r\n", t, ret.count));
            str.append(String.format("    TL%d = (8192-%d) %% 32;\r\n", t, ret.count));
            str.append(String.format("\r\n"));
        } else if (td.getMode() == 1)//mode1
        {
            str.append(String.format("    TH%d = (65536-%d) / 256;\r\n", t, ret.count));
            str.append(String.format("    TL%d = (65536-%d) %% 256;\r\n", t, ret.count));
            str.append(String.format("\r\n"));
        } else // mode 2
        {
            str.append(String.format("\r\n"));
        }


        // When ret.value is 1, each interrupt is one timeout. Otherwise the ISR counts interrupts
        // in timerN_Count, which genSourceFile declares, and runs the user block on every
        // ret.value-th one. For example, with 20 it runs on the 20th interrupt and resets the
        // counter.
        if (ret.value == 1) {
            str.append(String.format("    // add code here\r\n"));
        } else {
            str.append(String.format("    if (++timer%d_Count == %d)\r\n", t, ret.value));
            str.append(String.format("    {\r\n"));
            str.append(String.format("        timer%d_Count = 0;\r\n", t));
            str.append(String.format("       // add code here\r\n"));
            str.append(String.format("    }\r\n"));

        }
        str.append(String.format("}\r\n"));
        str.append(String.format("\r\n"));
    }

    /**
     * Append timer 2 init code here
     * @param str StringBuilder to write to
     */
    public void genTimer2Init(StringBuilder str) {
        TimerData td = data.timers[2];
        ReturnData ret = td.calculateReload(data.clockHz);
        if (ret.isError()) {
            Log.e("c51", "GenTimer2_code( )");
            return;
        }

        str.append(String.format("void Timer%d_Init()\r\n", 2));
        str.append(String.format("{\r\n"));
        str.append(String.format("    EA = 1;  // master interrupt\r\n"));
        str.append(String.format("    ET2 = 1; // timer0 interrupt\r\n"));
        // T2CON cleared selects 16-bit auto-reload from RCAP2H/RCAP2L; the timer is started
        // separately by TR2.
        str.append(String.format("    T2CON = 0x00; // 16-bit reload\r\n"));
        str.append(String.format("     \r\n"));
        str.append(String.format("    TH2 = (65536-%d) / 256;\r\n", ret.count));
        str.append(String.format("    TL2 = (65536-%d) %% 256;\r\n", ret.count));
        // Copying the first TH2/TL2 values into the capture registers makes every later overflow
        // reload the same period.
        str.append(String.format("    RCAP2H = TH2;\r\n"));
        str.append(String.format("    RCAP2L = TL2;\r\n"));
        str.append(String.format("    TR2 = 1;    \r\n"));
        str.append(String.format("}\r\n"));
        str.append(String.format("\r\n"));

    }

    /**
     * Append timer 2 ISR code here
     *
     * @param str StringBuilder to write to
     */
    public void genTimer2Isr(StringBuilder str) {
        TimerData td = data.timers[2];
        ReturnData ret = td.calculateReload(data.clockHz);
        if (ret.isError()) {
            Log.e("c51", "GenTimer2_code( )");
            return;
        }
        str.append(String.format("// %s @%d Hz\r\n", td.getTimeoutText(), data.clockHz));
        str.append(String.format("void Timer2_ISR (void ) interrupt 5\r\n"));
        str.append(String.format("{\r\n"));
        // The 8052 does not clear TF2 when entering the interrupt, so the generated ISR clears it
        // first. Otherwise the interrupt would re-fire at once.
        str.append(String.format("    TF2 = 0;\r\n"));
        str.append(String.format("    \r\n"));

        // The counter pattern is the same as for timers 0 and 1, but no reload is written because
        // RCAP2 reloads in hardware.
        if (ret.value == 1) {
            str.append(String.format("    // add code here\r\n"));
        } else {
            str.append(String.format("    if (++timer2_Count==%d)\r\n", ret.value));
            str.append(String.format("    {\r\n"));
            str.append(String.format("        timer2_Count = 0;  \r\n"));
            str.append(String.format("        // add code here\r\n"));
            str.append(String.format("    }\r\n"));
        }
        str.append(String.format("}\r\n"));
        str.append("\r\n");
    }


    /**
     * Append timer init calls to StringBuilder.
     * @param spaceCount : no of spaces to indent with.
     * @param sb    : StringBuilder to write to.
     */
    public void genTimerInitCalls(int spaceCount, StringBuilder sb) {
        String indent = "";
        // A spaceCount of 0 or less gives no indent.
        for (int i = 0; i < spaceCount; i++) indent += " ";
        // The enabled-and-valid filter matches genSourceFile, so a call is emitted only for an
        // init function that was actually generated.
        for (int i = 0; i < 3; i++) {
            if (data.timers[i].isEnabled()) {
                if (!data.timers[i].checkTimerConfig(data.clockHz, i).isError()) {
                    sb.append(indent + String.format("Timer%d_Init();\r\n", i));
                }
            }
        }
    }

    /**
     * The old file is deleted first, so a timer that is no longer valid leaves no stale code
     * behind.
     */
    public void genSourceFile() {
        String filename = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(filename);
        StringBuilder str = new StringBuilder();


        str.append("// " + sourceFileName + "\r\n\r\n");
        str.append("#include \"prj.h\"\r\n\r\n");


        // declare counter variable
        for (int i = 0; i < 3; i++) {
            if (data.timers[i].isEnabled()) {
                if (!data.timers[i].checkTimerConfig(data.clockHz, i).isError()) {
                    str.append(String.format("volatile unsigned int timer%d_Count = 0;\r\n", i));
                }
            }
        }

        str.append("\r\n");


        // code for Timer init
        for (int i = 0; i < 3; i++) {
            if (data.timers[i].isEnabled()) {
                if (!data.timers[i].checkTimerConfig(data.clockHz, i).isError()) {
                    // Timers 0 and 1 share one parameterised generator; index 2 needs the 8052
                    // timer-2 registers.
                    if ((i == 0) || (i == 1)) {
                        this.genTimerInit(str, i);
                    } else {
                        this.genTimer2Init(str);
                    }
                }
            }
        }

        // code for Timer ISR
        for (int i = 0; i < 3; i++) {
            if (data.timers[i].isEnabled()) {
                if (!data.timers[i].checkTimerConfig(data.clockHz, i).isError()) {
                    if ((i == 0) || (i == 1)) {
                        this.genTimerIsr(str, i);
                    } else {
                        this.genTimer2Isr(str);
                    }
                }
            }
        }

        str.append("\r\n");
        // The file is written, passed to scanMediaFiles, and only then recorded in generatedFiles.
        TextFileWriter.writeFile(context, str, filename);
        String[] files = {filename, filename};
        CommonUtil.scanMediaFiles(context, files);
        generatedFiles.add(filename);
    }

    /**
     * The outer test only checks enabled flags. timer_cnt then counts the timers that also pass
     * checkTimerConfig, and no files are written unless at least one does.
     */
    public void generate() {
        if ((data.timers[0].isEnabled()) ||
                (data.timers[1].isEnabled()) ||
                (data.timers[2].isEnabled())) {
            int timer_cnt = 0;
            for (int i = 0; i < 3; i++) {
                if (data.timers[i].isEnabled()) {
                    if (!data.timers[i].checkTimerConfig(data.clockHz, i).isError()) {
                        timer_cnt++;
                    }
                }
            }
            if (timer_cnt != 0) {

                genHeaderFile();
                genSourceFile();
            }
        }
    }


    /**
     * Generate timer header file
     */
    public void genHeaderFile() {

        String filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(filename);

        StringBuilder str = new StringBuilder();

        str.append("#ifndef " + headerGuard + "\r\n");
        str.append("#define " + headerGuard + "\r\n\r\n");

        str.append("#include \"prj.h\"\r\n\r\n");


        // Prototypes here depend only on the enabled flag, not on checkTimerConfig.
        for (int i = 0; i < 3; i++) {
            if (data.timers[i].isEnabled()) {
                str.append(String.format("void Timer%d_Init();\r\n", i));
            }
        }

        str.append("\r\n");

        str.append("#endif \r\n");

        TextFileWriter.writeFile(context, str, filename);
        String[] files = {filename, filename};
        CommonUtil.scanMediaFiles(context, files);
        generatedFiles.add(filename);
    }


}
