/*
 * Turns a pin number 0–31 into display text, taking pin / 8 as the port and pin % 8 as the bit.
 * The three static methods share no state: one looks up a fixed label, one describes a pin for a
 * given field width, and one writes a compact code from a PinData's pin number and bit width.
 */
package com.norritec.db;

public class PinLabels {
    public static String getPinName(int pin_number) {
        // Entries are padded to four characters, and indices 10 to 15 are blank.
        String[] pin_names = {"AD0 ", "AD1 ", "AD2 ", "AD3 ", "AD4 ", "AD5 ", "AD6 ", "AD7 ", "T2  ", "T2EX",
                "    ", "    ", "    ", "    ", "    ", "    ", "AD8 ", "AD9 ", "AD10", "AD11", "AD12", "AD13", "AD14", "AD15",
                "RXD ", "TXD ", "INT0", "INT1", "T0  ", "T1  ", "nWR ", "nRD "
        };

        // Out-of-range numbers give an empty string rather than an exception.
        if (pin_number < 0 || pin_number >= 32) return "";
        return pin_names[pin_number];
    }

    public static String describePin(int pin_number, int bitwidth, boolean short_form) {
        String str;
        int port, bit;
        if (pin_number < 0 || pin_number >= 32) return "unassigned";

        // Example: pin 26 gives port 3, bit 2, so the long form reads "Port 3 , bit 2 , nINT0".
        port = pin_number / 8;
        bit = pin_number % 8;

        if (bitwidth == 1) {
            // display bit 0-31
            str = String.format("Port %d , bit %d", port, bit);

            // Port 3 alternate-function names are appended only when short_form is false.
            if (!short_form) {
                if (pin_number == 24) str += " , RXD";
                if (pin_number == 25) str += " , TXD";
                if (pin_number == 26) str += " , nINT0";
                if (pin_number == 27) str += " , nINT1";
                if (pin_number == 28) str += " , T0";
                if (pin_number == 29) str += " , T1";
                if (pin_number == 30) str += " , nWR";
                if (pin_number == 31) str += " , nRD";
            }
            return str;
        } else if (bitwidth == 4) {
            // A 4-bit field must start on a nibble boundary, so a pin such as 5 returns an empty
            // string. Past this check bit is 0 or 4, which picks the low or high half.
            if ((pin_number % 4) != 0) return "";

            if (bit == 0) {
                str = String.format("Port %d, bit 0-3", port);
            } else {
                str = String.format("Port %d  bit 4-7", port);
            }
            return str;
        } else {
            // any other bit width: whole port
            str = String.format("Port %d", port);
        }
        return str;
    }

    public static String formatPinPort(PinData pd) {
        String str = "";
        // -1 marks an unassigned pin. Bit widths other than 1, 4 or 8 fall through the switch and
        // return the empty string.
        if (pd.pinNumber == -1) {
            return "-1";
        }
        int port = pd.pinNumber / 8;
        int bit = pd.pinNumber % 8;

        switch (pd.bitWidth) {
            case 1:
                str = String.format("%d", pd.pinNumber);
                break;
            case 4:
                str = String.format("P%d(%s)", port, (bit == 0) ? "0..3" : "4..7");
                break;
            case 8:
                str = String.format("P%d", port);
                break;
        }
        return str;
    }
}
