/*
 * Generates a C header and source file that drive real-time-clock devices over I2C, writing both
 * into the app's project folder. The constructor fetches the devices of type deviceType once;
 * generate() returns early when there are none, otherwise it writes the header and then the
 * source. Each writer deletes the old file, builds the whole text in a StringBuilder with CRLF
 * line endings, writes it, requests a media scan and appends the path to the caller's
 * generatedFiles list. Each device label prefixes its own C functions, while the address, mode and
 * weekday macros, the shared buffer and the LCD formatting helpers are emitted once.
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

public class RtcCodeGenerator
{
    /**
     * Both writers and appendInitCalls walk this list in the same order, so per-device prototypes,
     * definitions and init calls correspond one to one.
     */
    ArrayList<DeviceData> devices; //list of DS1307 devices
    Context context;
    Myapp app;
    /**
     * Type code passed to data.getDevicesByType in the constructor; changing it changes which
     * devices this generator emits code for.
     */
    int deviceType = 20;
    /**
     * Output names and the include guard come from ProjectTemplateFiles; both files are written
     * directly under the project folder.
     */
    final String headerFileName = ProjectTemplateFiles.rtcDs1307Header;
    final String sourceFileName = ProjectTemplateFiles.rtcDs1307Source;
    final String headerGuard = ProjectTemplateFiles.rtcDs1307Guard;
    /**
     * Held by reference from the caller; each writer appends its path after writing, so calling a
     * writer twice records the same path twice.
     */
    ArrayList<String> generatedFiles;

    /**
     * The list passed in is kept rather than copied, and each writer adds the path of the file it
     * produced to it. devices holds whatever data returns for deviceType.
     */
    public RtcCodeGenerator(Context context, C8051_Data data, ArrayList<String> generatedFiles)
    {
        // The cast requires the application object to be a Myapp; app supplies the project folder
        // that both writers build their paths from.
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        devices = data.getDevicesByType(deviceType);
    }
    /**
     * Appends one label_Init(); call per device, each prefixed by indent_size spaces and ending in
     * CRLF, so the caller can splice it into a C function it is building. With no devices nothing
     * is appended; an indent_size of zero or less gives no indent. For example, indent_size 4 and
     * label Rtc1 append "    Rtc1_Init();".
     */
    public void appendInitCalls(int indent_size, StringBuilder sb)
    {
        // The indent string is built once before the loop and reused for every device line.
        String indent ="";
        for (int i=0; i<indent_size; i++)
            indent += " ";
        for(DeviceData device: devices)
        {
            // The label is pasted verbatim, so it must already be a valid C identifier prefix to
            // match the function defined in the source file.
            sb.append( indent + String.format("%s_Init();\r\n", device.label));
        }
    }


    /**
     * Builds the source text for all devices in one buffer and writes it once after the loop.
     * Every device gets Init, Set time, Set date, Get time and Get date functions; the CopyString
     * and the two LCD helpers follow only the first device's functions. Call generate() rather
     * than this method alone when the header must exist too.
     */
    public void writeSourceFile()
    {
        String file = app.getProjectFolder() + "/" + sourceFileName;
        // The file is rebuilt from scratch; nothing from a previous generation is kept.
        FileUtils.delete(file);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // A single 8-byte buffer at file scope serves every device's set and get functions. The
        // Get functions return a pointer to it, so the next set or get call overwrites values a
        // caller is still holding.
        sb.append("unsigned char pRTCArray[8];\r\n");
        for(DeviceData device : devices)
        {
            // Labels become C function name prefixes; two devices with the same label would
            // produce duplicate definitions.
            String deviceName = device.label;


            //=============================================================
            // Clear DS1307 bit 7 (CLOCK HALT) of the seconds register
            //=============================================================

            sb.append(String.format("void %s_Init() \r\n" ,deviceName));
            sb.append(String.format("{ \r\n" ));
            sb.append(String.format(     "    unsigned char  rtc_buf_second; \r\n" ));
            sb.append(String.format(     "      \r\n" ));
            // Reads register 0x00 (seconds) into one byte; if bit 7 is set it is cleared and the
            // byte written back, so the seconds digits are preserved. For example, a read of 0x85
            // is written back as 0x05, and a read of 0x05 causes no write.
            sb.append(String.format(     "    I2C_Read_n_bytes(Rtc1_DS1307_ADDRESS_WR, 0x00, &rtc_buf_second, 1);  \r\n" ));
            sb.append(String.format(     " \r\n" ));
            sb.append(String.format(     "    if ( (rtc_buf_second & 0x80) == 0x80) // bit 7 is high  \r\n" ));
            sb.append(String.format(     "    { \r\n" ));
            sb.append(String.format(     "        // enable it \r\n" ));
            sb.append(String.format(     "        rtc_buf_second &= ~0x80; \r\n" ));
            sb.append(String.format(     "        I2C_Write_n_bytes(Rtc1_DS1307_ADDRESS_WR, 0x00, &rtc_buf_second, 1); \r\n" ));
            sb.append(String.format(     "    } \r\n" ));
            sb.append(String.format("} \r\n" ));
            sb.append(String.format(" \r\n" ));

            //=============================================================
            // Set time to DS1307 Register
            // Mode     : TIME_MODE_AM, TIME_MODE_PM, TIME_MODE_24H
            // Hours    : 0-23
            // Mins     : 0-59
            // Secs     : 0-59
            //=============================================================

            sb.append(String.format("//=============================================================\r\n" ));
            sb.append(String.format("// Set time to DS1307 register\r\n" ));
            sb.append(String.format("//\r\n" ));
            sb.append(String.format("// Mode  : TIME_MODE_AM, TIME_MODE_PM, TIME_MODE_24H \r\n" ));
            sb.append(String.format("// Hours : 0-23\r\n" ));
            sb.append(String.format("// Mins  : 0-59\r\n" ));
            sb.append(String.format("// Secs  : 0-59\r\n" ));
            sb.append(String.format("//=============================================================\r\n" ));
            // Set time converts each value to packed BCD and writes registers 0x00 to 0x02 in one
            // burst starting at 0x00. For example, Secs 45 becomes (4<<4)|5 = 0x45. Because
            // seconds 0-59 never set bit 7, this write also leaves the clock running.
            sb.append(String.format("void %s_Set_DS1307_Time(unsigned char Mode, unsigned char Hours, unsigned char Mins, unsigned char Secs)\r\n", deviceName ));
            sb.append(String.format("{\r\n" ));
            sb.append(String.format("    // Convert Hours, Mins, Secs into BCD\r\n" ));
            // %% in the Java format string emits a single % into the C code; a lone % here would
            // make String.format throw at generation time.
            sb.append(String.format("    pRTCArray[0] = (((unsigned char)(Secs/10))<<4)|((unsigned char)(Secs %% 10));\r\n" ));
            sb.append(String.format("    pRTCArray[1] = (((unsigned char)(Mins/10))<<4)|((unsigned char)(Mins %% 10));\r\n" ));
            sb.append(String.format("    pRTCArray[2] = (((unsigned char)(Hours/10))<<4)|((unsigned char)(Hours %% 10));\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    switch(Mode)    // Set mode bits\r\n" ));
            sb.append(String.format("    {\r\n" ));
            // Bit 6 (0x40) marks 12-hour mode and bit 5 (0x20) adds PM on top of it. For example,
            // Hours 10 with TIME_MODE_PM gives 0x10|0x60 = 0x70. TIME_MODE_24H reaches the default
            // case and leaves the plain BCD hour, valid for 0-23.
            sb.append(String.format("        case TIME_MODE_AM:  pRTCArray[2] |= 0x40;    break;\r\n" ));
            sb.append(String.format("        case TIME_MODE_PM:  pRTCArray[2] |= 0x60;    break;\r\n" ));
            sb.append(String.format("        default:    break;    // do nothing for 24HoursMode\r\n" ));
            sb.append(String.format("    }\r\n" ));
            sb.append(String.format("    I2C_Write_n_bytes(Rtc1_DS1307_ADDRESS_WR, 0x00, pRTCArray, 3);  \r\n" ));
            sb.append(String.format("}\r\n" ));
            sb.append(String.format("\r\n" ));

            //=============================================================
            // Set date to DS1307 Register
            // weekday  : monday=1      sunday=7
            // date     : (1-31)
            // month    : 1-12
            // year     : (00-99)
            //=============================================================
            sb.append(String.format("//=============================================================\r\n" ));
            sb.append(String.format("// Set date to DS1307 register\r\n" ));
            sb.append(String.format("//\r\n" ));
            sb.append(String.format("// weekday : 1-7 (monday - sunday)\r\n" ));
            sb.append(String.format("// date    : 1-31\r\n" ));
            sb.append(String.format("// month   : 1-12\r\n" ));
            sb.append(String.format("// year    : 0-99\r\n" ));
            sb.append(String.format("//=============================================================\r\n" ));
            // Set date packs weekday, date, month and year as BCD into pRTCArray[0..3] and writes
            // them in one burst starting at register 0x03, so register order differs from the C
            // argument order. For example, Date 2, Month 9, Year 15, weekday 3 writes 0x03, 0x02,
            // 0x09, 0x15.
            sb.append(String.format("void %s_Set_DS1307_Date(unsigned char Date, unsigned char Month, unsigned char Year, unsigned char weekday)\r\n",deviceName ));
            sb.append(String.format("{\r\n" ));
            sb.append(String.format("    // Convert Year, Month, Date, Day into BCD\r\n" ));
            sb.append(String.format("    pRTCArray[0] = (((unsigned char)(weekday/10))<<4)|((unsigned char)(weekday %% 10));\r\n" ));
            sb.append(String.format("    pRTCArray[1] = (((unsigned char)(Date/10))<<4)|((unsigned char)(Date %% 10));\r\n" ));
            sb.append(String.format("    pRTCArray[2] = (((unsigned char)(Month/10))<<4)|((unsigned char)(Month %% 10));\r\n" ));
            sb.append(String.format("    pRTCArray[3] = (((unsigned char)(Year/10))<<4)|((unsigned char)(Year %% 10));\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // WritepRTCArray to DS1307\r\n" ));
            sb.append(String.format("    I2C_Write_n_bytes(Rtc1_DS1307_ADDRESS_WR,0x03, pRTCArray, 4);\r\n" ));
            sb.append(String.format("}\r\n" ));
            sb.append(String.format("\r\n" ));
            //=============================================================
            // Return array of current time from RTC register
            // [0]: sec
            // [1]: min
            // [2]: hour
            // [3]:mode, TIME_MODE_AM, TIME_MODE_PM ,TIME_MODE_24H
            //=============================================================
            sb.append(String.format("//=============================================================\r\n" ));
            sb.append(String.format("// Return array of current time from RTC register\r\n" ));
            sb.append(String.format("// [0] : sec (0-59)\r\n" ));
            sb.append(String.format("// [1] : min (0-59)\r\n" ));
            sb.append(String.format("// [2] : hour (0-23)\r\n" ));
            sb.append(String.format("// [3] : TIME_MODE_AM, TIME_MODE_PM, TIME_MODE_24H  \r\n" ));
            sb.append(String.format("//=============================================================\r\n" ));
            // Get time reads registers 0x00 to 0x02 into pRTCArray, decodes each byte in place and
            // stores the mode in slot [3]. Seconds are masked with 0x7F so bit 7 does not enter
            // the tens digit; for example, 0x45 decodes to 4*10+5 = 45.
            sb.append(String.format("unsigned char* %s_Get_DS1307_Time(void)\r\n",deviceName ));
            sb.append(String.format("{\r\n" ));
            sb.append(String.format("    unsigned char Temp;\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("\tI2C_Read_n_bytes(Rtc1_DS1307_ADDRESS_WR, 0x00, pRTCArray, 3);\r\n" ));
            sb.append(String.format("        \r\n" ));
            sb.append(String.format("    // Convert Secs back from BCD into number\r\n" ));
            // Temp keeps the raw BCD byte so the decoded value can be written back into the same
            // slot it came from.
            sb.append(String.format("    Temp = pRTCArray[0];\r\n" ));
            sb.append(String.format("    pRTCArray[0] = ((Temp&0x7F)>>4)*10 + (Temp&0x0F);\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // Convert Mins back from BCD into number\r\n" ));
            sb.append(String.format("    Temp = pRTCArray[1];\r\n" ));
            sb.append(String.format("    pRTCArray[1] = (Temp>>4)*10 + (Temp&0x0F);\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // Convert Hours back from BCD into number\r\n" ));
            // In 12-hour mode only bit 4 can hold a tens digit, so 0x1F strips the mode and PM
            // flags. For example, 0x72 sets [3] to TIME_MODE_PM, and 0x72&0x1F = 0x12 decodes to
            // 12. In 24-hour mode the tens digit can be 2, so there is no mask; 0x23 decodes to
            // 23.
            sb.append(String.format("    if(pRTCArray[2]&0x40)    // if 12 hours mode\r\n" ));
            sb.append(String.format("    {\r\n" ));
            sb.append(String.format("        if(pRTCArray[2]&0x20)    // if PM Time\r\n" ));
            sb.append(String.format("            pRTCArray[3] = TIME_MODE_PM;\r\n" ));
            sb.append(String.format("        else        // if AM time\r\n" ));
            sb.append(String.format("            pRTCArray[3] = TIME_MODE_AM;\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("        Temp = pRTCArray[2];\r\n" ));
            sb.append(String.format("        pRTCArray[2] = ((Temp&0x1F)>>4)*10 + (Temp&0x0F);\r\n" ));
            sb.append(String.format("    }\r\n" ));
            sb.append(String.format("    else   // if 24 hours mode\r\n" ));
            sb.append(String.format("    {\r\n" ));
            sb.append(String.format("        Temp = pRTCArray[2];\r\n" ));
            sb.append(String.format("        pRTCArray[2] = (Temp>>4)*10 + (Temp&0x0F);\r\n" ));
            sb.append(String.format("        pRTCArray[3] = TIME_MODE_24H;\r\n" ));
            sb.append(String.format("    }\r\n" ));
            sb.append(String.format("    return pRTCArray;\r\n" ));
            sb.append(String.format("}\r\n" ));
            sb.append(String.format("\r\n" ));


            //=============================================================
            // Return array of current date from RTC register
            // [0]: weekday (1-7)
            // [1]: date (1-31)
            // [2]:month (1-12)
            // [3]:Year (0-99)
            //=============================================================
            sb.append(String.format("//=============================================================\r\n" ));
            sb.append(String.format("// Return array of current time from RTC register\r\n" ));
            sb.append(String.format("// [0] : weekday (1-7) 1-monday, 7-sunday\r\n" ));
            sb.append(String.format("// [1] : date (1-31))\r\n" ));
            sb.append(String.format("// [2] : month (1-12)\r\n" ));
            sb.append(String.format("// [3] : year (0-99)\r\n" ));
            sb.append(String.format("//=============================================================\r\n" ));
            sb.append(String.format("\r\n" ));
            // Get date reads four bytes starting at register 0x03 and decodes date, month and year
            // in place. Weekday in [0] is left as read because 1-7 is the same in BCD and binary.
            // For example, a month byte of 0x12 becomes 12.
            sb.append(String.format("unsigned char* %s_Get_DS1307_Date(void)\r\n",deviceName ));
            sb.append(String.format("{\r\n" ));
            sb.append(String.format("    unsigned char Temp;\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("    I2C_Read_n_bytes(Rtc1_DS1307_ADDRESS_WR, 0x03, pRTCArray, 4);\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // Convert Date back from BCD into number\r\n" ));
            sb.append(String.format("    Temp = pRTCArray[1];\r\n" ));
            sb.append(String.format("    pRTCArray[1] = (Temp>>4)*10 + (Temp&0x0F);\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // Convert Month back from BCD into number\r\n" ));
            sb.append(String.format("    Temp = pRTCArray[2];\r\n" ));
            sb.append(String.format("    pRTCArray[2] = (Temp>>4)*10 + (Temp&0x0F);\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // Convert Year back from BCD into number\r\n" ));
            sb.append(String.format("    Temp = pRTCArray[3];\r\n" ));
            sb.append(String.format("    pRTCArray[3] = (Temp>>4)*10 + (Temp&0x0F);\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    return pRTCArray;\r\n" ));
            sb.append(String.format("}\r\n" ));
            sb.append(String.format("\r\n" ));

            // The helpers below are shared, so only the first device writes them.
            if (device != devices.get(0)) continue;
            // CopyString copies bytes up to, but not including, the source's zero terminator. Both
            // LCD helpers zero-fill their buffer first, and that zero fill is what ends the copied
            // text.
            sb.append(String.format("void CopyString(unsigned char *dst, unsigned char *src)\r\n" ));
            sb.append(String.format("{\r\n" ));
            sb.append(String.format("    char i=0;\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("    while (*(src+i) != 0x0)\r\n" ));
            sb.append(String.format("    {\r\n" ));
            sb.append(String.format("        dst[i] = src[i];\r\n" ));
            sb.append(String.format("        i++;\r\n" ));
            sb.append(String.format("    }\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("}\r\n" ));

            //=============================================================
            // Convert RTC register content to LCD line buffer
            // 
            // e.g. 02/09/2015 WED
            //=============================================================
            sb.append(String.format("//=============================================================\r\n" ));
            sb.append(String.format("// Convert RTC register content to LCD line buffer\r\n" ));
            sb.append(String.format("// \r\n" ));
            sb.append(String.format("// e.g. 02/09/2015 WED\r\n" ));
            sb.append(String.format("//=============================================================\r\n" ));
            // Expects pRTC to hold undecoded register bytes indexed from register 0x00: [3]
            // weekday, [4] date, [5] month, [6] year. Each BCD nibble is turned into a digit by
            // adding '0'. For example, 0x02, 0x09, 0x15 and weekday 3 produce "02/09/2015 WED",
            // which is 14 characters.
            sb.append(String.format("void Covert_RTC_date_buffer_to_LCD_buffer(unsigned char *pRTC,char *lcd_line_buf)\r\n" ));
            sb.append(String.format("{\r\n" ));
            sb.append(String.format("     char i,cnt=0;\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // clear buffer\r\n" ));
            // The caller's buffer must hold at least 16 chars; the zero fill also terminates the
            // shorter text written after it.
            sb.append(String.format("    for (i=0; i<16; i++)\r\n" ));
            sb.append(String.format("        lcd_line_buf[i] = 0x0;\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("    //  dd/mm/yy mon\r\n" ));
            sb.append(String.format("    //===============\r\n" ));
            sb.append(String.format("    // day\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = (pRTC[4] >> 4)   + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = (pRTC[4] & 0x0f) + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = '/';\r\n" ));
            sb.append(String.format("    \r\n" ));  
            sb.append(String.format("    // month\r\n" ));         
            sb.append(String.format("    lcd_line_buf[cnt++ ] = (pRTC[5] >> 4)   + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = (pRTC[5] & 0x0f) + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = '/';\r\n" ));
            sb.append(String.format("\r\n" ));    
            sb.append(String.format("    // year\r\n" ));   
            // The century is fixed at "20" because the year register holds only two digits.
            sb.append(String.format("    lcd_line_buf[cnt++ ] = '2';\r\n" ));   
            sb.append(String.format("    lcd_line_buf[cnt++ ] = '0';  // year 2000+ \r\n" ));   
            sb.append(String.format("    lcd_line_buf[cnt++ ] = (pRTC[6] >> 4)   + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = (pRTC[6] & 0x0f) + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = ' ';\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("    // weekday\r\n" ));
            sb.append(String.format("    switch(pRTC[3])\r\n" ));
            sb.append(String.format("    {\r\n" ));
            // A weekday outside Monday to Sunday matches no case, so nothing is copied and the
            // text ends with the trailing space.
            sb.append(String.format("      case Monday:   CopyString(&lcd_line_buf[cnt],\"MON\");    break;\r\n" ));
            sb.append(String.format("      case Tuesday:  CopyString(&lcd_line_buf[cnt],\"TUE\");    break;\r\n" ));
            sb.append(String.format("      case Wednesday:CopyString(&lcd_line_buf[cnt],\"WED\");    break;\r\n" ));
            sb.append(String.format("      case Thursday: CopyString(&lcd_line_buf[cnt],\"THU\");    break;\r\n" ));
            sb.append(String.format("      case Friday:   CopyString(&lcd_line_buf[cnt],\"FRI\");    break;\r\n" ));
            sb.append(String.format("      case Saturday: CopyString(&lcd_line_buf[cnt],\"SAT\");    break;\r\n" ));
            sb.append(String.format("      case Sunday:   CopyString(&lcd_line_buf[cnt],\"SUN\");    break;\r\n" ));
            sb.append(String.format("      default:    break;\r\n" ));
            sb.append(String.format("    }    \r\n" ));
            sb.append(String.format("}\r\n" ));
            sb.append(String.format("\r\n" ));


            //=============================================================
            // Convert RTC register content to LCD line buffer
            // 
            // 12:23:59 AM
            //=============================================================
            sb.append(String.format("\r\n" ));
            sb.append(String.format("//=============================================================\r\n" ));
            sb.append(String.format("// Convert RTC register content to LCD line buffer\r\n" ));
            sb.append(String.format("// \r\n" ));
            sb.append(String.format("// 12:23:59 AM\r\n" ));
            sb.append(String.format("//=============================================================\r\n" ));
            // Expects undecoded BCD bytes: [0] seconds, [1] minutes, [2] hours, with the mode
            // flags still in the hour byte. The output is "hh:mm:ss " followed by AM or PM only in
            // 12-hour mode.
            sb.append(String.format("void Covert_RTC_time_buffer_to_LCD_buffer(unsigned char *pRTC, char *lcd_line_buf)\r\n" ));
            sb.append(String.format("{\r\n" ));
            sb.append(String.format("    char i,cnt=0;\r\n" ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("    // clear buffer\r\n" ));
            sb.append(String.format("    for (i=0; i<16; i++)\r\n" ));
            sb.append(String.format("        lcd_line_buf[i] = 0x0;\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("    // hour\r\n" ));
            // The tens mask depends on the mode. In 12-hour mode 0x1F keeps only bit 4, so 0x72
            // prints "12". In 24-hour mode 0x3F keeps bits 4-5, so a tens digit of 2 survives and
            // 0x23 prints "23".
            sb.append(String.format("    if (pRTC[2] & 0x40) // 12 hour\r\n" ));
            sb.append(String.format("    {\r\n" ));
            sb.append(String.format("        lcd_line_buf[cnt++ ] = ((pRTC[2] & 0x1F) >> 4)   + '0';\r\n" ));
            sb.append(String.format("    }\r\n" ));
            sb.append(String.format("    else // 24 hour\r\n" ));
            sb.append(String.format("    {\r\n" ));
            sb.append(String.format("        lcd_line_buf[cnt++ ] = ((pRTC[2] & 0x3F) >> 4)   + '0';\r\n" ));
            sb.append(String.format("    }\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] =  (pRTC[2] & 0x0f) + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = ':';\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("    // minute\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = ((pRTC[1] & 0x7F) >> 4)   + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] =  (pRTC[1] & 0x0f) + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = ':';\r\n" ));
            sb.append(String.format("    \r\n" ));
            sb.append(String.format("    // second\r\n" ));
            // Masking with 0x7F keeps bit 7 of the seconds register out of the digit; for example,
            // 0x85 prints "05".
            sb.append(String.format("    lcd_line_buf[cnt++ ] = ((pRTC[0] & 0x7F) >> 4)   + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] =  (pRTC[0] & 0x0f) + '0';\r\n" ));
            sb.append(String.format("    lcd_line_buf[cnt++ ] = ' ';\r\n" ));
            sb.append(String.format("\r\n" ));            
            sb.append(String.format("    // show AM or PM\r\n" ));
            // The AM or PM suffix is added only when bit 6 is set. For example, 0x72 in the hour
            // byte with minutes 0x23 and seconds 0x59 gives "12:23:59 PM", which is 11 characters;
            // in 24-hour mode the text ends with the trailing space.
            sb.append(String.format("    if (pRTC[2] & 0x40) // 12 hour\r\n" ));
            sb.append(String.format("    {\r\n" ));
            sb.append(String.format("        if (pRTC[2] & 0x20)    // if PM Time\r\n" ));
            sb.append(String.format("            lcd_line_buf[cnt++ ] = 'P';\r\n" ));
            sb.append(String.format("        else \r\n" ));
            sb.append(String.format("            lcd_line_buf[cnt++ ] = 'A';\r\n" ));
            sb.append(String.format("        lcd_line_buf[cnt++ ] = 'M';\r\n" ));
            sb.append(String.format("    }    \r\n" ));
            sb.append(String.format("}\r\n" ));
            sb.append("\r\n");
        }
        // The write happens once, after every device has been appended; with an empty device list
        // only the banner, include and buffer declaration would be written, which generate()
        // avoids.
        TextFileWriter.writeFile(context, sb, file);
        CommonUtil.scanMediaFiles(context, new String[]{file, file});
        // The path is recorded only after the write call returns, so the list reflects files this
        // run produced.
        generatedFiles.add(file);
    }
    /**
     * Entry point. When no devices of this type exist it returns before touching the file system
     * or generatedFiles. Otherwise it writes the header first, then the source. appendInitCalls is
     * separate and must be called by whoever builds the init sequence.
     */
    public void generate()
    {
        if (devices.size() == 0 )
            return;
        writeHeaderFile();
        writeSourceFile();
    }
    /**
     * Builds the header: include guard, the I2C write address, time-mode and weekday macros, five
     * prototypes per device, then the two LCD helper prototypes once, closed by #endif.
     */
    public void writeHeaderFile()
    {
        String file = app.getProjectFolder() + "/" +   headerFileName;
        FileUtils.delete(file);

        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("// I2C device address for write\r\n");
        // One address macro is emitted for the whole file, and every device's generated functions
        // refer to this same name.
        sb.append("#define Rtc1_DS1307_ADDRESS_WR    0xD0\r\n");
        sb.append("\r\n");
        // These values are what Set_DS1307_Time switches on and what Get_DS1307_Time stores in
        // slot [3]. TIME_MODE_24H has no case of its own in the setter and relies on the default
        // branch.
        sb.append("#define TIME_MODE_AM   0\r\n");
        sb.append("#define TIME_MODE_PM   1\r\n");
        sb.append("#define TIME_MODE_24H  2\r\n");
        sb.append("\r\n");
        sb.append("// Define weekday\r\n");
        // The weekday numbers 1-7 match the cases in the date LCD helper and are the same in BCD
        // and binary, which is why the Get date function leaves that byte undecoded.
        sb.append("#define Monday      1\r\n");
        sb.append("#define Tuesday     2\r\n");
        sb.append("#define Wednesday   3\r\n");
        sb.append("#define Thursday    4\r\n");
        sb.append("#define Friday      5\r\n");
        sb.append("#define Saturday    6\r\n");
        sb.append("#define Sunday      7\r\n");
        sb.append("\r\n");

        for(DeviceData device: devices)
        {
            String deviceName = device.label;
            sb.append(String.format("void %s_Init(); \r\n" ,deviceName ));
            // The last parameter is named Day here and weekday in the definition; C matches
            // prototypes by order and type only, so the names may differ.
            sb.append(String.format("void %s_Set_DS1307_Date(unsigned char Date, unsigned char Month, unsigned char Year, unsigned char Day);\r\n" ,deviceName ));
            sb.append(String.format("void %s_Set_DS1307_Time(unsigned char Mode, unsigned char Hours, unsigned char Mins, unsigned char Secs);\r\n" ,deviceName ));
            sb.append(String.format("\r\n" ));
            sb.append(String.format("unsigned char* %s_Get_DS1307_Date(void);\r\n" ,deviceName));
            sb.append(String.format("unsigned char* %s_Get_DS1307_Time(void);\r\n" ,deviceName));
            sb.append("\r\n");
        }
        // Emitted once after the loop to match the single definitions written with the first
        // device in the source file.
        sb.append(String.format("void Covert_RTC_date_buffer_to_LCD_buffer(unsigned char *pRTC, char *LCD_line_buffer);\r\n" ));
        sb.append(String.format("void Covert_RTC_time_buffer_to_LCD_buffer(unsigned char *pRTC, char *LCD_line_buffer);\r\n" ));
        sb.append("\r\n");
        sb.append("#endif \r\n");
        TextFileWriter.writeFile(context, sb, file);
        CommonUtil.scanMediaFiles(context, new String[]{file, file});
        // Registered after the write, like the source file, so callers see both paths once
        // generate() has finished.
        generatedFiles.add(file);
    }
}
