/*
 * Generates the C source and header for the 8051 serial port: an init function, the serial ISR, a
 * blocking message sender and an empty receive handler. generate() writes nothing unless the UART
 * is enabled and checkBaud accepts the baud rate for the project clock. The header and source are
 * then built in that order. The uart.timer setting picks the baud-rate timer throughout: 1 selects
 * timer 1, and any other value selects the 8052 timer 2. The header prototype, the init call and
 * the function body all follow that same choice. Written paths are appended to the caller's shared
 * generatedFiles list.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.db.ReturnData;
import com.norritec.db.UartData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;

import java.util.ArrayList;

/**
 * Generate UART code
 */
public class UartCodeGen {
    Myapp app;
    Context context;
    final String headerFileName = ProjectTemplateFiles.uartHeader;
    final String sourceFileName = ProjectTemplateFiles.uartSource;
    final String headerGuard = ProjectTemplateFiles.uartGuard;
    C8051_Data data; //project data
    ArrayList<String> generatedFiles; //list of generated files


    public UartCodeGen(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        // The cast requires the application object to be a Myapp, which supplies the project
        // folder.
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.data = data;
        this.generatedFiles = generatedFiles;
    }

    /**
     * Append UART init calls to StringBuilder.
     * @param spaceCount : no of spaces to indent with
     * @param sb    : StringBuilder
     */
    public void genUartInitCall(int spaceCount, StringBuilder sb) {
        // Nothing is appended when generate() writes no UART files.
        String indent = "";
        for (int i = 0; i < spaceCount; i++) indent += " ";

        UartData ud = data.uart;
        if (!ud.enabled) return;
        if (ud.checkBaud(data.clockHz).isError()) return;

        // This must pick the same function name that genHeaderFile declares and genSourceFile
        // defines for the chosen timer.
        if (ud.timer == 1)   //timer 1 is used
            sb.append(indent + "Uart_Init();\r\n");
        else //timer 2
            sb.append(indent + "Uart_Init_8052_timer2 ();\r\n");

    }

    public void genSourceFile() {
        String filename = app.getProjectFolder() + "/" + sourceFileName;
        // Deleting first means a regenerated project never keeps an older UART source.
        FileUtils.delete(filename);
        StringBuilder str = new StringBuilder();


        str.append("// " + sourceFileName + "\r\n\r\n");
        str.append("#include \"prj.h\"\r\n\r\n");


        // The ISR and Uart_send_msg share this busy flag: the sender sets it per character and the
        // transmit interrupt clears it.
        str.append("bit bUart_send_busy = 0;\r\n\r\n");


        // Any timer value other than 1 falls through to the timer 2 init, matching the header.
        if (data.uart.timer == 1)
            genUartInitTimer1(str);
        else
            genUartInitTimer2(str);
        genUartIsr(str);


        str.append("\r\n");
        TextFileWriter.writeFile(context, str, filename);
        String[] files = {filename, filename};
        CommonUtil.scanMediaFiles(context, files);
        generatedFiles.add(filename);
    }

    public void generate() {
        UartData ud = data.uart;
        if (!ud.enabled) return;
        // A failing baud check leaves both files unwritten, which is the same condition
        // genUartInitCall tests.
        if (ud.checkBaud(data.clockHz).isError()) return;

        genHeaderFile();
        genSourceFile();
    }

    public void genHeaderFile() {
        String filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(filename);

        StringBuilder str = new StringBuilder();

        str.append("#ifndef " + headerGuard + "\r\n");
        str.append("#define " + headerGuard + "\r\n\r\n");

        str.append("#include \"prj.h\"\r\n\r\n");


        if (data.uart.timer == 1)           //timer 1
            str.append("void Uart_Init();\r\n");
        else                                //timer2
            str.append("void Uart_Init_8052_timer2();\r\n");


        str.append("void Uart_send_msg(char *msg);\r\n");
        str.append("void Uart_receive_handler(unsigned char ch);\r\n");
        str.append("\r\n");
        str.append("#endif \r\n");

        TextFileWriter.writeFile(context, str, filename);
        String[] files = {filename, filename};
        CommonUtil.scanMediaFiles(context, files);
        generatedFiles.add(filename);
    }

