/*
 * Generates a C driver for SPI EEPROM chips as one header and one source file in the project
 * folder, with a set of functions per device whose names start with that device's label. The
 * constructor looks up the devices once. generateFiles then writes the header and then the source,
 * but only when at least one device exists. appendInitCalls lets other generator code insert each
 * device's init and unprotect calls into its own output. Each writer rebuilds its file from
 * scratch, passes it to a media scan and appends its path to the shared generatedFiles list; all
 * generated text uses CRLF line endings.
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
 * Generates the SPI EEPROM driver header and source files for the project
 */
public class SpiEepromCodeWriter
{
    /**
     * Type code passed to the database lookup in the constructor; only devices stored with this
     * code get driver functions.
     */
    int deviceType = 15;
    final String headerFileName = ProjectTemplateFiles.eepromSpiHeader;
    final String sourceFileName = ProjectTemplateFiles.eepromSpiSource;
    final String includeGuard = ProjectTemplateFiles.eepromSpiGuard;
    Myapp app;
    Context context;
    /**
     * List owned by the caller and shared with other writers; each call to writeHeader or
     * writeSourceFile appends the full path of the file it has just written.
     */
    ArrayList<String> generatedFiles;
    /**
     * Snapshot of the matching devices taken once in the constructor, so devices added to the
     * database afterwards are not picked up by this instance.
     */
    ArrayList<DeviceData> devices;

    /**
     * @param context        context
     * @param db             all device data
     * @param generatedFiles array for file names
     */
    public SpiEepromCodeWriter(Context context, C8051_Data db, ArrayList<String> generatedFiles)
    {
        // The application object supplies the project folder that both writers save into; the cast
        // requires the application class to be Myapp.
        app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        devices = db.getDevicesByType(deviceType);
    }

    /**
     * Append the SPI init and unprotect calls for each SPI EEPROM device
     *
     * @param spaceCount line starting spaces count
     * @param sb         return string
     */
    public void appendInitCalls(int spaceCount, StringBuilder sb)
    {
        // Built by repeated concatenation; a spaceCount of zero or less leaves it empty, so the
        // emitted lines start at column zero.
        String indent = "";

        for (int i = 0; i < spaceCount; i++)
            indent += " ";
        // Emits two lines per device, in list order, and nothing when there are no devices. For
        // label EE1 and spaceCount 4 it produces "    EE1_SPI_Init() ;" followed by "
        // EE1_SPI_Unprotect_block();".
        for (DeviceData d : devices)
        {
            sb.append(indent + String.format("%s_SPI_Init() ;\r\n", d.label));
            sb.append(indent + String.format("%s_SPI_Unprotect_block();\r\n", d.label));
        }
    }

