/*
 * Exports whole projects through ProjectExporterTest.export and checks the generated C sources
 * against one another. project builds a C8051_Data with devices added by type number and pins
 * auto-assigned. assertIncludesAndCallsExist checks that every header included from prj.h is in
 * the zip and every bare call in main.c has a definition in another .c file. functions parses
 * declarations or definitions into name-to-parameter-type lists, so the RTC header and source can
 * be compared. The remaining tests look for specific generated lines, such as EEPROM addresses,
 * busy-bit tests, loop counter widths and LCD status reads, and check that an over-full pin
 * assignment is reported.
 */
package app.codegen;

import static app.codegen.ProjectExporterTest.export;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The generated C of one project agrees with itself: includes, init calls, declarations, bits. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedCodeTest {

    static C8051_Data project(String name, int... types) {
        C8051_Data data = new C8051_Data();
        data.projectName = name;
        for (int t : types) data.addDevice(t);
        data.autoAssignAll();
        return data;
    }

    /** Every prj.h include is in the zip and every call in main() is defined in a .c file. */
    static void assertIncludesAndCallsExist(Map<String, String> zip) {
        // Group 1 is the quoted file name, for example uart.h from #include "uart.h".
        Matcher inc = Pattern.compile("#include \"(\\S+)\"").matcher(zip.get("prj.h"));
        while (inc.find()) assertTrue(inc.group(1), zip.containsKey(inc.group(1)));
        // This matches lines indented by four spaces that call a function with no arguments, for
        // example "    Timer0_Init();" captures Timer0_Init.
        Matcher call = Pattern.compile("(?m)^    (\\w+) ?\\(\\);").matcher(zip.get("main.c"));
        while (call.find()) {
            // The definition must start a line as "void Name()" with an optional space before the
            // parentheses.
            Pattern def = Pattern.compile("(?m)^void " + call.group(1) + " ?\\(\\)");
            assertTrue(call.group(1), zip.entrySet().stream().anyMatch(e -> e.getKey().endsWith(".c")
                    && !e.getKey().equals("main.c") && def.matcher(e.getValue()).find()));
        }
    }

    @Test
    public void timersAndUartAgreeWithTheFilesWritten() throws Exception {
        // The valid case is a UART with timer 0 in mode 1 and a 10 ms timeout.
        C8051_Data data = project("uart_ok", 0);
        data.addUartDevice();
        data.uart.enabled = true;
        data.timers[0].setEnabled(true);
        data.timers[0].setMode(1);
        data.timers[0].setTimeout(0.01);
        Map<String, String> zip = export(data);
        assertIncludesAndCallsExist(zip);
        assertTrue(zip.get("main.c"), zip.get("main.c").contains("Timer0_Init();"));
        // 0x20 in TMOD's upper nibble puts timer 1 in mode 2, the auto-reload mode, while timer
        // 0's bits are kept.
        assertTrue(zip.get("uart.c"), zip.get("uart.c").contains("TMOD = (TMOD & 0x0F) | 0x20;"));
        String pins = zip.get("pin_config.h");
        assertTrue(pins, pins.contains("sbit UART_RXD = P3^0;") && pins.contains("sbit UART_TXD = P3^1;"));

        // With the UART at 460800 baud and SMOD 0, and timer 0 at a zero timeout, neither uart.c
        // nor timer.c may be written. main.c and prj.h must still not refer to them.
        data = project("uart_bad", 0);
        data.uart.enabled = true;
        data.uart.baudRate = 460800;
        data.uart.smod = 0;
        data.timers[0].setEnabled(true);
        data.timers[0].setTimeout(0);
        zip = export(data);
        assertFalse(zip.keySet().toString(), zip.containsKey("uart.c") || zip.containsKey("timer.c"));
        assertIncludesAndCallsExist(zip);
    }

    /** Name to parameter types of each function declared (end ";") or defined (end of line). */
    static Map<String, List<String>> functions(String c, String end) {
        Map<String, List<String>> found = new HashMap<>();
        // Group 1 is the last word before "(", the function name, and group 2 is the raw parameter
        // list. end must follow the ")" on the same line: ";" for a prototype, or end of line for
        // a definition.
        Matcher m = Pattern.compile("(?m)^[A-Za-z_][\\w \\t*]*?(\\w+)[ \\t]*\\(([^)]*)\\)[ \\t]*" + end).matcher(c);
        while (m.find()) {
            List<String> types = new ArrayList<>();
            // Each parameter's trailing name and all whitespace are removed. For example,
            // "unsigned char addr" becomes "unsignedchar", and "void" or an empty list becomes "".
            for (String p : m.group(2).split(",")) types.add(p.replaceAll("\\b\\w+\\s*$", "").replaceAll("\\s", ""));
            found.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(String.join(",", types));
        }
        return found;
    }

    @Test
    public void rtcFunctionsAreDeclaredAndDefinedOnce() throws Exception {
        // The RTC is device type 20, exported once with one device and once with two.
        for (int[] types : new int[][]{{20}, {20, 20}}) {
            Map<String, String> zip = export(project("rtc" + types.length, types));
            Map<String, List<String>> declared = functions(zip.get("rtc_ds1307.h"), ";");
            Map<String, List<String>> defined = functions(zip.get("rtc_ds1307.c"), "\\r?$");
            // Five functions per device plus two shared ones: 7 for one device, 12 for two.
            assertEquals(5 * types.length + 2, declared.size());
            defined.forEach((name, t) -> assertEquals(name, 1, t.size()));
            // A declared function with no definition gives null, which fails against the declared
            // type list.
            declared.forEach((name, t) -> assertEquals(name, defined.get(name), t));
            // Splitting yields exactly two pieces when the array declaration occurs once, with
            // code after it.
            assertEquals(2, zip.get("rtc_ds1307.c").split("unsigned char pRTCArray\\[8\\];").length);
        }
    }

    @Test
    public void eepromCodeUsesTheChosenAddressAndTestsTheBusyBit() throws Exception {
        C8051_Data data = project("eeprom", 13, 15);
        DeviceData i2c = data.devices.get(0);
        String choice = i2c.getI2cAddresses().get(2);          // A2A1A0 = 001, as the spinner lists it
        // The text after its first two characters is parsed as hex to set the device address.
        i2c.i2cAddress = Integer.parseInt(choice.substring(2), 16);
        Map<String, String> zip = export(data);
        assertTrue(zip.get("eeprom_i2c.c"), zip.get("eeprom_i2c.c").contains("{0xA2, 0xA3, "));
        assertTrue(zip.get("eeprom_spi.c"), zip.get("eeprom_spi.c").contains("if ((status & 0x01) == 0)"));
    }

    /** Loops bounded by an int length or duration run past 255; the 8-bit LCD reads its busy flag. */
    @Test
    public void longLoopsEndAndTheLcdCanReadItsBusyFlag() throws Exception {
        Map<String, String> zip = export(project("loops", 8, 12, 13, 15));
        int loops = 0;
        for (Map.Entry<String, String> file : zip.entrySet()) {
            String c = file.getValue();
            // This matches loops like "for (i=0; i<length;". Group 1 is the counter name.
            Matcher loop = Pattern.compile("for \\((\\w+)=\\d+; ?\\1 ?< ?(length|duration);").matcher(c);
            for (; loop.find(); loops++) {
                // The text searched runs from the last line opening with "{" before the loop up to
                // the loop itself.
                String body = c.substring(c.lastIndexOf("\n{", loop.start()), loop.start());
                Pattern narrow = Pattern.compile("unsigned char[^;]*\\b" + loop.group(1) + "\\b");
                // An unsigned char counter tops out at 255, so it could never reach a length or
                // duration of 256 or more.
                assertFalse(file.getKey() + body, narrow.matcher(body).find());
            }
        }
        // At least four loops must have been checked, so the test cannot pass without finding any.
        assertTrue(loops >= 4);
        String lcd = zip.get("lcm8b.c");
        // The data port must be written with 0xff before the status is read, and after the start
        // of the file.
        assertTrue(lcd, lcd.indexOf("_DATA = 0xff;") > 0 && lcd.indexOf("_DATA = 0xff;") < lcd.indexOf("status  = "));
        assertTrue(zip.get("eeprom_spi.h").contains("#define   EEPROM_25M02"));
    }

    @Test
    public void autoAssignAllReportsPinsThatDoNotFit() {
        C8051_Data data = new C8051_Data();
        for (int t : new int[]{8, 9, 10, 11, 12}) data.addDevice(t);      // 34 pins, the chip has 32
        assertTrue(data.autoAssignAll().isError());
        assertTrue(data.hasUnassignedPins());
    }
}
