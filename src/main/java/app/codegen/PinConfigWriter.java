/*
 * Builds a C header that declares 8051 sbit and sfr names for every device pin, then writes it
 * into the project folder. writePinConfigFile emits the guard, the prj.h include and a 40-pin
 * diagram comment. It then appends the result of buildAllPinDeclarations, which walks data.devices
 * in order and calls buildDevicePinDeclarations for each. The three *_written counters are shared
 * across those per-device calls: once one device has emitted I2C, uwire or SPI pins, the matching
 * pins of later devices are skipped. The counters are only ever set, so building a second time on
 * the same instance omits those bus pins.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.db.PinData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;

import java.util.ArrayList;

public class PinConfigWriter {
    Myapp app;
    Context context;
    ArrayList<String> generatedFiles;
    C8051_Data data;

    /**
     * Each counter is 0 until a device with pins of that bus has been processed, then 1.
     * buildDevicePinDeclarations reads them to skip repeats.
     */
    int i2c_written = 0;
    int spi_written = 0;
    int uwire_written = 0;

    public PinConfigWriter(Myapp app, Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        this.app = app;
        this.context = context;
        this.data = data;
        this.generatedFiles = generatedFiles;
    }



    /**
     * Build all pin declarations for pin_config.h
     *
     * @return all pin declarations as string
     */
    public String buildAllPinDeclarations() {
        StringBuilder s = new StringBuilder();

        // The separator goes before every device except the first, even when a device yields no
        // text, so an empty device still leaves a blank line.
        for (int i = 0; i < data.devices.size(); i++) {
            if (i != 0) s.append("\r\n");     // newline for each different device
            String text = buildDevicePinDeclarations(data.devices.get(i));
            if (text.length() != 0) {
                s.append(text);
            }
        }
        return s.toString();
    }

    /**
     * Build pin declarations for one device for pin_config.h
     *
     * @param d device to be processed
     * @return  all pin declarations for per single device
     */
    public String buildDevicePinDeclarations(DeviceData d) {
        // Each pin is first tested for bus names, which may skip it. A pinNumber of -1 then
        // selects placeholder output instead of real port numbers. bitWidth chooses between one
        // sbit, four nibble sbits or one sfr.
        StringBuilder s = new StringBuilder();
        boolean i2c = false;
        boolean uwire = false;
        boolean spi = false;
        // loop through all its pins
        for (int i = 0; i < d.pins.size(); i++) {
            PinData pd = d.pins.get(i);
            // True for every device whose pin count is not exactly one. In the single-pin case a
            // 1-bit pin is named by the device label alone.
            boolean multi_pin = d.pins.size() != 1;
            String name = d.label;

            // Names are compared ignoring case. The counters change only after this loop, so every
            // bus pin of the first device that has them is written, and only later devices skip
            // them.
            if (pd.name.compareToIgnoreCase("SCL") == 0 || pd.name.compareToIgnoreCase("SDA") == 0) {
                if (i2c_written != 0) continue;  // not write i2c more than once
                i2c = true;
            } else if (pd.name.compareToIgnoreCase("uwire_SK") == 0 || pd.name.compareToIgnoreCase("uwire_DI") == 0 || pd.name.compareToIgnoreCase("uwire_DO") == 0) {
                if (uwire_written != 0) continue;  // not write uwire more than once
                uwire = true;
            } else if (pd.name.compareToIgnoreCase("spi_SO") == 0 || pd.name.compareToIgnoreCase("spi_SI") == 0 || pd.name.compareToIgnoreCase("spi_SCK") == 0) {
                if (spi_written != 0) continue;  // not write spi more than once
                spi = true;
            }

            // some pins had been assigned to numbers, some not yet
            if (pd.pinNumber != -1) {
                // Pins count eight per port: pinNumber 13 gives port 1, pin 5, written as P1^5.
                int port = pd.pinNumber / 8;
                int pin = pd.pinNumber % 8;
                if (pd.bitWidth == 1) {
                    // single pin
                    if (!multi_pin) {
                        // single io device; write shared digital pin name
                        s.append(String.format("sbit %s = P%d^%d;\r\n", name, port, pin));
                    } else {
                        // Shared pins drop the device prefix and use the pin's own name, for
                        // example SCL rather than label_SCL.
                        if (pd.shared) {
                            // for shared pin, write shared name only
                            s.append(String.format("sbit %s = P%d^%d;\r\n", pd.name, port, pin));
                        } else {
                            // io with multi pin; write with name
                            s.append(String.format("sbit %s_%s = P%d^%d;\r\n", name, pd.name, port, pin));
                        }
                    }
                } else if (pd.bitWidth == 4) {
                    // for multi bit pins, calculate LSB pin
                    if (pd.pinNumber % 4 == 0) {
                        // A nibble is emitted only when pinNumber is divisible by 4. For example,
                        // 12 gives D4 to D7 on P1^4 to P1^7; any other number writes nothing for
                        // this pin.
                        s.append(String.format("sbit %s_D4 = P%d^%d;\r\n", name, port, pin));
                        s.append(String.format("sbit %s_D5 = P%d^%d;\r\n", name, port, pin + 1));
                        s.append(String.format("sbit %s_D6 = P%d^%d;\r\n", name, port, pin + 2));
                        s.append(String.format("sbit %s_D7 = P%d^%d;\r\n", name, port, pin + 3));
                    }
                } else {
                    // Any width other than 1 or 4 is declared as a whole port. The address is 0x80
                    // plus 0x10 per port: port 2 gives 0xA0.
                    if (d.pins.size() == 1) {
                        // 8 bit port; one pin only (D0~D7)
                        s.append(String.format("sfr %s = 0x%02X; // port %d\r\n", name, 8 * 16 + port * 16, port));
                    } else {
                        // 8 bit port
                        s.append(String.format("sfr %s_%s = 0x%02X; // port %d\r\n", name, pd.name, 8 * 16 + port * 16, port));
                    }
                }
            } else {
                // arbitary pin number; for user to assign later
                if (pd.bitWidth == 1) {
                    // Unassigned pins follow the same naming rules but use P?^? or 0x??
                    // placeholders, which the user replaces later.
                    if (!multi_pin) {
                        // single io device; write shared digital pin name
                        s.append(String.format("sbit %s = P?^?;\r\n", name));
                    } else {
                        if (pd.shared) {
                            // for shared pin, write shared name only
                            s.append(String.format("sbit %s = P?^?;\r\n", pd.name));
                        } else {
                            // io with multi pin, write with name
                            s.append(String.format("sbit %s_%s = P?^?;\r\n", name, pd.name));
                        }
                    }
                } else if (pd.bitWidth == 4) {
                    // Unlike the assigned case, the nibble is written here without checking
                    // alignment.
                    s.append(String.format("sbit %s_D4 = P?^?;\r\n", name));
                    s.append(String.format("sbit %s_D5 = P?^?;\r\n", name));
                    s.append(String.format("sbit %s_D6 = P?^?;\r\n", name));
                    s.append(String.format("sbit %s_D7 = P?^?;\r\n", name));
                } else {
                    if (d.pins.size() == 1) {
                        // 8 bit port; one pin only (D0~D7)
                        s.append(String.format("sfr %s = 0x??; // port ?\r\n", name));
                    } else {
                        s.append(String.format("sfr %s_%s = 0x??; // port ?\r\n", name, pd.name));
                    }
                }
            }
        }

        // Counters are raised only when this device actually wrote pins of that bus, so they
        // affect only devices processed afterwards.
        if (i2c) i2c_written = 1;
        if (uwire) uwire_written = 1;
        if (spi) spi_written = 1;
        return s.toString();
    }

    /**
     * The single entry point delegates straight to writePinConfigFile.
     */
    public void generate() {
        writePinConfigFile();
    }

    public void writePinConfigFile()
    {
        // Any previous file is deleted before writing. The guard name is fixed here rather than
        // taken from a template constant.
        String filename = app.getProjectFolder() + "/" + ProjectTemplateFiles.pinConfigHeader;
        FileUtils.delete(filename);

        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("#ifndef _PIN_CONFIG_H\r\n");
        stringbuilder.append("#define _PIN_CONFIG_H\r\n");
        stringbuilder.append("\r\n");
        stringbuilder.append("#include \"prj.h\"\r\n\r\n");
        stringbuilder.append("//      +------------------------+   \r\n");
        stringbuilder.append("//     1|P1.0/T2             Vcc |40 \r\n");
        stringbuilder.append("//     2|P1.1/T2EX       AD0/P0.0|39 \r\n");
        stringbuilder.append("//     3|P1.2            AD1/P0.1|38 \r\n");
        stringbuilder.append("//     4|P1.3            AD2/P0.2|37 \r\n");
        stringbuilder.append("//     5|P1.4            AD3/P0.3|36 \r\n");
        stringbuilder.append("//     6|P1.5            AD4/P0.4|35 \r\n");
        stringbuilder.append("//     7|P1.6            AD5/P0.5|34 \r\n");
        stringbuilder.append("//     8|P1.7            AD6/P0.6|33 \r\n");
        stringbuilder.append("//     9|RST             AD7/P0.7|32 \r\n");
        stringbuilder.append("//    10|P3.0/RXD         nEA/VPP|31 \r\n");
        stringbuilder.append("//    11|P3.1/TXD       ALE/nPROG|30 \r\n");
        stringbuilder.append("//    12|P3.2/nINT0         nPSEN|29 \r\n");
        stringbuilder.append("//    13|P3.3/nINT1     AD15/P2.7|28 \r\n");
        stringbuilder.append("//    14|P3.4/T0        AD14/P2.6|27 \r\n");
        stringbuilder.append("//    15|P3.5/T1        AD13/P2.5|26 \r\n");
        stringbuilder.append("//    16|P3.6/nWR       AD12/P2.4|25 \r\n");
        stringbuilder.append("//    17|P3.7/nRD       AD11/P2.3|24 \r\n");
        stringbuilder.append("//    18|XTAL2          AD10/P2.2|23 \r\n");
        stringbuilder.append("//    19|XTAL1           AD9/P2.1|22 \r\n");
        stringbuilder.append("//    20|VSS             AD8/P2.0|21 \r\n");
        stringbuilder.append("//      +------------------------+   \r\n");
        // The device declarations go directly after the diagram and end before the closing #endif.
        stringbuilder.append(buildAllPinDeclarations());        // main part
        stringbuilder.append("\r\n#endif\r\n");

        TextFileWriter.writeFile(context, stringbuilder, filename);

        String filelist[] = new String[2];
        filelist[0] = filename;
        filelist[1] = filename;
        CommonUtil.scanMediaFiles(context, filelist);
        // The path is recorded in the caller's list, just as the other writers do.
        generatedFiles.add(filename);
    }
}
