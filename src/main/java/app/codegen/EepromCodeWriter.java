/*
 * Generates a C header and a C source file that drive 93C46-style serial EEPROMs over bit-banged
 * uwire lines, one function set per matching device. The constructor captures the device list, and
 * generate writes the header and then the source, but only when that list is non-empty. Both
 * writers build the whole text in a StringBuilder with CRLF line ends, write it to a fixed file
 * name in the project folder, and append that path to the caller's generatedFiles list. Every
 * generated function name is prefixed with the device label, so two devices with the same label
 * would produce duplicate C definitions.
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

public class EepromCodeWriter {
    /**
     * Type code passed to getDevicesByType. It is read only in the constructor, so changing it
     * after construction has no effect on the device list.
     */
    int deviceType = 14;
    /**
     * Header and source names come from ProjectTemplateFiles. Each file is written as the project
     * folder, a slash, and this name, so every writer instance targets the same two paths.
     */
    final String headerFileName = ProjectTemplateFiles.eepromUwireHeader;
    final String sourceFileName = ProjectTemplateFiles.eepromUwireSource;
    /**
     * Macro name used for the #ifndef/#define pair that wraps the generated header, so the header
     * can be included more than once without redefining its macros.
     */
    final String headerGuard = ProjectTemplateFiles.eepromUwireGuard;
    Context context;
    Myapp app;
    /**
     * Caller-owned list that this writer only appends to. Each call to writeHeader or writeSource
     * adds one path, so calling either one twice adds the same path twice.
     */
    ArrayList<String> generatedFiles;
    /**
     * Snapshot taken once in the constructor. Both writers loop over it, and generate uses its
     * size to decide whether to write anything at all.
     */
    ArrayList<DeviceData> devices;

    /**
     * Captures the matching devices once. Devices added to data later are not seen.
     */
    public EepromCodeWriter(Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        // Casting the application context fails with a ClassCastException if the application is
        // not a Myapp. The app is needed only to look up the project folder.
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        devices = data.getDevicesByType(deviceType);
    }


    /**
     * Overwrites the source file with the read, write, block and helper functions for every
     * device.
     */
    public void writeSource() {
        // The path is rebuilt on every call from the current project folder, so switching projects
        // between calls writes into the new folder.
        String file_path = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(file_path);

        StringBuilder sb = new StringBuilder();
        sb.append("// " + this.sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        // Forward declarations of the two helpers, because the read and write bodies below call
        // them before their definitions appear in the file. Calling writeSource directly with no
        // devices still writes a file containing only the title comment and the include.
        for (DeviceData device : devices) {
            String name = device.label;
            sb.append(String.format("void %s_shiftout_cmd(int command, unsigned char length);\r\n", name));
            sb.append(String.format("void %s_CheckBusy(void);\r\n", name));
        }
        sb.append("\r\n");

        // Each device gets its own copy of every function, including the shift and busy helpers.
        // Only the chip select pin is named label_CS, while uwire_DO, uwire_DI and uwire_SK are
        // the same names for all devices, so devices share the data and clock lines and differ
        // only by chip select.
        for (DeviceData device : devices) {
            String name = device.label;

            sb.append(String.format("//=====================================\r\n"));
            sb.append(String.format("// Organization : 128x8\r\n"));
            sb.append(String.format("// wr_addr : 0-127 (0-7f)\r\n"));
            sb.append(String.format("//=====================================\r\n"));
            sb.append(String.format("unsigned char %s_93c46_x8_read(int rd_addr)\r\n", name));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("       int i;    \r\n"));
            sb.append(String.format("       int rd_cmd;    \r\n"));
            sb.append(String.format("       unsigned char rd_word=0;\r\n"));
            sb.append(String.format("    \r\n"));
            // Masking to seven bits wraps out-of-range addresses. For example, 0x85 becomes 0x05,
            // so addresses above 127 reach low cells instead of failing.
            sb.append(String.format("      rd_addr = rd_addr & 0x007F;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    // INIT\r\n"));
            // Before CS is raised, DO is set high, CS is set low, and DI and SK are set low. This
            // gives the clock a known idle level for each transaction.
            sb.append(String.format("      uwire_DO = 1;\r\n", name));
            sb.append(String.format("      %s_CS = 0;\r\n", name));
            sb.append(String.format("      uwire_DI = 0;\r\n", name));
            sb.append(String.format("      uwire_SK = 0;\r\n", name));
            sb.append(String.format("        \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("       %s_CS=1;\r\n", name));
            // Worked example with READ_x8 = 0x0300 and address 5: 0x0300 | 5 = 0x0305, shifted
            // left 6 gives 0xC140. The ten significant bits now start at bit 15, which is where
            // shiftout_cmd reads the first bit.
            sb.append(String.format("       rd_cmd=(READ_x8 | rd_addr)<<6; \r\n"));
            sb.append(String.format("       %s_shiftout_cmd(rd_cmd, 10);\r\n", name));
            // Eight clock pulses each bring in one bit, sampled after SK goes low. Shifting
            // rd_word left before each OR builds the byte with the first received bit as the most
            // significant.
            sb.append(String.format("       for(i=0;i<8;i++)       \r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("           uwire_SK=1;\r\n", name));
            sb.append(String.format("           uwire_SK=0;\r\n", name));
            sb.append(String.format("           rd_word<<=1;\r\n"));
            sb.append(String.format("           if(uwire_DO==1)\r\n", name));
            sb.append(String.format("                  rd_word|=0x01; \r\n"));
            sb.append(String.format("    }    \r\n"));
            // Dropping CS ends the transaction, so the next call starts a fresh command.
            sb.append(String.format("    %s_CS=0; \r\n", name));
            sb.append(String.format("   return(rd_word);        \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));

            sb.append(String.format("//=====================================\r\n"));
            sb.append(String.format("// Organization : 128x8\r\n"));
            sb.append(String.format("// wr_addr : 0-127 (0-7f)\r\n"));
            sb.append(String.format("//=====================================\r\n"));
            // Writes one byte in a fixed order: ERASE on the cell, wait; WR_EN, CS toggle; WRITE
            // with the address and eight data bits, wait; then WR_DS. Each command except the data
            // bits is sent as a 10-bit frame, like the x8 read.
            sb.append(String.format("void %s_93c46_x8_write(int wr_addr,unsigned char wr_word)\r\n", name));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("       int i;    \r\n"));
            sb.append(String.format("       int wr_cmd;   \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("      wr_addr = wr_addr & 0x007F;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("        // INIT\r\n"));
            sb.append(String.format("      uwire_DO = 1;\r\n", name));
            sb.append(String.format("      %s_CS = 0;\r\n", name));
            sb.append(String.format("      uwire_DI = 0;\r\n", name));
            sb.append(String.format("      uwire_SK = 0;\r\n", name));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("       %s_CS=1;\r\n", name));
            // Same 10-bit framing as the x8 read, with ERASE_x8 ORed with the masked address and
            // shifted left 6.
            sb.append(String.format("       wr_cmd=(ERASE_x8 | wr_addr)<<6;  \r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd,10);\r\n", name));
            // CheckBusy toggles CS itself, so the CS low and high that follow start a new command
            // frame.
            sb.append(String.format("       %s_CheckBusy();    \r\n", name));
            sb.append(String.format("       %s_CS=0;\r\n", name));
            sb.append(String.format("       %s_CS=1;\r\n", name));
            sb.append(String.format("       wr_cmd=(WR_EN_x8 <<6);\r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd,10);    \r\n", name));
            sb.append(String.format("       %s_CS=0;\r\n", name));
            sb.append(String.format("       %s_CS=1;\r\n", name));
            sb.append(String.format("       wr_cmd=(WRITE_x8 |wr_addr)<<6;\r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd,10);\r\n", name));
            sb.append(String.format("       for(i=0;i<8;i++)        \r\n"));
            sb.append(String.format("    {\r\n"));
            // Data goes out most significant bit first. Testing 0x80 and then shifting wr_word
            // left puts each next bit in the tested position, and each bit is latched by an SK
            // high-low pulse.
            sb.append(String.format("           if(wr_word & 0x80)\r\n"));
            sb.append(String.format("              uwire_DI=1;\r\n", name));
            sb.append(String.format("           else \r\n"));
            sb.append(String.format("              uwire_DI=0;\r\n", name));
            sb.append(String.format("           uwire_SK=1;\r\n", name));
            sb.append(String.format("           uwire_SK=0;\r\n", name));
            sb.append(String.format("           wr_word<<=1;\r\n"));
            sb.append(String.format("    }    \r\n"));
            // The generated code waits after the data bits, then disables writes with WR_DS_x8 and
            // waits again before releasing CS.
            sb.append(String.format("       %s_CheckBusy(); \r\n", name));
            sb.append(String.format("       wr_cmd=(WR_DS_x8 <<6);\r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd,10);\r\n", name));
            sb.append(String.format("       %s_CheckBusy();\r\n", name));
            sb.append(String.format("       %s_CS=0;     \r\n", name));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("//=====================================\r\n"));
            sb.append(String.format("// Organization : 64x16\r\n"));
            sb.append(String.format("// rd_addr : 0-63 (0-3f)\r\n"));
            sb.append(String.format("//=====================================\r\n"));
            // The 16-bit variant works like the byte read but uses a six-bit address, 9-bit
            // commands, and sixteen data clocks. The result is returned in an int.
            sb.append(String.format("int %s_93c46_x16_read(int rd_addr)\r\n", name));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("       int i;    \r\n"));
            sb.append(String.format("       int rd_cmd;    \r\n"));
            sb.append(String.format("       int rd_word=0;\r\n"));
            sb.append(String.format("    \r\n"));
            // A six-bit mask wraps addresses. For example, 0x45 becomes 0x05.
            sb.append(String.format("      rd_addr = rd_addr & 0x003F;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("        // INIT\r\n"));
            sb.append(String.format("      uwire_DO = 1;\r\n", name));
            sb.append(String.format("      %s_CS = 0;\r\n", name));
            sb.append(String.format("      uwire_DI = 0;\r\n", name));
            sb.append(String.format("      uwire_SK = 0;\r\n", name));
            sb.append(String.format("    \r\n"));
            // This block repeats the DO high and CS low from the init above, then raises CS to
            // begin the command.
            sb.append(String.format("      uwire_DO=1; // set as input\r\n", name));
            sb.append(String.format("      %s_CS=0;\r\n", name));
            sb.append(String.format("      %s_CS=1;\r\n", name));
            // Worked example with READ = 0x0180 and address 3: 0x0183 shifted left 7 gives 0xC180.
            // Bit 8 of the nine-bit command lands on bit 15, matching the length of 9 passed next.
            sb.append(String.format("       rd_cmd=(READ|rd_addr)<<7;  \r\n"));
            sb.append(String.format("       %s_shiftout_cmd(rd_cmd,9);\r\n", name));
            // Sixteen clocks assemble the word first bit highest, using the same sample-then-shift
            // pattern as the byte read.
            sb.append(String.format("       for(i=0;i<16;i++)      \r\n"));
            sb.append(String.format("    {\r\n"));
            sb.append(String.format("            uwire_SK=1;\r\n", name));
            sb.append(String.format("           uwire_SK=0;\r\n", name));
            sb.append(String.format("           rd_word<<=1;\r\n"));
            sb.append(String.format("           if(uwire_DO==1)\r\n", name));
            sb.append(String.format("              rd_word|=0x0001; \r\n"));
            sb.append(String.format("    }    \r\n"));
            sb.append(String.format("    %s_CS=0; \r\n", name));
            sb.append(String.format("   return(rd_word);        \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));


            sb.append(String.format("//=====================================\r\n"));
            sb.append(String.format("// Organization : 64x16\r\n"));
            sb.append(String.format("// wr_addr : 0-63 (0-3f)\r\n"));
            sb.append(String.format("//=====================================\r\n"));
            // Word write follows the same ERASE, WR_EN, WRITE, WR_DS order as the byte write, but
            // with 9-bit frames shifted left 7 and sixteen data bits.
            sb.append(String.format("void %s_93c46_x16_write (int wr_addr,int wr_word)\r\n", name));
            sb.append(String.format("{ \r\n"));
            sb.append(String.format("       int i;  \r\n"));
            sb.append(String.format("       int wr_cmd;   \r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("      wr_addr = wr_addr & 0x003F;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("        // INIT\r\n"));
            sb.append(String.format("      uwire_DO = 1;\r\n", name));
            sb.append(String.format("      %s_CS = 0;\r\n", name));
            sb.append(String.format("      uwire_DI = 0;\r\n", name));
            sb.append(String.format("      uwire_SK = 0;\r\n", name));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("       %s_CS=1;\r\n", name));
            sb.append(String.format("       wr_cmd=(ERASE|wr_addr)<<7;  \r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd, 9);\r\n", name));
            sb.append(String.format("       %s_CheckBusy(); \r\n", name));
            sb.append(String.format("       %s_CS=0;\r\n", name));
            sb.append(String.format("       %s_CS=1;\r\n", name));
            sb.append(String.format("       wr_cmd=(WR_EN<<7);\r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd,9);    \r\n", name));
            sb.append(String.format("       %s_CS=0;\r\n", name));
            sb.append(String.format("       %s_CS=1;\r\n", name));
            sb.append(String.format("       wr_cmd=(WRITE|wr_addr)<<7;\r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd, 9);\r\n", name));
            sb.append(String.format("       for(i=0;i<16;i++)     \r\n"));
            sb.append(String.format("    {\r\n"));
            // The 0x8000 mask tests bit 15, so the word is sent most significant bit first as
            // wr_word shifts left.
            sb.append(String.format("           if(wr_word & 0x8000)\r\n"));
            sb.append(String.format("              uwire_DI=1;\r\n", name));
            sb.append(String.format("           else \r\n"));
            sb.append(String.format("              uwire_DI=0;\r\n", name));
            sb.append(String.format("           uwire_SK=1;\r\n", name));
            sb.append(String.format("           uwire_SK=0;\r\n", name));
            sb.append(String.format("           wr_word<<=1;\r\n"));
            sb.append(String.format("    }    \r\n"));
            sb.append(String.format("       %s_CheckBusy(); \r\n", name));
            sb.append(String.format("       wr_cmd=(WR_DS<<7);\r\n"));
            sb.append(String.format("       %s_shiftout_cmd(wr_cmd, 9 );\r\n", name));
            sb.append(String.format("       %s_CheckBusy();\r\n", name));
            sb.append(String.format("       %s_CS=0;     \r\n", name));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));


            // Sends the first length bits of command, reading each one at bit 15 and then shifting
            // left. Callers must left-align the command, which is why the byte functions shift by
            // 6 and send 10 bits while the word functions shift by 7 and send 9.
            sb.append(String.format("void %s_shiftout_cmd(int command, unsigned char length)\r\n", name));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("      int i;\r\n"));
            sb.append(String.format("      for(i=0; i < length;i++)   \r\n"));

            sb.append(String.format("    {\r\n"));
            // For each bit, DI is set before SK rises, and SK returns low before the next bit. The
            // line therefore idles low between calls.
            sb.append(String.format("           if(command & 0x8000)\r\n"));
            sb.append(String.format("                 uwire_DI=1;\r\n", name));
            sb.append(String.format("           else\r\n"));
            sb.append(String.format("             uwire_DI=0;    \r\n", name));
            sb.append(String.format("           uwire_SK=1;\r\n", name));
            sb.append(String.format("           uwire_SK=0;\r\n", name));
            sb.append(String.format("           command<<=1;   \r\n"));
            sb.append(String.format("    }  \r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));


            // Pulses CS low and then high, and spins until DO reads 1. The loop has no limit, so
            // it returns only once the device drives DO high.
            sb.append(String.format("void %s_CheckBusy(void)\r\n", name));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("    %s_CS=0;\r\n", name));
            sb.append(String.format("      %s_CS=1;\r\n", name));
            sb.append(String.format("      while(uwire_DO==0)\r\n", name));
            sb.append(String.format("        ;\r\n"));
            sb.append(String.format("} \r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));


            sb.append(String.format("\r\n"));
            sb.append(String.format("//======================================\r\n"));
            sb.append(String.format("// Organization : 128x8\r\n"));
            sb.append(String.format("// address : 00 ~ 7F (0-127)\r\n"));
            sb.append(String.format("//======================================\r\n"));
            // Block read that calls the single-byte read once per element, starting at address8.
            // Because each read masks its address, address 126 with length 4 reads cells 126, 127,
            // 0 and 1. A length of zero or less reads nothing.
            sb.append(String.format("void %s_93c46_x8_read_n( int address8,unsigned char *pBuf, int length)\r\n", name));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("     int i;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("     for (i=0; i < length; i++)\r\n"));
            sb.append(String.format("       pBuf[i] =  %s_93c46_x8_read(address8 + i);\r\n", name));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("//======================================\r\n"));
            sb.append(String.format("// Organization : 128x8\r\n"));
            sb.append(String.format("// address : 00 ~ 7F (0-127)\r\n"));
            sb.append(String.format("//======================================\r\n"));
            // Block write in the same pattern, one full erase, enable, write and disable cycle per
            // byte. Addresses wrap past 127 in the same way, through the mask in the single write.
            sb.append(String.format("void %s_93c46_x8_write_n( int address8,unsigned char *pBuf, int length)\r\n", name));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("     int i;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("     for (i=0; i < length; i++)\r\n"));
            sb.append(String.format("       %s_93c46_x8_write (address8 + i, pBuf[i] );\r\n", name));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));

            sb.append(String.format("//======================================\r\n"));
            sb.append(String.format("// Organization : 64 x 16\r\n"));
            sb.append(String.format("// address : 00 ~ 3F (0-63)\r\n"));
            sb.append(String.format("//======================================\r\n"));
            // Word block read. Through the six-bit mask, address 62 with length 3 reads cells 62,
            // 63 and 0, and pBuf must hold at least length ints.
            sb.append(String.format("void %s_93c46_x16_read_n( int address16,int *pBuf, int length)\r\n", name));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("     int i;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("     for (i=0; i < length; i++)\r\n"));
            sb.append(String.format("       pBuf[i] =  %s_93c46_x16_read(address16 + i); \r\n", name));
            sb.append(String.format("}\r\n"));
            sb.append(String.format("\r\n"));
            sb.append(String.format("\r\n"));

            sb.append(String.format("\r\n"));
            sb.append(String.format("//======================================\r\n"));
            sb.append(String.format("// Organization : 64 x 16\r\n"));
            sb.append(String.format("// address : 00 ~ 3F (0-63)\r\n"));
            sb.append(String.format("//======================================\r\n"));
            // Word block write, one full single-word cycle per element, with the same address wrap
            // as the block read.
            sb.append(String.format("void %s_93c46_x16_write_n( int address16,int *pBuf, int length)\r\n", name));
            sb.append(String.format("{\r\n"));
            sb.append(String.format("     int i;\r\n"));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("     for (i=0; i < length; i++)\r\n"));
            sb.append(String.format("       %s_93c46_x16_write (address16 + i, pBuf[i] );\r\n", name));
            sb.append(String.format("    \r\n"));
            sb.append(String.format("}\r\n"));
        }

        sb.append("\r\n");

        // The file is written only after the whole text is built, so it receives one complete
        // buffer instead of partial output.
        TextFileWriter.writeFile(context, sb, file_path);

        // The same path is passed twice to the media scan. The path is then recorded so the caller
        // can list the generated source.
        CommonUtil.scanMediaFiles(context, new String[]{file_path, file_path});
        generatedFiles.add(file_path);
    }

    /**
     * Writes nothing and adds no paths when the project has no matching device.
     */
    public void generate() {
        // With an empty device list, the method returns before either writer runs, so
        // generatedFiles is left unchanged.
        if (devices.size() == 0)
            return;
        // The header is written first, so generatedFiles gets the header path before the source
        // path.
        writeHeader();
        writeSource();
    }

    /**
     * Builds the header: shared command macros written once, then prototypes for each device's
     * read and write functions. The shift and busy helpers get no prototypes here, so they are
     * declared only inside the generated source.
     */
    public void writeHeader() {
        String file_path = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(file_path);

        StringBuilder sb = new StringBuilder();
        // The guard wraps everything up to the #endif that closes the buffer, including the
        // include of prj.h.
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");


        // These 9-bit command codes are used by the word functions, which OR in a six-bit address.
        // They are written once, outside the device loop, so all devices share them.
        sb.append("// 93C46 9bit  64x16\r\n");
        sb.append("#define READ    0x0180    // xxxxxxx1, 10,A5-A0 \r\n");
        sb.append("#define WR_EN   0x0130    // xxxxxxx1, 0011xxxx \r\n");
        sb.append("#define WRITE   0x0140    // xxxxxxx1, 01,A5-A0\r\n");
        sb.append("#define WR_ALL  0x0110    // xxxxxxx1, 0001xxxxx \r\n");
        sb.append("#define WR_DS   0x0100    // xxxxxxx1, 0000xxxxx\r\n");
        sb.append("#define ERASE   0x01c0    // xxxxxxx1, 11,A5-A0 \r\n");
        sb.append("#define ER_ALL  0x0120    // xxxxxxx1, 0010xxxxxx \r\n");
        sb.append("\r\n");

        // These 10-bit command codes are used by the byte functions, which OR in a seven-bit
        // address and shift left 6.
        sb.append("// 93c46 128x8  \r\n");
        sb.append("#define READ_x8    0x0300    // xxxxxx11, 0,A6-A0 \r\n");
        sb.append("#define WR_EN_x8   0x0260    // xxxxxx10, 011xxxx \r\n");
        sb.append("#define WRITE_x8   0x0280    // xxxxxx10, 1,A6-A0\r\n");
        sb.append("#define WR_ALL_x8  0x0220    // xxxxxx10, 001xxxxx \r\n");
        sb.append("#define WR_DS_x8   0x0200    // xxxxxx10, 000xxxxx\r\n");
        sb.append("#define ERASE_x8   0x0380    // xxxxxx11, 1,A7-A0 \r\n");
        sb.append("#define ER_ALL_x8  0x0240    // xxxxxx10, 010xxxxxx \r\n");
        sb.append("\r\n");

        // Prototypes are emitted per device label to match the definitions in writeSource. Their
        // parameter names differ from the definitions, which C permits.
        for (DeviceData device : devices) {
            String name = device.label;
            sb.append("// organization 64x16\r\n");
            sb.append(String.format("void %s_93c46_x16_read_n ( int eeprom_address16,int *pBuf, int length);\r\n", name));
            sb.append(String.format("void %s_93c46_x16_write_n( int eeprom_address16,int *pBuf, int length);\r\n", name));
            sb.append("\r\n");

            sb.append("// organization 128x8\r\n");
            sb.append(String.format("void %s_93c46_x8_read_n ( int eeprom_address8, unsigned char *pBuf, int length);\r\n", name));
            sb.append(String.format("void %s_93c46_x8_write_n( int eeprom_address8, unsigned char *pBuf, int length);\r\n", name));
            sb.append("\r\n");
            sb.append("\r\n");

            sb.append(String.format("int  %s_93c46_x16_read  (int rd_addr);\r\n", name));
            sb.append(String.format("void %s_93c46_x16_write (int wr_addr,int wr_word);\r\n", name));
            sb.append("\r\n");

            sb.append(String.format("unsigned char %s_93c46_x8_read(int rd_addr);\r\n", name));
            sb.append(String.format("void          %s_93c46_x8_write(int wr_addr,unsigned char wr_word);\r\n", name));
            sb.append("\r\n");
        }
        sb.append("#endif \r\n");

        // As in writeSource, the whole buffer is written at once, then the path is scanned and
        // appended to generatedFiles.
        TextFileWriter.writeFile(context, sb, file_path);

        CommonUtil.scanMediaFiles(context, new String[]{file_path, file_path});
        generatedFiles.add(file_path);
    }
}