    /**
     * generate ISR, send and receive handler code
     *
     * @param str StringBuilder to write to
     */
    public void genUartIsr(StringBuilder str) {
        str.append(String.format("void Uart_ISR (void ) interrupt 4\r\n"));
        str.append(String.format("{\r\n"));
        str.append(String.format("    unsigned char ch ;\r\n"));
        // TI and RI must be cleared in software on the 8051. Clearing TI releases the next
        // character in Uart_send_msg, and RI is cleared before reading SBUF so the next byte can
        // raise its own interrupt.
        str.append(String.format("    if (TI==1)\r\n"));
        str.append(String.format("    {\r\n"));
        str.append(String.format("        TI=0;\r\n"));
        str.append(String.format("        bUart_send_busy = 0;\r\n"));
        str.append(String.format("    }\r\n"));
        str.append(String.format("    if (RI==1)\r\n"));
        str.append(String.format("    {\r\n"));
        str.append(String.format("        RI=0;\r\n"));
        str.append(String.format("        ch = SBUF;\r\n"));
        str.append(String.format("        Uart_receive_handler(ch);\r\n"));
        str.append(String.format("    }\t\r\n"));
        str.append(String.format("}\r\n"));
        str.append(String.format("\r\n"));


        str.append(String.format("void Uart_send_msg(char *msg)\r\n"));
        str.append(String.format("{\r\n"));
        str.append(String.format("    unsigned int idx =0;\r\n"));
        // The loop sends characters up to the NUL terminator, so an empty string sends nothing.
        // Each character waits for the previous transmit interrupt before setting busy and writing
        // SBUF.
        str.append(String.format("    while (msg[idx] != 0)\r\n"));
        str.append(String.format("    {\r\n"));
        str.append(String.format("        while (bUart_send_busy); \r\n"));
        str.append(String.format("\t\t\t\r\n"));
        str.append(String.format("        bUart_send_busy = 1;\r\n"));
        str.append(String.format("        SBUF = msg[idx++]; // send a char\r\n"));
        str.append(String.format("    };\r\n"));
        str.append(String.format("}\r\n"));
        str.append(String.format("\r\n"));

        str.append(String.format("void Uart_receive_handler(unsigned char ch)\r\n"));
        str.append(String.format("{\r\n"));
        str.append(String.format("    // write your code\r\n"));
        str.append(String.format("}\r\n"));
    }

    /**
     * generate UART init code for timer1
     */
    public void genUartInitTimer1(StringBuilder str) {

        ReturnData ret = data.uart.calcTh1Value(data.clockHz);
        // On a calculation error nothing is appended, so Uart_Init would be declared in the header
        // but never defined.
        if (ret.isError()) return;
        String baudMacro = String.format("UART_TIMER1_%s_BAUD", data.uart.baudRate);

        // The reload is printed as two or more uppercase hex digits. For example, baudRate 9600
        // and th1Reload 253 give UART_TIMER1_9600_BAUD 0xFD.
        str.append(String.format("#define UART_TIMER1_%s_BAUD      0x%02X\r\n", data.uart.baudRate, ret.th1Reload));
        str.append(String.format("void Uart_Init()\r\n"));
        str.append(String.format("{\r\n"));
        // 0x50 selects the 8-bit variable-baud mode with receive enabled.
        str.append(String.format("    SCON = 0x50;  // UART mode 1\r\n"));
        // Masking keeps timer 0's low nibble so that timer 1 alone is switched to 8-bit
        // auto-reload, which gives it a steady baud clock.
        str.append(String.format("    TMOD = (TMOD & 0x0F) | 0x20;  // timer1 mode2, timer0 bits kept\r\n"));
        str.append(String.format("    TH1  = %s;\r\n", baudMacro));
        // SMOD in PCON bit 7 doubles the baud rate. It must match the smod value that calcTh1Value
        // assumed, or the line runs at the wrong speed.
        if (data.uart.smod == 0)
            str.append(String.format("    PCON &= 0x7F ; // SMOD=0\r\n"));
        else
            str.append(String.format("    PCON |= 0x80 ; // SMOD=1\r\n"));
        str.append(String.format("    ES = 1; // serial interrupt enable\r\n"));
        str.append(String.format("    EA = 1; // master interrupt enable\r\n"));
        str.append(String.format("    TI = 0;\r\n"));
        // The timer starts last, after the mode, reload and interrupts are set.
        str.append(String.format("    TR1  = 1; // start  \r\n"));
        str.append(String.format("}\r\n"));
        str.append(String.format("\r\n"));
    }

    /**
     * generate UART init code for timer2
     */
    public void genUartInitTimer2(StringBuilder str) {
        // On a calculation error nothing is appended. rcap2High is written as the high byte and
        // rcap2Low as the low byte.
        ReturnData ret = data.uart.calcRcap2Value(data.clockHz);
        if (ret.isError()) return;

        str.append(String.format("void Uart_Init_8052_timer2 ()\r\n"));
        str.append(String.format("{\r\n"));
        str.append(String.format("    SCON = 0x50;  // UART mode 1\r\n"));
        str.append(String.format("     \r\n"));
        str.append(String.format("\t  // baud %s\r\n", data.uart.baudRate));
        str.append(String.format("\t  RCAP2H = 0x%02x;\r\n", ret.rcap2High));
        str.append(String.format("    RCAP2L = 0x%02x;\r\n", ret.rcap2Low));
        str.append(String.format("        \r\n"));


        str.append(String.format("    ES = 1; // serial interrupt enable\r\n"));
        str.append(String.format("    EA = 1; // master interrupt enable\r\n"));
        str.append(String.format("    TI = 0;\r\n"));
        str.append(String.format("\t  RI = 0;\r\n"));

        str.append(String.format(" \r\n"));

        // 0x34 sets RCLK and TCLK so timer 2 clocks both transmit and receive, and sets TR2 to
        // start it. It is written last so the timer starts with the reload values already loaded.
        str.append(String.format("    T2CON = 0x34; // use timer2\r\n"));
        str.append(String.format("}\r\n"));
    }
}