    /**
     * Write the SPI EEPROM source file for all SPI EEPROM devices
     */
    public void writeSourceFile()
    {
        // Path is the project folder plus the template file name; any existing file there is
        // deleted first, so the content is always regenerated in full.
        String filepath = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(filepath);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        // Each device contributes a block of eight functions, all prefixed with its label and
        // driving its own label_CS line, so several chips can share the SPI bus.
        for (DeviceData d : devices)
        {
            String label = d.label;

            // Init drives the chip-select high, which deselects the chip, before the shared SPI
            // bus is initialised.
            sb.append(String.format("void %s_SPI_Init(void) \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_CS  = 1; \r\n", label));
            sb.append(String.format("    SPI_Init(); \r\n"));
            sb.append(String.format("} \r\n"));

            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            // Polls the status register. Each pass selects the chip, sends the read-status
            // command, reads one byte and deselects it again. The loop ends once bit 0 of the
            // status is clear and has no timeout.
            sb.append(String.format("void %s_SPI_Busy_Wait() \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char status = 0x00; \r\n"));
            sb.append(String.format("      \r\n"));
            sb.append(String.format("    // while chip busy , wait \r\n"));
            sb.append(String.format("    while (1) // bit 0 \r\n"));
            sb.append(String.format("    { \r\n"));
            sb.append(String.format("        %s_CS = 0; \r\n", label));
            sb.append(String.format("        SPI_WriteByte(SPI_RDSR_CMD); \r\n"));
            sb.append(String.format("        status = SPI_ReadByte(); \r\n"));
            sb.append(String.format("        %s_CS = 1; \r\n", label));
            sb.append(String.format("        if ((status & 0x01) == 0) //  nRdy \r\n"));
            sb.append(String.format("            break; \r\n"));
            sb.append(String.format("    }     \r\n"));
            sb.append(String.format("} \r\n"));

            sb.append(String.format(" \r\n"));
            // Sends the write-enable command in its own chip-select frame. The high-then-low step
            // before it and the low-then-high step after it mark the start and the end of the
            // transfer. Unprotect_block and Write_EE both call this before sending their own
            // command.
            sb.append(String.format("void %s_SPI_Write_Enable_EE() \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    // write enable command \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_WREN_CMD);  \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("} \r\n"));

            sb.append(String.format(" \r\n"));
            // After enabling writes, sends the write-status command with
            // SPI_STATUS_NO_PROTECT_BLOCK (0x00) to clear block protection, then waits 5 ms before
            // returning.
            sb.append(String.format("void  %s_SPI_Unprotect_block() \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    %s_SPI_Write_Enable_EE();   \r\n", label));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    // write status to unprotect area \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_WRSR_CMD);  \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_STATUS_NO_PROTECT_BLOCK);  \r\n"));
            sb.append(String.format("  \r\n"));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("       \r\n"));
            sb.append(String.format("    delay_ms(5); \r\n"));
            sb.append(String.format("}  \r\n"));

            sb.append(String.format(" \r\n"));
            // Writes one byte in this order: write enable, then the command, the address bytes
            // from most to least significant, the data byte and a deselect. It ends with a fixed 6
            // ms wait instead of calling Busy_Wait.
            sb.append(String.format("void %s_SPI_Write_EE (int spi_eeprom_type, unsigned long adr , unsigned char ch) \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char a8 = 0x00; \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    %s_SPI_Write_Enable_EE(); \r\n", label));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("     \r\n"));
            // Types below EEPROM_25080 send a single address byte, so the 512-byte 25040 carries
            // the extra address bit in the command. For adr 300 the command is 0x02 | 0x08 = 0x0A
            // and the address byte sent is 300 & 0xFF = 44.
            sb.append(String.format("    if (spi_eeprom_type == EEPROM_25040 && adr > 255) \r\n"));
            sb.append(String.format("        a8 = 0x08; \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_WRITE_CMD | a8); \r\n"));
            sb.append(String.format("         \r\n"));
            sb.append(String.format("    // 3 bytes address \r\n"));
            // Address width follows the numeric order of the type codes in the header. Codes 11
            // and up send three bytes, codes 4 to 10 send two and codes 1 to 3 send one. For
            // EEPROM_25256 and adr 0x1234 the bytes sent are 0x12 and then 0x34.
            sb.append(String.format("    if (spi_eeprom_type >=EEPROM_25M01) \r\n"));
            sb.append(String.format("        SPI_WriteByte( (unsigned char ) (adr >> 16) );     \r\n"));
            sb.append(String.format("         \r\n"));
            sb.append(String.format("    // 2 bytes address \r\n"));
            sb.append(String.format("    if (spi_eeprom_type >=EEPROM_25080) \r\n"));
            sb.append(String.format("        SPI_WriteByte( (unsigned char ) (adr >> 8) );   \r\n"));
            sb.append(String.format("         \r\n"));
            sb.append(String.format("    SPI_WriteByte( (unsigned char ) adr ); \r\n"));
            sb.append(String.format("    SPI_WriteByte(ch); \r\n"));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("        \r\n"));
            sb.append(String.format("    // write cycle time \r\n"));
            sb.append(String.format("    delay_ms(6); \r\n"));
            sb.append(String.format("} \r\n"));

