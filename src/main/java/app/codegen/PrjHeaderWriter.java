/*
 * Writes the project's top-level header entirely from its constructor. The header holds the
 * register-definition include chosen by is8051, the intrinsics, pin-config and delay headers,
 * optional I2C and SPI bus headers and one header per device type present. UART, timer and
 * interrupt headers follow when their settings allow, with main.h last. A first pass over
 * data.devices marks which bus groups and type ids occur, skipping UART devices. The output stage
 * then turns those marks into include lines in ascending type-id order. The old file is deleted
 * first, and the new path is scanned and appended to generatedFiles.
 */
package app.codegen;

import android.content.Context;

import com.norritec.C8051_studio.Myapp;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.db.ReturnData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;
import com.norritec.misc.ProjectTemplateFiles;
import com.norritec.misc.TextFileWriter;

import java.util.ArrayList;

public class PrjHeaderWriter {
    public PrjHeaderWriter(Myapp app, Context context, C8051_Data data, ArrayList<String> generatedFiles) {
        // arr_devicetype is indexed directly by typeId, so a typeId of 22 or more throws; arr_group
        // is written only at the bus groups 13 and 15.
        int NUM_OF_TYPE = 22;
        int arr_group[] = new int[NUM_OF_TYPE];
        int arr_devicetype[] = new int[NUM_OF_TYPE];
        // The name comes from ProjectTemplateFiles, the same source other writers and main.h
        // includes rely on for file names.
        String filename = app.getProjectFolder() + "/" + ProjectTemplateFiles.prjHeader;

        FileUtils.delete(filename);

        // header file of each device type, indexed by type id
        String dev_headers[]= new String[]{ProjectTemplateFiles.ledHeader, ProjectTemplateFiles.ledx8Header,ProjectTemplateFiles.buzzerHeader,ProjectTemplateFiles.relayHeader,
                ProjectTemplateFiles.keyHeader, ProjectTemplateFiles.keypadHeader, ProjectTemplateFiles.humanSensorHeader,
                ProjectTemplateFiles.segmentHeader, ProjectTemplateFiles.segmentx2Header, ProjectTemplateFiles.segmentx4Header,
                ProjectTemplateFiles.matrix8x8Header,
                ProjectTemplateFiles.lcm4bHeader, ProjectTemplateFiles.lcm8bHeader,
                ProjectTemplateFiles.eepromI2cHeader, ProjectTemplateFiles.eepromUwireHeader, ProjectTemplateFiles.eepromSpiHeader,
                "",
                ProjectTemplateFiles.lcm12864Header,
                ProjectTemplateFiles.adcAdc0832Header, ProjectTemplateFiles.adcLtc1864Header,
                ProjectTemplateFiles.rtcDs1307Header, ProjectTemplateFiles.segment1621Header};

        // dev_headers is matched to type ids by position. For example, id 18 maps to
        // adcAdc0832Header and id 19 to adcLtc1864Header, the same ids the two ADC writers query.
        for (int i = 0; i < data.devices.size(); i++)     //enum each device
        {
            DeviceData dd = data.devices.get(i);
            // UART devices set no group or type flag; the UART header depends only on data.uart
            // below.
            if(dd.isUartDevice()) continue;
            // Only groupType 13 and 15 are recorded, and each adds one bus header include below.
            if (dd.groupType == 13) {
                arr_group[dd.groupType] = 1;
            }
            if (dd.groupType == 15) {
                arr_group[dd.groupType] = 1;
            }
            // Several devices of one type set the same flag, so each device header is included
            // once.
            arr_devicetype[dd.typeId] = 1;
        }

        StringBuilder stringbuilder_prj = new StringBuilder();
        stringbuilder_prj.append("#ifndef _PRJ_H\r\n");
        stringbuilder_prj.append("#define _PRJ_H\r\n");
        stringbuilder_prj.append("\r\n");
        // is8051 selects reg51.h, and every other chip gets reg52.h.
        if (data.is8051()) {
            stringbuilder_prj.append("#include <reg51.h> \r\n");
        } // 8051
        else {
            stringbuilder_prj.append("#include <reg52.h> \r\n");
        }  // 8052
        stringbuilder_prj.append("#include <intrins.h>\r\n");

        stringbuilder_prj.append("#include \"" + ProjectTemplateFiles.pinConfigHeader + "\"\r\n");
        stringbuilder_prj.append("#include \"" + ProjectTemplateFiles.delayHeader + "\"\r\n");
        // I2C devices (group 13) pull in the shared I2C header and SPI devices (group 15) the SPI
        // header.
        if (arr_group[13] == 1) {
            stringbuilder_prj.append("#include \"" + ProjectTemplateFiles.i2cHeader + "\"\r\n");
        }
        if (arr_group[15] == 1) {
            stringbuilder_prj.append("#include \"" + ProjectTemplateFiles.spiHeader + "\"\r\n");
        }

        // The include order follows type id, not the order of devices in data.devices.
        for (int i = 0; i < NUM_OF_TYPE; i++) {
            if (arr_devicetype[i] != 0) {
                stringbuilder_prj.append("#include \"" + dev_headers[i] + "\"\r\n");
            }
        }

        if (data.uart.enabled) {
            // Enabling the UART is not enough on its own; checkBaud at the project clock must also
            // report no error.
            ReturnData ret = data.uart.checkBaud(data.clockHz);
            if (!ret.isError()) {
                stringbuilder_prj.append("#include \"" + ProjectTemplateFiles.uartHeader + "\"\r\n");
            }
        }

        //timer header
        if (data.timers[0].isEnabled() || data.timers[1].isEnabled() || data.timers[2].isEnabled()) {
            // One enabled timer that passes its check is enough to include the timer header, as
            // in TimerCodeGen.generate, which writes it.
            ReturnData ret0 = data.timers[0].checkTimerConfig(data.clockHz, 0);
            // All three checks run whenever any timer is enabled, but a result counts only for an
            // enabled timer.
            ReturnData ret1 = data.timers[1].checkTimerConfig(data.clockHz, 1);
            ReturnData ret2 = data.timers[2].checkTimerConfig(data.clockHz, 2);
            if ((data.timers[0].isEnabled() && !ret0.isError()) || (data.timers[1].isEnabled() && !ret1.isError())
                    || (data.timers[2].isEnabled() && !ret2.isError())) {
                stringbuilder_prj.append("#include \"" + ProjectTemplateFiles.timerHeader + "\"\r\n");
            }
        }

        //interrupt header
        if (data.interrupts[0].used || data.interrupts[1].used) {
            // Either used interrupt pulls in the interrupt header.
            stringbuilder_prj.append("#include \"" + ProjectTemplateFiles.interruptHeader + "\"\r\n");
        }
        // main.h comes after every module header, so it can use anything those headers declare.
        stringbuilder_prj.append("#include \"main.h\" \r\n");
        stringbuilder_prj.append("#endif\r\n");

        // The text goes to the path built above; the scan and list entry that follow match the
        // other writers.
        TextFileWriter.writeFile(context, stringbuilder_prj, filename);

        String filelist[] = new String[2];
        filelist[0] = filename;
        filelist[1] = filename;
        CommonUtil.scanMediaFiles(context, filelist);
        generatedFiles.add(filename);
    }
}
