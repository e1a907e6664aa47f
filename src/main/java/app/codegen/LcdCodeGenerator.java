/*
 * Generates C driver code for segment LCD devices. It produces a header with command constants,
 * digit addresses and prototypes, and a source with pin macros, a digit segment table and
 * bit-banged serial routines, repeated for each device under that device's label as a prefix. The
 * constructor loads the LCD-type devices from the database once. generateAll writes the header and
 * then the source into the project folder. Each writer builds its text in a StringBuilder, writes
 * it, requests a media scan and appends the path to the caller's list. appendInitCalls separately
 * emits init calls into code the caller is building.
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

public class LcdCodeGenerator {
    /**
     * Type code passed to getDevicesByType in the constructor, so only devices stored with this
     * type take part in generation.
     */
    int deviceType = 21; //LCD
    Context context;
    /**
     * Loops over this list follow its order, so the order of functions and macros in the output
     * follows the order the database query returned.
     */
    ArrayList<DeviceData> devices;
    ArrayList<String> generatedFiles;

    /**
     * Both file names are joined to the project folder with a slash, and each writer deletes the
     * old file at that path before writing.
     */
    final String headerFileName = ProjectTemplateFiles.segment1621Header;
    final String sourceFileName = ProjectTemplateFiles.segment1621Source;
    Myapp app;
    /**
     * Emitted as the #ifndef/#define pair at the top of the header and closed by the final #endif,
     * so it must be a valid C macro name.
     */
    final String guardMacro = ProjectTemplateFiles.segment1621Guard;

    /**
     * The cast requires the application object to be a Myapp. generatedFiles is kept by reference,
     * and each writer appends its output path to it, so the caller sees the generated files in its
     * own list.
     */
    public LcdCodeGenerator(Context context, C8051_Data db, ArrayList<String> generatedFiles) {
        app = (Myapp)context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        // Taken once here, so devices added to or removed from the database after construction are
        // not seen by this instance.
        devices = db.getDevicesByType(deviceType);

    }

    /**
     * For each device, appends a blank line, a comment naming the label and a call to that
     * device's generated Init_1621 with HT1621_CMD_4_COM_1_3BIAS, each prefixed by space_cnt
     * spaces. With space_cnt 4 and a device labelled LCD1, it adds "    // LCD1 init" and "
     * LCD1_Init_1621(HT1621_CMD_4_COM_1_3BIAS);" with CRLF endings. A space_cnt of zero or less
     * gives no indent, and an empty device list appends nothing. The emitted call only compiles
     * alongside the files generateAll writes.
     */
    public void appendInitCalls(int space_cnt, StringBuilder sb) {
        int i;
        String indent = "";
        for (i=0;i<space_cnt;i++) indent += " ";

        for (DeviceData d: devices) {
            sb.append("\r\n");
            sb.append(indent+ String.format("// %s init \r\n",d.label));
            sb.append(indent+ String.format("%s_Init_1621(HT1621_CMD_4_COM_1_3BIAS); \r\n",d.label));
        }
    }

    /**
     * Builds the source in two passes over the devices: first every device's pin macros and
     * segment table, then every device's functions. All macros therefore come before any function
     * body that uses them. Unlike generateAll, this method does not check for an empty list. With
     * no devices, the file holds only the name comment and the include.
     */
    public void writeSourceFile()
    {
        String fn = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(fn);
        StringBuilder sb = new StringBuilder();

        sb.append("// " + sourceFileName + "\r\n\r\n");
        // The source includes only prj.h, yet it uses uchar, the HT1621_CMD_ names and the
        // DIGITn_ADDRESS names that the generated header defines. It compiles only where prj.h
        // brings those into scope.
        sb.append ("#include \"prj.h\"\r\n\r\n");

        // define IO
        for (DeviceData d: devices) {
            // The label is spliced directly into C identifiers throughout, so it must be a valid
            // identifier fragment, and labels must differ between devices or the functions and
            // tables are defined twice.
            String label = d.label;
            // These macros assign to label_CS, label_RD, label_WR and label_DATA, which neither
            // generated file declares. The target build has to provide them as writable pin
            // symbols.
            sb.append(String.format("#define %s_CS_1()    %s_CS = 1 \r\n",label,label));
            sb.append(String.format("#define %s_CS_0()    %s_CS = 0 \r\n",label,label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("#define %s_RD_1()    %s_RD = 1 \r\n",label,label));
            sb.append(String.format("#define %s_RD_0()    %s_RD = 0 \r\n",label,label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("#define %s_WR_1()    %s_WR = 1 \r\n",label,label));
            sb.append(String.format("#define %s_WR_0()    %s_WR = 0 \r\n",label,label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("#define %s_DATA_1()    %s_DATA = 1  \r\n",label,label));
            sb.append(String.format("#define %s_DATA_0()    %s_DATA = 0  \r\n",label,label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("// segment of number : 0,1,2,3,4,5,6,7,8,9,A,b,C,d,E,F \r\n"));
            // Each device gets its own table of sixteen entries, indexed by digit value in the
            // order the comment above lists. display_time only ever reads indices 0 to 9.
            sb.append(String.format("const char %s_num2_segment[]={0x5F,0x06,0x6B,0x2F,0x36,0x3D,0x7D,0x07,0x7F,0x3F,0x77,0x7C,0x59,0x6E,0x79,0x71}; \r\n",label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("\r\n"));
            sb.append("\r\n");
        }



        // write function bodies

        for (DeviceData d: devices) {
            String label = d.label;

            sb.append(String.format("/*-------------------------------------------------------------------------- \r\n"));
            sb.append(String.format("   Send bit to HT1621 \r\n"));
            sb.append(String.format("---------------------------------------------------------------------------*/  \r\n"));
            sb.append(String.format(" \r\n"));
            // Sends the top bitCnt bits of sdata, bit 7 first. Each round lowers WR, sets DATA
            // from bit 7, raises WR and shifts sdata left. For example, 0xa0 with 3 bits puts out
            // 1, 0, 1, and 0x80 with 4 bits puts out 1, 0, 0, 0. A bitCnt above 8 sends zeros once
            // the byte has shifted out.
            sb.append(String.format("void %s_SendBit_1621(uchar sdata,uchar bitCnt)  \r\n",label));
            sb.append(String.format("{  \r\n"));
            sb.append(String.format("    uchar i;  \r\n"));
            sb.append(String.format("    for(i=0;i<bitCnt;i++)  \r\n"));
            sb.append(String.format("    {  \r\n"));
            sb.append(String.format("        %s_WR_0(); \r\n",label));
            sb.append(String.format("        _delay_us(20); \r\n"));
            sb.append(String.format("\t\t\t \r\n"));
            sb.append(String.format("        if (sdata&0x80) %s_DATA_1();  \r\n",label));
            sb.append(String.format("        else            %s_DATA_0();  \r\n",label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("        _delay_us(20); \r\n"));
            sb.append(String.format("        %s_WR_1(); \r\n",label));
            sb.append(String.format("        _delay_us(20); \r\n"));
            sb.append(String.format("        sdata<<=1;  \r\n"));
            sb.append(String.format("    }  \r\n"));
            sb.append(String.format("    _delay_us(20); \r\n"));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("/*--------------------------------------------------------------------------  \r\n"));
            sb.append(String.format("    Send command \r\n"));
            sb.append(String.format("---------------------------------------------------------------------------*/  \r\n"));
            // Frames one command with CS low and high: a 4-bit prefix from 0x80, then the 8
            // command bits. Init, LCDon, LCDoff and the tone helpers all go through this function.
            sb.append(String.format("void %s_SendCmd_1621(uchar command)  \r\n",label));
            sb.append(String.format("{  \r\n"));
            sb.append(String.format("      %s_CS_0();  \r\n",label));
            sb.append(String.format("      %s_SendBit_1621(0x80,4);   // ID:100 with bit 8   \r\n",label));
            sb.append(String.format("      %s_SendBit_1621(command,8);  \r\n",label));
            sb.append(String.format("      %s_CS_1();               \r\n",label));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("/*--------------------------------------------------------------------------  \r\n"));
            sb.append(String.format("    Write_1621 \r\n"));
            sb.append(String.format("---------------------------------------------------------------------------*/  \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("void %s_Write_1621(uchar addr,uchar sdata)  \r\n",label));
            sb.append(String.format("{  \r\n"));
            // Shifting left by 2 puts the address's six low bits into bits 7 to 2, which SendBit
            // sends first. Address 3 becomes 0x0C and goes out as 0, 0, 0, 0, 1, 1. Bits above the
            // sixth are lost, so addresses of 64 or more wrap.
            sb.append(String.format("       addr<<=2;  \r\n"));
            sb.append(String.format("       %s_CS_0();  \r\n", label));
            sb.append(String.format("       %s_SendBit_1621(0xa0,3);     // ID = 101 \r\n",label));
            sb.append(String.format("       %s_SendBit_1621(addr,6);     // a5 .. a0 \r\n",label));
            sb.append(String.format("       %s_SendBit_1621(sdata,8);     \r\n",label));
            sb.append(String.format("       %s_CS_1();  \r\n", label));
            sb.append(String.format("}  \r\n"));

            sb.append(String.format("    \r\n"));
            // Same bit order and timing as SendBit_1621, except for the shorter closing delay.
            sb.append(String.format("void %s_SendBit_HL(uchar dat,uchar bitCnt)  \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    uchar i; \r\n"));
            sb.append(String.format("    for(i=0; i<bitCnt;i++) \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("       %s_WR_0(); \r\n",label));
            sb.append(String.format("       _delay_us(20); \r\n"));
            sb.append(String.format("       if ( dat & 0x80) %s_DATA_1(); // b7 first \r\n",label));
            sb.append(String.format("       else             %s_DATA_0();         \r\n",label));
            sb.append(String.format("        \r\n"));
            sb.append(String.format("       _delay_us(20); \r\n"));
            sb.append(String.format("       %s_WR_1(); \r\n",label));
            sb.append(String.format("\t   _delay_us(20); \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("       dat <<= 1; \r\n"));
            sb.append(String.format("    } \r\n"));
            sb.append(String.format("\t _delay_us(5); \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("    \r\n"));
            // Mirror of SendBit_HL: sends from bit 0 upward, shifting right, so 0x0B with 4 bits
            // puts out 1, 1, 0, 1.
            sb.append(String.format("void  %s_SendBit_LH(uchar  dat,uchar bitCnt)    \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    uchar i; \r\n"));
            sb.append(String.format("    for(i=0;  i<bitCnt;i++) \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("        %s_WR_0(); \r\n",label));
            sb.append(String.format("\t     _delay_us(20); \r\n"));
            sb.append(String.format("        if ( dat & 0x01)  %s_DATA_1();  // b0 first \r\n",label));
            sb.append(String.format("        else              %s_DATA_0(); \r\n",label));
            sb.append(String.format("\t\t _delay_us(20); \r\n"));
            sb.append(String.format("        %s_WR_1(); \r\n",label));
            sb.append(String.format("\t\t _delay_us(20); \r\n"));
            sb.append(String.format("        dat >>= 1; \r\n"));
            sb.append(String.format("    } \r\n"));
            sb.append(String.format("     _delay_us(5); \r\n"));
            sb.append(String.format(" } \r\n"));
            sb.append(String.format("  \r\n"));
            sb.append(String.format("  \r\n"));
            // Writes only the low nibble of dat, least significant bit first. The address is
            // shifted inline, so the caller passes the plain 6-bit address exactly as with
            // Write_1621.
            sb.append(String.format("void %s_Write_1621_l4(uchar addr,uchar dat) \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_CS_0(); \r\n",label));
            sb.append(String.format("    %s_SendBit_HL(0xa0,3);   // ID= 101 \r\n",label));
            sb.append(String.format("    %s_SendBit_HL(addr<<2,6);// a5..a0  \r\n",label));
            sb.append(String.format("    %s_SendBit_LH(dat,4); \r\n",label));
            sb.append(String.format("    %s_CS_1(); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            // Writes only the high nibble of dat, bit 7 first, so 0xB0 puts out 1, 0, 1, 1. The
            // low nibble is ignored.
            sb.append(String.format("void %s_Write_1621_h4(uchar addr,uchar dat) \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_CS_0(); \r\n",label));
            sb.append(String.format("    %s_SendBit_HL(0xa0,3);    // ID=101 \r\n",label));
            sb.append(String.format("    %s_SendBit_HL(addr<<2,6); // a5..a0 \r\n",label));
            sb.append(String.format("    %s_SendBit_HL(dat,4); \r\n",label));
            sb.append(String.format("    %s_CS_1(); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\t   \r\n"));

            sb.append(String.format(" \r\n"));
            sb.append(String.format("/*------------------------------------------------------------------------- \r\n"));
            sb.append(String.format("    Turn off all segment    \r\n"));
            sb.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            sb.append(String.format(" \r\n"));
            // Issues num 8-bit writes of zero, starting at address 0 and stepping by 2. For
            // example, num 16 covers addresses 0, 2, and so on up to 30. A num of 0 writes
            // nothing.
            sb.append(String.format("void %s_HT1621_all_off(uchar num)  \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    uchar i;  \r\n"));
            sb.append(String.format("    uchar addr=0;  \r\n"));
            sb.append(String.format("    for(i=0;i<num;i++)  \r\n"));
            sb.append(String.format("    {  \r\n"));
            sb.append(String.format("        %s_Write_1621(addr,0x00);  \r\n",label));
            sb.append(String.format("        addr+=2;  \r\n"));
            sb.append(String.format("    }  \r\n"));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sb.append(String.format("    Turn on all segment    \r\n"));
            sb.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            // Same walk as all_off but writes 0xff. num 16 again touches addresses 0 to 30 in
            // steps of 2.
            sb.append(String.format("void %s_HT1621_all_on(uchar num)  \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    uchar i;  \r\n"));
            sb.append(String.format("    uchar addr=0;  \r\n"));
            sb.append(String.format("    for(i=0;i<num;i++)  \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("         %s_Write_1621(addr,0xff);  \r\n",label));
            sb.append(String.format("         addr+=2;  \r\n"));
            sb.append(String.format("    }  \r\n"));
            sb.append(String.format("}  \r\n"));

            sb.append(String.format(" \r\n"));
            sb.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sb.append(String.format("    Init_1621 \r\n"));
            sb.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            // Sends four commands in a fixed order: HT1621_CMD_SYS_EN_OSC, HT1621_CMD_RC_OSC, the
            // caller's com_bias, then HT1621_CMD_LCD_ON. com_bias is an int but is passed on as
            // SendCmd's uchar parameter, so only its low byte is sent.
            sb.append(String.format("void %s_Init_1621(int com_bias)  \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_SYS_EN_OSC); \r\n",label));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_RC_OSC); \r\n",label));
            sb.append(String.format("    %s_SendCmd_1621(com_bias); \r\n",label));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_LCD_ON);  \r\n",label));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sb.append(String.format("    LCDoff \r\n"));
            sb.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            // LCDoff and LCDon each send one command and leave display memory untouched, so the
            // segments shown before LCDoff return after LCDon.
            sb.append(String.format("void %s_LCDoff(void)  \r\n",label));
            sb.append(String.format("{   \r\n"));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_LCD_OFF);   \r\n",label));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("/*-------------------------------------------------------------------------  \r\n"));
            sb.append(String.format("    LCDon \r\n"));
            sb.append(String.format("-------------------------------------------------------------------------*/  \r\n"));
            sb.append(String.format("void %s_LCDon(void)  \r\n",label));
            sb.append(String.format("{   \r\n"));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_LCD_ON);   \r\n",label));
            sb.append(String.format("}  \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));

            // Each tone helper sends exactly one HT1621_CMD_TONE_ command through SendCmd.
            // Choosing a frequency and switching the tone on are separate calls.
            sb.append(String.format("void %s_tone_off() \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("   %s_SendCmd_1621(HT1621_CMD_TONE_OFF); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("void %s_tone_on() \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_TONE_ON); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("void %s_tone_4k() \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_TONE_4K); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("void %s_tone_2k() \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_SendCmd_1621(HT1621_CMD_TONE_2K); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            // Only forwards to Write_1621_h4, so just the high nibble of dat reaches the display,
            // as the emitted b7..b4 note says.
            sb.append(String.format("void %s_set_segment_nibble(uchar address, uchar dat) // b7..b4 \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_Write_1621_h4(address, dat); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append(String.format(" \r\n"));
            // Splits each value into a tens and a units digit, reduces both modulo 10 and looks
            // them up in the segment table. The minutes' tens go to DIGIT1_ADDRESS, and so on
            // through the seconds' units at DIGIT4_ADDRESS. For min 7 and sec 42, the indices are
            // 0, 7, 4 and 2. For min 125, (125/10)%10 gives 2 and 125%10 gives 5, so only the last
            // two digits show.
            sb.append(String.format("void %s_display_time(uchar min, uchar sec) \r\n",label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    char dispnum[4]={0,0,0,0}; \r\n"));
            sb.append(String.format(" \r\n"));
            // The doubled %% is needed because every template line passes through String.format. A
            // single % in any template would be read as a format specifier and throw or misformat.
            sb.append(String.format("    dispnum[3]=%s_num2_segment[(min/10) %% 10]; \r\n",label));
            sb.append(String.format("    dispnum[2]=%s_num2_segment[min %% 10]; \r\n",label));
            sb.append(String.format("    dispnum[1]=%s_num2_segment[(sec/10) %% 10]; \r\n",label));
            sb.append(String.format("    dispnum[0]=%s_num2_segment[sec %% 10]; \r\n",label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("    %s_Write_1621(DIGIT1_ADDRESS,dispnum[3]);   \r\n",label));
            sb.append(String.format("    %s_Write_1621(DIGIT2_ADDRESS,dispnum[2]); \r\n",label));
            sb.append(String.format("    %s_Write_1621(DIGIT3_ADDRESS,dispnum[1]); \r\n",label));
            sb.append(String.format("    %s_Write_1621(DIGIT4_ADDRESS,dispnum[0]); \r\n",label));
            sb.append(String.format("} \r\n"));
            sb.append("\r\n");
        }

        sb.append("\r\n");
        // Writes the buffer to the path, asks CommonUtil.scanMediaFiles to scan it, then records
        // the path in the caller's list. When called through generateAll, the source path is
        // recorded after the header path.
        TextFileWriter.writeFile(context, sb, fn);
        String[] paths = {fn,fn};
        CommonUtil.scanMediaFiles(context,paths);
        generatedFiles.add(fn);
    }

    /**
     * An empty device list produces no files at all. The header is written, and listed, before
     * the source.
     */
    public void generateAll() {
        if (devices.size()==0) return;
        writeHeaderFile();
        writeSourceFile();
    }
    /**
     * Emits, in order, the include guard, the prj.h include, the uchar and uint fallbacks, the
     * shared command constants and digit addresses, then one prototype block per device and the
     * closing #endif. With no devices, the header still holds the constants and an empty prototype
     * section.
     */
    public void writeHeaderFile()
    {
        int i;
        String fn = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(fn);
        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef "+ guardMacro + "\r\n" );
        sb.append("#define "+ guardMacro + "\r\n\r\n" );
        sb.append ("#include \"prj.h\"\r\n\r\n");

        // These fallbacks apply only when no macro of that name exists already. An #ifndef cannot
        // see a typedef, so a typedef named uchar elsewhere does not stop the #define.
        sb.append(String.format("#ifndef uchar   \r\n"));
        sb.append(String.format("#define uchar   unsigned char  \r\n"));
        sb.append(String.format("#endif \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format("#ifndef uint \r\n"));
        sb.append(String.format("    #define uint   unsigned int  \r\n"));
        sb.append(String.format("#endif \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format("//============================================================ \r\n"));
        sb.append(String.format("// HT1621 32x4 LCD controller \r\n"));
        sb.append(String.format("//  \r\n"));
        sb.append(String.format("// http://www.holtek.com.tw/chinese/docum/consumer/1621.htm \r\n"));
        sb.append(String.format("// \r\n"));
        sb.append(String.format("//============================================================ \r\n"));
        sb.append(String.format(" \r\n"));
        // The command constants are fixed text written once, whatever the device count. The
        // source's Init_1621, LCDon, LCDoff and tone functions refer to them only by name.
        sb.append(String.format("#define  HT1621_CMD_LCD_ON         0x06   \r\n"));
        sb.append(String.format("#define  HT1621_CMD_LCD_OFF        0x04   \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format("// bias and duty \r\n"));
        sb.append(String.format("#define  HT1621_CMD_2_COM_1_2BIAS  0x40 //  100 0x0x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_2_COM_1_3BIAS  0x42 //  100 0x1x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_3_COM_1_2BIAS  0x48 //  100 1x0x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_3_COM_1_3BIAS  0x4A //  100 1x1x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_4_COM_1_2BIAS  0x50 //  101 0x0x \r\n"));
        sb.append(String.format("#define  HT1621_CMD_4_COM_1_3BIAS  0x52 //  101 0x1x  \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_RC_OSC         0x30  // on chip osc \r\n"));
        sb.append(String.format("#define  HT1621_CMD_SYS_EN_OSC     0x02  // enable system osc \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_WD_DISABLE     0x0A  // disable WDT \r\n"));
        sb.append(String.format("#define  HT1621_CMD_WD_ENABLE      0x0E  // enable WDT \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_SYS_DISABLE    0x00  // disable system osc and lcd \r\n"));
        sb.append(String.format(" \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_OFF       0x10 \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_ON        0x12 \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_4K        0x80 \r\n"));
        sb.append(String.format("#define  HT1621_CMD_TONE_2K        0xc0 \r\n"));
        sb.append(String.format("  \r\n"));
        sb.append(String.format("// segment address  \r\n"));
        sb.append(String.format("// Please change the below address to match your segment LCD\r\n"));
        // The emitted note tells the user to edit these four values for their LCD. display_time
        // writes its digits to exactly these addresses.
        sb.append(String.format("#define  DIGIT1_ADDRESS         0x01 \r\n"));
        sb.append(String.format("#define  DIGIT2_ADDRESS         0x03 \r\n"));
        sb.append(String.format("#define  DIGIT3_ADDRESS         0x06 \r\n"));
        sb.append(String.format("#define  DIGIT4_ADDRESS         0x08 \r\n"));
        sb.append(String.format(" \r\n"));

        // Each prototype here must match a definition that writeSourceFile emits for the same
        // label. Renaming a function or changing its parameters in one writer and not the other
        // leaves the generated C inconsistent. SendBit_1621 is declared with unsigned char, which
        // the uchar macro above maps to the same type.
        for (i=0;i<devices.size();i++)
        {
            String label = devices.get(i).label;
            sb.append(String.format("void %s_SendBit_1621(unsigned char sdata,unsigned char bitCnt); \r\n",label));
            sb.append(String.format("void %s_SendCmd_1621(uchar command) ;  \r\n",label));
            sb.append(String.format("void %s_Write_1621(uchar addr,uchar sdata) ;  \r\n",label));
            sb.append(String.format("void %s_SendBit_HL(uchar dat,uchar bitCnt) ;  \r\n",label));
            sb.append(String.format("void %s_SendBit_LH(uchar  dat,uchar bitCnt);  \r\n",label));
            sb.append(String.format("void %s_Write_1621_l4(uchar addr,uchar dat);  \r\n",label));
            sb.append(String.format("void %s_Write_1621_h4(uchar addr,uchar dat);  \r\n",label));
            sb.append(String.format("void %s_HT1621_all_off(uchar num) ;  \r\n",label));
            sb.append(String.format("void %s_HT1621_all_on(uchar num) ;  \r\n",label));
            sb.append(String.format("       \r\n"));
            sb.append(String.format("void %s_Init_1621(int com_bias) ; \r\n",label));
            sb.append(String.format("void %s_LCDoff(void) ; \r\n",label));
            sb.append(String.format("void %s_LCDon(void) ; \r\n",label));
            sb.append(String.format("void %s_tone_off(); \r\n",label));
            sb.append(String.format("void %s_tone_on(); \r\n",label));
            sb.append(String.format("void %s_tone_4k(); \r\n",label));
            sb.append(String.format("void %s_tone_2k(); \r\n",label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("void %s_set_segment_nibble(uchar address, uchar dat) ; \r\n",label));
            sb.append(String.format("void %s_display_time(uchar min, uchar sec); \r\n",label));
            sb.append(String.format(" \r\n"));
            sb.append("\r\n");
        }

        // Closes the guard opened at the top, so nothing may be appended after it.
        sb.append("#endif \r\n");

        // Follows the same write, scan and record sequence as the source writer. The header path
        // is added to the caller's list first when generateAll runs.
        TextFileWriter.writeFile(context,sb, fn);
        String[] paths = {fn,fn};
        CommonUtil.scanMediaFiles(context,paths);
        generatedFiles.add(fn);

    }



}