            sb.append(String.format(" \r\n"));
            // Uses the same select, command and address sequence as Write_EE, but with the read
            // command and no write enable or delay. The byte is clocked in with SPI_ReadByte
            // before the chip is deselected.
            sb.append(String.format("unsigned char %s_SPI_Read_EE(int spi_eeprom_type, unsigned long adr ) \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    unsigned char a8 = 0x00; \r\n"));
            sb.append(String.format("    unsigned char ch = 0x00; \r\n"));
            sb.append(String.format("        \r\n"));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    if (spi_eeprom_type == EEPROM_25040 && adr > 255) \r\n"));
            sb.append(String.format("        a8 = 0x08; \r\n"));
            sb.append(String.format("    SPI_WriteByte(SPI_READ_CMD | a8); \r\n"));
            sb.append(String.format("      \r\n"));
            sb.append(String.format("    // 3 bytes address \r\n"));
            sb.append(String.format("    if (spi_eeprom_type >=EEPROM_25M01) \r\n"));
            sb.append(String.format("        SPI_WriteByte( (unsigned char ) (adr >> 16) );      \r\n"));
            sb.append(String.format("         \r\n"));
            sb.append(String.format("    // 2 bytes address \r\n"));
            sb.append(String.format("    if (spi_eeprom_type >=EEPROM_25080) \r\n"));
            sb.append(String.format("        SPI_WriteByte( (unsigned char ) (adr >> 8) );   \r\n"));
            sb.append(String.format("         \r\n"));
            sb.append(String.format("    SPI_WriteByte( (unsigned char ) adr ); \r\n"));
            sb.append(String.format("      \r\n"));
            sb.append(String.format("    ch = SPI_ReadByte(); \r\n"));
            sb.append(String.format("    %s_CS = 0; \r\n", label));
            sb.append(String.format("    %s_CS = 1; \r\n", label));
            sb.append(String.format("    return ch; \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("} \r\n"));

            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            // Reads length bytes starting at adr, with one full addressed transaction per byte.
            // Because length is an unsigned char a call covers at most 255 bytes, and a length of
            // 0 reads nothing.
            sb.append(String.format("void %s_SPI_Read_EE_n( int spi_eeprom_type, unsigned long adr , unsigned char *pBuf, unsigned char length) \r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    int i; \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    for (i=0; i < length; i++) \r\n"));
            sb.append(String.format("       pBuf[i] =  %s_SPI_Read_EE(spi_eeprom_type, adr + i); \r\n", label));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("} \r\n"));

