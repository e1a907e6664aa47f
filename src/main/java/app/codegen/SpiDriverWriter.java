/*
 * Generates a bit-banged SPI driver as a C header and source pair, using fixed pin names spi_SCK,
 * spi_SI and spi_SO. The devices of group 15 only decide whether anything is written: generate()
 * returns early when there are none, and the emitted text is identical whatever devices exist. The
 * header is written first; each file replaces the old one, is passed to the media scan and has its
 * path added to generatedFiles.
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

public class SpiDriverWriter {
    final String headerFileName = ProjectTemplateFiles.spiHeader;
    final String sourceFileName = ProjectTemplateFiles.spiSource;
    final String headerGuard = ProjectTemplateFiles.spiGuard;
    Myapp app;
    Context context;
    ArrayList<String> generatedFiles;
    ArrayList<DeviceData> devices;

    public SpiDriverWriter(Context context, C8051_Data database, ArrayList<String> generatedFiles) {
        this.app = (Myapp) context.getApplicationContext();
        this.context = context;
        this.generatedFiles = generatedFiles;
        // Queried by group rather than type, and only the list's size is ever used.
        devices = database.getDevicesByGroup(15);
    }

    public void writeSource() {
        String src_filename = app.getProjectFolder() + "/" + sourceFileName;
        FileUtils.delete(src_filename);

        StringBuilder sb = new StringBuilder();

        sb.append("// " + sourceFileName + "\r\n\r\n");
        sb.append("#include \"prj.h\"\r\n\r\n");

        // Init drives all three lines high; WriteByte also leaves SCK high afterwards, while
        // ReadByte leaves it low.
        sb.append("void SPI_Init(void)\r\n");  //spi_init
        sb.append("{\r\n");
        sb.append("    spi_SCK = 1;\r\n");  // clock 高电平   1
        sb.append("    spi_SI  = 1;\r\n");
        sb.append("    spi_SO  = 1;\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        sb.append("\r\n");
        sb.append("// MSB first\r\n");// send  MSB first
        sb.append("void SPI_WriteByte(unsigned char ch)\r\n");
        sb.append("{\r\n");
        sb.append("    unsigned char i;\r\n");
        sb.append("    \r\n");
        // Each pass shifts ch left, copies CY to SI, then pulses SCK low and back high; eight
        // passes send the byte most significant bit first.
        sb.append("    for (i=0; i<8 ;i++)\r\n");   //  8bit
        sb.append("    {\r\n");
        sb.append("        ch <<=1 ; // shift to CY\r\n");
        sb.append("        spi_SI = CY; \r\n");
        sb.append("        spi_SCK = 0;\r\n");
        sb.append("         \r\n");
        sb.append("        spi_SCK = 1;\r\n");
        sb.append("    }   \r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        sb.append("unsigned char SPI_ReadByte()\r\n");  //  8bit
        sb.append("{\r\n");
        sb.append("    unsigned i, ch = 0x00;\r\n");
        sb.append("    \r\n");
        sb.append("    spi_SO = 1; // set it to input\r\n");
        sb.append("    \r\n");
        // Each pass raises then lowers SCK and shifts the sampled SO level into the low bit, so
        // the first bit read ends up as bit 7; reading 1,0,0,0,0,0,0,1 returns 0x81.
        sb.append("    for (i=0; i<8; i++)\r\n");
        sb.append("    {\r\n");
        sb.append("        spi_SCK =1;\r\n");
        sb.append("        spi_SCK = 0;\r\n");
        sb.append("        ch = (ch << 1 ) | spi_SO;\r\n");
        sb.append("    }\r\n");
        sb.append("    return ch;\r\n");
        sb.append("}\r\n");
        sb.append("\r\n");

        TextFileWriter.writeFile(context, sb, src_filename);

        String[] filename_ary = new String[2];
        filename_ary[0] = src_filename;
        filename_ary[1] = src_filename;
        CommonUtil.scanMediaFiles(context, filename_ary);
        generatedFiles.add(src_filename);
    }

    public void generate() {
        if (devices.size() == 0) {
            return;
        }

        writeHeader();
        writeSource();
    }

    public void writeHeader() {
        String header_filename = app.getProjectFolder() + "/" + headerFileName;
        FileUtils.delete(header_filename);
        StringBuilder sb = new StringBuilder();
        sb.append("#ifndef " + headerGuard + "\r\n");
        sb.append("#define " + headerGuard + "\r\n\r\n");

        sb.append("#include \"prj.h\"\r\n\r\n");

        // The prototypes carry no device prefix, matching the single set of functions in the
        // source.
        sb.append("void SPI_Init();\r\n");

        sb.append("void SPI_WriteByte(unsigned char ch);\r\n");
        sb.append("unsigned char SPI_ReadByte();\r\n");
        sb.append("\r\n");
        sb.append("#endif\r\n");

        TextFileWriter.writeFile(context, sb, header_filename);

        String[] filename_ary = new String[2];
        filename_ary[0] = header_filename;
        filename_ary[1] = header_filename;
        CommonUtil.scanMediaFiles(context, filename_ary);
        generatedFiles.add(header_filename);
    }
}
