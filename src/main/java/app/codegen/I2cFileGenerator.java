/*
 * Generates a bit-banged I2C master driver in C: a header of pin macros and prototypes, and a
 * source with start, restart, stop, acknowledge, byte and multi-byte routines. Nothing is written
 * unless the constructor found devices in group 13. generate writes the header before the source,
 * and the source calls the Set_SDA/SCL and HalfBit_Delay macros the header defines. appendInitCall
 * lets other code insert an I2C_Init call into an init function it is building, and it also emits
 * nothing when there are no devices. Each writer deletes its old file, writes CRLF text and adds
 * the path to the caller's shared list.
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

public class I2cFileGenerator {
    //-------- constant value---
    final String headerName = ProjectTemplateFiles.i2cHeader;
    final String sourceName = ProjectTemplateFiles.i2cSource;
    final String guardName = ProjectTemplateFiles.i2cGuard;

    //-------------- variables
    ArrayList<DeviceData> devices;
    Myapp app;
    Context context;
    ArrayList<String> generatedFiles;

    public I2cFileGenerator(Context context, C8051_Data db, ArrayList<String> generatedFiles) {
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        // Only the size of this list is used: it decides whether the files and the init call are
        // produced. The generated code is the same for any number of devices.
        devices = db.getDevicesByGroup(13);
    }

    //write init code to init function
    public void appendInitCall(int spaceCount, StringBuilder sb) {
        int i;
        String indent = "";

        // Builds an indent of spaceCount spaces, e.g. 4 yields "    I2C_Init();\r\n"; a count of
        // zero or less gives no indent.
        for (i = 0; i < spaceCount; i++)
            indent += " ";

        // Checked after the indent is built, so an empty device list appends nothing to sb.
        if (devices.size() == 0) return;
        sb.append(indent + "I2C_Init();\r\n");
    }

    /**
     * generate I2C function source file
     */
    public void writeSource() {
        String sourceFullName = app.getProjectFolder() + "/" + sourceName;
        FileUtils.delete(sourceFullName);
        //----------- create StringBuilder ---
        StringBuilder sb = new StringBuilder();
        //----------- create StringBuilder ---

        sb.append("// " + sourceName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");
        // I2C_Init sets both lines high, the idle state of the bus.
        sb.append("void I2C_Init(void)\r\n");
        sb.append("{\t\r\n");
        sb.append("\tSDA = 1;\r\n");
        sb.append("\tSCL = 1;\r\n");
        sb.append("}\r\n");

        sb.append("\r\n");
        // A start condition is SDA falling while SCL is high; the half-bit delays space out the
        // edges.
        sb.append("void I2C_Start(void)\r\n");
        sb.append("{\r\n");
        sb.append("\t   Set_SCL_High;\t\t\r\n");
        sb.append("\t   Set_SDA_High;\t\t\r\n");
        sb.append("\t   HalfBit_Delay();\r\n");
        sb.append("\t   Set_SDA_Low;\t\t\r\n");
        sb.append("\t   HalfBit_Delay();\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");
        // Restart first lowers SCL so SDA can be raised without signalling a stop, then repeats
        // the start sequence with SCL high.
        sb.append("void I2C_ReStart(void)\r\n");
        sb.append("{\r\n");
        sb.append("\t   Set_SCL_Low;\tHalfBit_Delay();\r\n");
        sb.append("\t   Set_SDA_High;\tHalfBit_Delay();\r\n");
        sb.append("\t   Set_SCL_High;\tHalfBit_Delay();\r\n");
        sb.append("\t   Set_SDA_Low;\tHalfBit_Delay();\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        // Stop lowers SCL and SDA, raises SCL, then raises SDA while SCL is high, which the bus
        // reads as a stop.
        sb.append("void I2C_Stop(void)\r\n");
        sb.append("{\r\n");
        sb.append("\t   Set_SCL_Low;\t HalfBit_Delay();\r\n");
        sb.append("\t   Set_SDA_Low;\t HalfBit_Delay();\r\n");
        sb.append("\t   Set_SCL_High; HalfBit_Delay();\t\r\n");
        sb.append("\t   Set_SDA_High; HalfBit_Delay();\t\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        // ACK holds SDA low across one clock pulse; NACK below does the same with SDA high.
        sb.append("void I2C_Send_ACK(void)\r\n");
        sb.append("{\r\n");
        sb.append("\t   Set_SCL_Low;\t HalfBit_Delay();\r\n");
        sb.append("\t   Set_SDA_Low;\t HalfBit_Delay();\r\n");
        sb.append("\t   Set_SCL_High; HalfBit_Delay();\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("void I2C_Send_NACK(void)\r\n");
        sb.append("{\r\n");
        sb.append("\tSet_SCL_Low;\tHalfBit_Delay();\r\n");
        sb.append("\tSet_SDA_High;\tHalfBit_Delay();\r\n");
        sb.append("\tSet_SCL_High;\tHalfBit_Delay();\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");
        sb.append("bit I2C_Write_Byte(unsigned char Byte)\r\n");
        sb.append("{\r\n");
        sb.append("\tunsigned char i;\t\t\r\n");
        sb.append("\t\r\n");
        sb.append("\tfor(i=0; i < 8;i++)\t\t\r\n");
        sb.append("\t{\r\n");
        sb.append("\t\tSet_SCL_Low;\tHalfBit_Delay();\t\r\n");
        sb.append("\t\t\t\t\t\t\t\r\n");
        sb.append("\r\n");
        // Bits go out most significant first, because shifting left by i moves bit 7-i into the
        // 0x80 position. For example, Byte 0xA5 sends 1,0,1,0,0,1,0,1.
        sb.append("\t\tif( (Byte << i ) & 0x80)  \r\n");
        sb.append("\t\t\tSet_SDA_High;\t\r\n");
        sb.append("\t\telse\t\t\t\t\r\n");
        sb.append("\t\t\tSet_SDA_Low;\t\r\n");
        sb.append("\r\n");
        sb.append("\t\tHalfBit_Delay();\t\r\n");
        sb.append("\t\tSet_SCL_High;\t\t\r\n");
        sb.append("\t\tHalfBit_Delay();\t\r\n");
        sb.append("    }\r\n");
        sb.append("\t\t\r\n");
        sb.append("\t// Get ACK from slave\r\n");
        // SDA is released high for the ninth clock so the slave can pull it low. The value sampled
        // there is returned: 0 for ACK, 1 for NACK.
        sb.append("\tSet_SCL_Low;\r\n");
        sb.append("    Set_SDA_High;\r\n");
        sb.append("    HalfBit_Delay();\r\n");
        sb.append("    Set_SCL_High;\r\n");
        sb.append("    HalfBit_Delay();\r\n");
        sb.append("\r\n");
        sb.append("\treturn SDA;\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        sb.append("unsigned char I2C_Read_Byte(void)\r\n");
        sb.append("{\r\n");
        sb.append("\tunsigned char i, d, RxData = 0;\r\n");
        sb.append("\r\n");
        sb.append("\tfor(i=0; i < 8;i++)\r\n");
        sb.append("\t{\r\n");
        sb.append("\t\tSet_SCL_Low;\t\t\t\t\t\r\n");
        sb.append("\t\tSet_SDA_High;\t\t\t\t\t\r\n");
        sb.append("\t\tHalfBit_Delay();\t            \r\n");
        sb.append("\t\tSet_SCL_High;\t\t\t\t\t\r\n");
        sb.append("\t\tHalfBit_Delay();\t\t        \r\n");
        // Each pass releases SDA high, raises SCL and samples SDA while the clock is high.
        sb.append("\t\td = SDA;\t\t\t\t\t    \r\n");
        // Received bits are placed most significant first, e.g. reads of 1,0,0,0,0,0,0,1 build
        // 0x81.
        sb.append("\t\tRxData = RxData|(d << (7-i));   \t\r\n");
        sb.append("\t\tHalfBit_Delay();\t\t        \r\n");
        sb.append("\t}\r\n");
        sb.append(" \r\n");
        sb.append("    return RxData;\t\r\n");
        sb.append("}\r\n");

        sb.append("void I2C_Write_n_bytes(unsigned char i2c_dev_adr_wr, unsigned char Address,unsigned char* pData,unsigned char NoOfBytes)\r\n");
        sb.append("{\r\n");
        sb.append("    unsigned int i;\r\n");
        sb.append("\r\n");
        sb.append("    I2C_Start();       \r\n");
        sb.append(";\r\n");
        sb.append("    // Wait until device is free\r\n");
        // A NACK (return 1) on the device address sends a new start and retries, so the routine
        // waits as long as the device keeps answering NACK.
        sb.append("    while(I2C_Write_Byte(i2c_dev_adr_wr) == 1)\r\n");
        sb.append("    {    I2C_Start();    }        \r\n");
        sb.append("\r\n");
        // Address is sent next, then NoOfBytes bytes from pData; the return values of these writes
        // are not used.
        sb.append("    I2C_Write_Byte(Address);     \r\n");
        sb.append("\r\n");
        sb.append("    for(i=0; i < NoOfBytes;i++)      \r\n");
        sb.append("        I2C_Write_Byte(pData[i]); \r\n");
        sb.append("\r\n");
        sb.append("    I2C_Stop();                \r\n");
        sb.append("}\r\n");

        sb.append("\r\n");
        sb.append("void I2C_Read_n_bytes(unsigned char i2c_dev_adr_wr, unsigned char Address, unsigned char* pData, unsigned int NoOfBytes)\r\n");

        sb.append("{\r\n");
        sb.append("    unsigned int i;\r\n");
        sb.append("\r\n");
        sb.append("    I2C_Start();                                    \r\n");
        sb.append("\r\n");
        sb.append("    // Wait until device is free\r\n");
        sb.append("    while(I2C_Write_Byte(i2c_dev_adr_wr) == 1)\r\n");
        sb.append("    {    I2C_Start();    }        \r\n");
        sb.append("\r\n");
        sb.append("    I2C_Write_Byte(Address);      \r\n");
        // The restart keeps control of the bus between writing Address and switching to read.
        sb.append("    I2C_ReStart();                \r\n");
        sb.append("\r\n");
        sb.append("    // Send i2c address of with read command   \r\n");
        // Adding 1 sets the low bit of the device address byte, the I2C read flag, so callers pass
        // the write form of the address.
        sb.append("    I2C_Write_Byte(i2c_dev_adr_wr+1);          \r\n");
        sb.append("\r\n");
        // The first byte is read before the loop. Each later byte is preceded by an ACK asking the
        // slave for another, which is why the loop starts at 1.
        sb.append("    pData[0] = I2C_Read_Byte();          \r\n");
        sb.append("\r\n");
        sb.append("    for(i=1; i < NoOfBytes;i++)             \r\n");
        sb.append("    {        \r\n");
        sb.append("        I2C_Send_ACK();                  \r\n");
        sb.append("        pData[i] = I2C_Read_Byte();      \r\n");
        sb.append("    }\r\n");
        sb.append("\r\n");
        sb.append("    // Make SCK low, so that slave can stop driving SDA pin\r\n");
        sb.append("    // Send a NACK to indicate read operation is complete\r\n");
        // After the last byte, a NACK instead of an ACK ends the read, and Stop then frees the
        // bus.
        sb.append("    I2C_Send_NACK();\r\n");
        sb.append("\r\n");
        sb.append("    // Send start bit and then stop bit to stop transmission\r\n");
        sb.append("    I2C_Stop();    \r\n");
        sb.append("}\r\n");

        sb.append("\r\n");

        //----------- source file write to disk ---
        TextFileWriter.writeFile(context, sb, sourceFullName);
        //----------- source file write to disk ---

        //update Media Scanner
        String[] paths = new String[2];
        paths[0] = sourceFullName;
        paths[1] = sourceFullName;
        CommonUtil.scanMediaFiles(context, paths);

        //add to global arraylist
        this.generatedFiles.add(sourceFullName);
    }

    public void generate() {
        if (devices.size() == 0)   //no device , no need to write template files
            return;

        writeHeader();
        writeSource();
    }

    /**
     * generate I2C function header file
     */
    public void writeHeader() {
        String headerFullName = app.getProjectFolder() + "/" + headerName;
        FileUtils.delete(headerFullName);

        StringBuilder sb = new StringBuilder();
        //---------------------- write header file contents ---------------------------
        sb.append("#ifndef " + guardName + "\r\n");
        sb.append("#define " + guardName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        // Expands to a call to delay5us, which sets the spacing between the SDA and SCL edges in
        // the source.
        sb.append("#define HalfBit_Delay()  { delay5us(); } \r\n");
        sb.append("\r\n");
        sb.append("// Define macros\r\n");
        // The source drives the lines mostly through these macros; I2C_Init and the byte reads use
        // SDA and SCL directly.
        sb.append("#define Set_SDA_Low    SDA = 0\r\n");
        sb.append("#define Set_SDA_High   SDA = 1\r\n");
        sb.append("#define Set_SCL_Low    SCL = 0\r\n");
        sb.append("#define Set_SCL_High   SCL = 1\r\n");

        sb.append("\r\n");
        //Write function prototypes
        sb.append("//Function Declarations\r\n");
        // These prototypes must match the definitions written by writeSource, including parameter
        // types, since both are built from separate hand-written strings.
        sb.append("void I2C_Init(void);\r\n");
        sb.append("void I2C_Start(void);\r\n");
        sb.append("void I2C_ReStart(void);\r\n");
        sb.append("void I2C_Stop(void);\r\n");
        sb.append("void I2C_Send_ACK(void);\r\n");
        sb.append("void I2C_Send_NACK(void);\r\n");
        sb.append("bit  I2C_Write_Byte(unsigned char);\r\n");
        sb.append("unsigned char I2C_Read_Byte(void);\r\n");
        sb.append("void I2C_Write_n_bytes(unsigned char i2c_dev_adr_wr, unsigned char Address,unsigned char* pData,unsigned char NoOfBytes);\r\n");
        sb.append("void I2C_Read_n_bytes(unsigned char i2c_dev_adr_wr, unsigned char Address, unsigned char* pData, unsigned int NoOfBytes);\r\n");

        sb.append("\r\n");
        sb.append("#endif\r\n");
        //---------------------- write header file contents ---------------------------

        TextFileWriter.writeFile(context, sb, headerFullName);

        //update Media Scanner
        String[] paths = new String[2];
        paths[0] = headerFullName;
        paths[1] = headerFullName;
        CommonUtil.scanMediaFiles(context, paths);

        //add to global arraylist
        this.generatedFiles.add(headerFullName);
    }

}