            sb.append(String.format(" \r\n"));
            sb.append(String.format(" \r\n"));
            // Writes byte by byte through Write_EE, so every byte pays for its own write enable
            // and 6 ms wait; 16 bytes take at least 96 ms.
            sb.append(String.format("void %s_SPI_Write_EE_n( int spi_eeprom_type, unsigned long adr , unsigned char *pBuf, unsigned char  length)\r\n", label));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("    int i; \r\n"));
            sb.append(String.format("     \r\n"));
            sb.append(String.format("    for (i=0; i < length; i++) \r\n"));
            sb.append(String.format("       %s_SPI_Write_EE(spi_eeprom_type, adr + i, pBuf[i] ); \r\n", label));
            sb.append(String.format("  \r\n"));
            sb.append(String.format("} \r\n"));

            sb.append("\r\n");
        }

        // The file is written only once the text for all devices has been built.
        TextFileWriter.writeFile(context, sb, filepath);
        String[] paths = new String[2];
        paths[0] = filepath;
        paths[1] = filepath;

        CommonUtil.scanMediaFiles(context, paths);
        // The path is recorded only after the file has been written and scanned.
        generatedFiles.add(filepath);
    }

    /**
     * Generate the header and source files, if any SPI EEPROM device exists
     */
    public void generateFiles()
    {
        // With no devices neither writer runs, so no path is added to generatedFiles. Files left
        // from an earlier run are not deleted either, because the deletes happen inside the
        // writers.
        if (devices.size() == 0) return;
        writeHeader();
        writeSourceFile();
    }

    /**
     * Write the SPI EEPROM header file
     */
    public void writeHeader()
    {
        // The old header is deleted so that it is regenerated in full.
        String filepath = app.getProjectFolder() + "/" + headerFileName;   //save to project folder
        FileUtils.delete(filepath);

        StringBuilder sb = new StringBuilder();
        // The guard name comes from the project template constants, and the same name is used for
        // #ifndef and #define so the header body is processed only once per compilation unit.
        sb.append("#ifndef " + includeGuard + "\r\n");
        sb.append("#define " + includeGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        sb.append("// support SPI EEPROM \r\n");
        sb.append("// e.g. eepromType = EEPROM_25010 \r\n");
        sb.append("//=========================== \r\n");
        // Type codes rise with capacity. The generated read and write functions compare them with
        // == and >=, so these values decide how many address bytes each chip gets.
        sb.append("#define   EEPROM_25010    1     // 128 bytes \r\n");
        sb.append("#define   EEPROM_25020    2     // 256 bytes \r\n");
        sb.append("#define   EEPROM_25040    3     // 512 bytes \r\n");
        sb.append("#define   EEPROM_25080    4     // 1 kB \r\n");
        sb.append("#define   EEPROM_25160    5     // 2 kB \r\n");
        sb.append("#define   EEPROM_25320    6     // 4 kB \r\n");
        sb.append("#define   EEPROM_25640    7     // 8 kB \r\n");
        sb.append("#define   EEPROM_25128    8     // 16 kB \r\n");
        sb.append("#define   EEPROM_25256    9     // 32 kB \r\n");
        sb.append("#define   EEPROM_25512   10     // 64 kB \r\n");
        sb.append("#define   EEPROM_25M01   11     // 128 kB \r\n");
        sb.append("#define   EEPROM_25M02   12     // 256 kB \r\n");
        sb.append(" \r\n");

        sb.append("// SPI EEPROM command \r\n");
        // Opcodes sent as the first byte of a transfer; the generated read and write functions OR
        // 0x08 into the read and write opcodes for a 25040 address above 255.
        sb.append("#define SPI_WREN_CMD   0x06\t// xxxx x110 , write enable \r\n");
        sb.append("#define SPI_WRDI_CMD   0x04 // xxxx x100 , write disable \r\n");
        sb.append("#define SPI_RDSR_CMD   0x05 // xxxx x101 , read status \r\n");
        sb.append("#define SPI_WRSR_CMD   0x01 // xxxx x001 , write status \r\n");
        sb.append("#define SPI_READ_CMD   0x03 // xxxx x011 , read \r\n");
        sb.append("#define SPI_WRITE_CMD  0x02 // xxxx x010 , write \r\n");
        sb.append(" \r\n");

        // Status byte that Unprotect_block writes to clear block protection.
        sb.append("#define SPI_STATUS_NO_PROTECT_BLOCK\t 0x00 \r\n");
        sb.append(" \r\n");
        sb.append("\r\n");

        // create function prototype

        for (DeviceData d : devices)
        {
            // Prototypes cover six of the eight functions generated per device. Busy_Wait and
            // Write_Enable_EE get none, and in the source Write_Enable_EE is defined before the
            // functions that call it.
            String label = d.label;

            sb.append(String.format("void          %s_SPI_Init(void) ; \r\n", label));
            sb.append(String.format("void          %s_SPI_Unprotect_block(); \r\n", label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("void          %s_SPI_Write_EE(int spi_eeprom_type, unsigned long adr , unsigned char ch); \r\n", label));
            sb.append(String.format("void          %s_SPI_Write_EE_n(int spi_eeprom_type, unsigned long adr , unsigned char *pBuf, unsigned char length); \r\n", label));
            sb.append(String.format(" \r\n"));
            sb.append(String.format("unsigned char %s_SPI_Read_EE(int spi_eeprom_type, unsigned long adr ); \r\n", label));
            sb.append(String.format("void          %s_SPI_Read_EE_n(int spi_eeprom_type, unsigned long adr,  unsigned char *pBuf, unsigned char length); \r\n", label));
            sb.append("\r\n");
        }

        // Closes the include guard opened at the top of the header.
        sb.append("#endif \r\n");

        TextFileWriter.writeFile(context, sb, filepath);
        String[] paths = new String[2];
        paths[0] = filepath;
        paths[1] = filepath;
        CommonUtil.scanMediaFiles(context, paths);

        // Added after the scan, the same way as the source file path.
        generatedFiles.add(filepath);
    }

}
