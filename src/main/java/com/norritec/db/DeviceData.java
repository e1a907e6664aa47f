/*
 * Models one peripheral placed in a project: the type-id constructor fills its name, groupType and
 * pin groups, and the other methods turn that state into display text, an icon resource and a
 * parcel. typeId drives everything and indexes deviceNames and the icon table in getIconId, which
 * share one order. eepromSize and i2cAddress matter only to the I2C eeprom (type 13) and the RTC
 * (type 20), and setEepromSize keeps the address inside the list getI2cAddresses offers for the
 * chosen size. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DeviceData implements Parcelable {
    /**
     * Short name used in output; several types share one, for example every eeprom is "eeprom" and
     * types 7, 8 and 9 are all "Segment".
     */
    public String name;
    /**
     * The type-id constructor sets this only for the UART and leaves it null otherwise, yet
     * LabelComparator needs it set on every device it sorts.
     */
    public String label;
    public int typeId;      //index into deviceNames
    /**
     * Set per type by the constructor and equal to typeId except for types 4, 5, 6 and 20.
     */
    public int groupType;

    /**
     * One entry per pin group, in the order the constructor adds them; a group may span several
     * bits, with bitWidth 4 or 8.
     */
    public ArrayList<PinData> pins = new ArrayList<PinData>();

    /**
     * Index 0..9 into the 24C01..24C512 series used by getEepromName, getEepromDescription and
     * getI2cAddresses; setEepromSize ignores any other value.
     */
    public int eepromSize;      //eeprom chip size
    /**
     * Stays 0 for types other than 13 and 20, which start at 0xA0 and 0xD0.
     */
    public int i2cAddress;
    /**
     * Set true only for type 16. isUartDevice tests typeId instead, and the constructor sets both
     * together.
     */
    public boolean isUart;

    /**
     * Display names in typeId order; entry 16, the UART, is an empty string, matching the 0 at the
     * same index of the icon table in getIconId.
     */
    public static String[] deviceNames = new String[]{"Led",
            "Led8",
            "Buzzer",
            "Relay",
            "Key",
            "Keypad",
            "Human sensor",
            "7-segment",
            "2 digits 7-segment",
            "4 digis 7-segment",
            "8x8 Led matrix",
            "4-bit LCM",
            "8-bit LCM",
            "I2C eeprom",
            "Microwire eeprom",
            "SPI eeprom",
            "",
            "Graphical LCM 128x64",
            "8-bit ADC",
            "16-bit ADC",
            "RTC DS1307",
            "SegmentLCD"
    };

    /**
     * Leaves every field at its Java default: typeId 0, null name and label, and an empty pins
     * list.
     */
    DeviceData() {

    }

    /**
     * Fills name, groupType and the pin groups for one typeId. Every pin starts unassigned
     * (pinNumber -1) except the UART's two fixed pins. A typeId outside 0..21 leaves no pins and a
     * null name.
     */
    DeviceData(int type_id) {
        typeId = type_id;
        isUart=false;
        // type_id follows the order of deviceNames
        if (type_id == 0) {   //1 port, 1 leds
            groupType = 0;
            name = "Led";
            pins.add(new PinData(1, "Led", false));
        } else if (type_id == 1) {  //1 port, 8 leds
            groupType = 1;
            name = "Led";
            pins.add(new PinData(8, "Ledx8", false));
        } else if (type_id == 2) {
            groupType = 2;
            name = "Bz";
            pins.add(new PinData(1, "Buzzer", false));
        } else if (type_id == 3) {
            groupType = 3;
            name = "Relay";
            pins.add(new PinData(1, "Relay", false));
        } else if (type_id == 4) {
            // groupType does not follow typeId for types 4, 5 and 6 (they get 5, 6 and 4), so the
            // two values are not interchangeable.
            groupType = 5;
            name = "Key";
            pins.add(new PinData(1, "Key", false));
        } else if (type_id == 5) {
            groupType = 6;
            name = "Keypad";
            pins.add(new PinData(8, "Keypad", false));
        } else if (type_id == 6) {
            groupType = 4;
            name = "Sensor";
            pins.add(new PinData(1, "Human Sensor", false));
        } else if (type_id == 7) {
            groupType = 7;
            name = "Segment";
            pins.add(new PinData(8, "Segment", false));
        } else if (type_id == 8) {
            groupType = 8;
            name = "Segment";
            pins.add(new PinData(8, "data", false));
            pins.add(new PinData(1, "dig1", false));
            pins.add(new PinData(1, "dig2", false));
        } else if (type_id == 9) {
            groupType = 9;
            name = "Segment";
            pins.add(new PinData(1, "DIN", false));
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "CLK", false));
        } else if (type_id == 10) {
            groupType = 10;
            name = "Led_matrix";
            pins.add(new PinData(1, "DIN", false));
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "CLK", false));
        } else if (type_id == 11) {
            groupType = 11;
            name = "Lcm";
            pins.add(new PinData(4, "DATA", false));
            pins.add(new PinData(1, "RS", false));
            pins.add(new PinData(1, "RW", false));
            pins.add(new PinData(1, "EN", false));
        } else if (type_id == 12) {
            groupType = 12;
            name = "Lcm";
            pins.add(new PinData(8, "DATA", false));
            pins.add(new PinData(1, "RS", false));
            pins.add(new PinData(1, "RW", false));
            pins.add(new PinData(1, "EN", false));
        } else if (type_id == 13) {
            groupType = 13;
            name = "eeprom";
            pins.add(new PinData(1, "SCL", true));
            pins.add(new PinData(1, "SDA", true));
            // Default size index 1 (24C02) with address 0xA0, the first address getI2cAddresses
            // lists for that size.
            eepromSize = 1;
            i2cAddress = 0xA0;
        } else if (type_id == 14) {
            groupType = 14;
            name = "eeprom";
            pins.add(new PinData(1, "CS", false));
            // Bus lines are marked shared so PinData's name-based lookups can match them across
            // devices, while CS is not shared.
            pins.add(new PinData(1, "uwire_SK", true));
            pins.add(new PinData(1, "uwire_DI", true));
            pins.add(new PinData(1, "uwire_DO", true));
        } else if (type_id == 15) {
            groupType = 15;
            name = "eeprom";
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "spi_SO", true));
            pins.add(new PinData(1, "spi_SI", true));
            pins.add(new PinData(1, "spi_SCK", true));
        } else if (type_id == 16) {  //UART port
            groupType = 16;
            isUart = true;
            label = "UART";
            name = "UART";
            PinData pin_txd = new PinData(1, "TXD", false);
            // The UART is the only type whose pins come already assigned, here 25 and 24;
            // PinData's pin lookups skip UART devices.
            pin_txd.pinNumber = 25;
            pins.add(pin_txd);
            PinData pin_rxd = new PinData(1, "RXD", false);
            pin_rxd.pinNumber = 24;
            pins.add(pin_rxd);
        } else if (type_id == 17) {
            groupType = 17;
            name = "Lcm";
            pins.add(new PinData(8, "data", false));
            pins.add(new PinData(1, "CS1", false));
            pins.add(new PinData(1, "CS2", false));
            pins.add(new PinData(1, "DI", false));
            pins.add(new PinData(1, "RW", false));
            pins.add(new PinData(1, "E", false));

        } else if (type_id == 18) {
            groupType = 18;
            name = "Adc";
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "uwire_SK", true));
            pins.add(new PinData(1, "uwire_DI", true));
            pins.add(new PinData(1, "uwire_DO", true));
        } else if (type_id == 19) {
            groupType = 19;
            name = "Adc";
            pins.add(new PinData(1, "SDO", false));
            pins.add(new PinData(1, "SCK", false));
            pins.add(new PinData(1, "CONV", false));
        } else if (type_id == 20) {
            // The RTC reuses groupType 13, the same value as the I2C eeprom.
            groupType = 13;
            name = "Rtc";
            pins.add(new PinData(1, "SCL", true));
            pins.add(new PinData(1, "SDA", true));
            // eepromSize stays 0 for the RTC, and getI2cAddresses returns an empty list for it
            // because it checks only typeId 13.
            i2cAddress = 0xD0;
        } else if (type_id == 21) {
            groupType = 21;
            name = "Lcd";
            pins.add(new PinData(1, "CS", false));
            pins.add(new PinData(1, "RD", false));
            pins.add(new PinData(1, "WR", false));
            pins.add(new PinData(1, "DATA", false));
        }
    }

    /**
     * Builds a list whose first entry is the placeholder "Choose", followed by the addresses
     * allowed for eepromSize; for example, size 2 gives "Choose", "0xA0", "0xA4", "0xA8", "0xAC".
     * A typeId other than 13 gets an empty list, and a size outside 0..9 gets only "Choose".
     */
    public ArrayList<String> getI2cAddresses() {
        ArrayList<String> addrlist = new ArrayList<String>();


        if (typeId != 13) {
            return addrlist;
        }

        addrlist.add("Choose");

        switch (eepromSize) {
            case 0:      //24C01
            case 1:      //24C02
            case 5:      //24C32
            case 6:      //24C64
            case 7:      //24C128
            case 8:      //24C256
            case 9:      //24C512
                addrlist.add("0xA0");
                addrlist.add("0xA2");
                addrlist.add("0xA4");
                addrlist.add("0xA6");
                addrlist.add("0xA8");
                addrlist.add("0xAA");
                addrlist.add("0xAC");
                addrlist.add("0xAE");
                break;
            // 24C04 uses bit 1 as its page bit, so only A2 and A1 choose the address, matching
            // setEepromSize, which clears that bit for this size.
            case 2:      //24C04
                addrlist.add("0xA0");
                addrlist.add("0xA4");
                addrlist.add("0xA8");
                addrlist.add("0xAC");
                break;
            // For 24C08 and 24C16 only 0xA0 is listed, matching setEepromSize, which forces that
            // address for those sizes.
            case 3:      //24C08
            case 4:      //24C16
                addrlist.add("0xA0");
                break;
        }

        return addrlist;
    }

    /**
     * Table order must follow typeId and deviceNames. typeId 16 maps to 0, meaning no drawable,
     * and a typeId outside 0..21 throws ArrayIndexOutOfBoundsException.
     */
    public int getIconId() {
        int[] id_array = new int[]{R.drawable.icon_dev_led,
                R.drawable.icon_dev_led_x8,
                R.drawable.icon_dev_buzzer,
                R.drawable.icon_dev_relay,
                R.drawable.icon_dev_key,
                R.drawable.icon_dev_keypad,
                R.drawable.icon_dev_human_sensor,
                R.drawable.icon_dev_7segment_x1,
                R.drawable.icon_dev_7segment_x2,
                R.drawable.icon_dev_7segment_x4,
                R.drawable.icon_dev_8x8,
                R.drawable.icon_dev_lcm_4b,
                R.drawable.icon_dev_lcm_8b,
                R.drawable.icon_dev_eeprom_i2c,
                R.drawable.icon_dev_eeprom_3wire,
                R.drawable.icon_dev_eeprom_spi,
                0,
                R.drawable.icon_dev_lcm_128064,
                R.drawable.icon_dev_adc08,
                R.drawable.icon_dev_adc16,
                R.drawable.icon_dev_rtc,
                R.drawable.icon_segment_lcd,
        };
        return id_array[this.typeId];
    }

    /**
     * Tests typeId rather than the isUart field.
     */
    public boolean isUartDevice() {
        return typeId == 16;
    }

    /**
     * Maps eepromSize to a constant-style name, for example "EEPROM_24C256" for size 8; any size
     * outside 0..9 gives an empty string.
     */
    public String getEepromName() {
        String strname = "";

        switch (eepromSize) {
            case 0:
                strname = "EEPROM_24C01";
                break;
            case 1:
                strname = "EEPROM_24C02";
                break;
            case 2:
                strname = "EEPROM_24C04";
                break;
            case 3:
                strname = "EEPROM_24C08";
                break;
            case 4:
                strname = "EEPROM_24C16";
                break;
            case 5:
                strname = "EEPROM_24C32";
                break;
            case 6:
                strname = "EEPROM_24C64";
                break;
            case 7:
                strname = "EEPROM_24C128";
                break;
            case 8:
                strname = "EEPROM_24C256";
                break;
            case 9:
                strname = "EEPROM_24C512";
                break;
        }
        return strname;
    }

    /**
     * Uses the same size names without the prefix, optionally followed by the address as two
     * uppercase hex digits; size 1 with i2cAddress 0xA2 and show_address true gives "24C02, I2C
     * address=0xA2". An unknown size still gets the address suffix, after an empty name.
     */
    public String getEepromDescription(boolean show_address) {
        String strname = "";

        switch (eepromSize) {
            case 0:
                strname = "24C01";
                break;
            case 1:
                strname = "24C02";
                break;
            case 2:
                strname = "24C04";
                break;
            case 3:
                strname = "24C08";
                break;
            case 4:
                strname = "24C16";
                break;
            case 5:
                strname = "24C32";
                break;
            case 6:
                strname = "24C64";
                break;
            case 7:
                strname = "24C128";
                break;
            case 8:
                strname = "24C256";
                break;
            case 9:
                strname = "24C512";
                break;
        }

        if (show_address) {
            strname += String.format(", I2C address=0x%02X", this.i2cAddress);
        }

        return strname;
    }

    /**
     * Joins the pin groups as formatted by PinLabels.formatPinPort, putting " [" before the first
     * group and ", " between the others, so two groups give " [a, b]". With no pins the result is
     * just "]".
     */
    public StringBuilder getPinsDescription() {
        StringBuilder str = new StringBuilder();

        for (int j = 0; j < pins.size(); j++) {
            PinData p;

            p = pins.get(j);
            if (j != 0) {
                str.append(", ");
            }
            if (j == 0) {
                str.append(" [");
            }
            str.append(PinLabels.formatPinPort(p));
        }
        str.append("]");

        return str;
    }


    /**
     * Only the I2C eeprom and the RTC carry an address, so every other type gets an empty string;
     * the RTC default yields "I2C address=0xD0".
     */
    public String getI2cAddressText() {
        String text = "";

        if (typeId == 13 || typeId == 20) {
            text = String.format("I2C address=0x%02X", i2cAddress);
        }
        return text;
    }

    /**
     * A size outside 0..9 returns at once and leaves both eepromSize and i2cAddress unchanged.
     * Sizes 0, 1 and 5..9 store the size but keep the current address.
     */
    public void setEepromSize(int iSize)
    {
        if ( iSize<0 || iSize>=10 ) return;

        eepromSize = iSize;

        if ( (iSize==3) || (iSize==4) )
        {
            //24C08 and 24C16 only use the A0 address.
            this.i2cAddress = 0xA0;
        }

        if ( iSize==2 )
        {
            // Clearing bit 1 turns, for example, 0xA6 into 0xA4, keeping the address within the
            // list that getI2cAddresses offers.
            this.i2cAddress &= 0xFC;    //bit 1 is the 24C04 page bit
        }
    }

    /////////////////////////////////////////////
    static public class LabelComparator implements Comparator<DeviceData> {
        /**
         * Orders devices by label, ignoring case; both labels must be non-null, because
         * compareToIgnoreCase is called on o1.label and receives o2.label.
         */
        @Override
        public int compare(DeviceData o1, DeviceData o2) {
            return (o1.label.compareToIgnoreCase(o2.label));
        }
    }
    /////////////////////////////////////////////

    public static final Parcelable.Creator<DeviceData> CREATOR = new Parcelable.Creator<DeviceData>() {
        // Rebuilds a device through the Parcel constructor, which reads the fields back in the
        // order writeToParcel wrote them.
        public DeviceData createFromParcel(Parcel in) {
            return new DeviceData(in);
        }

        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: name, label, typeId, groupType, the pin array,
        // eepromSize, i2cAddress, then the UART flag, and the Parcel constructor reads them in
        // exactly this sequence.
        dest.writeString(name);
        dest.writeString(label);
        dest.writeInt(typeId);
        dest.writeInt(groupType);
        // toArray fills an array of the exact size and returns it, so the pins are written as a
        // PinData[].
        PinData[] pin_array = new PinData[pins.size()];
        dest.writeParcelableArray(pins.toArray(pin_array), flags);
        dest.writeInt(eepromSize);
        dest.writeInt(i2cAddress);
        // The boolean is written as 1 or 0, and the Parcel constructor turns it back by comparing
        // with 1.
        dest.writeInt(isUart?1:0);
    }

    public DeviceData(Parcel in) {
        PinData[] pin_array;

        name = in.readString();
        label = in.readString();
        typeId = in.readInt();
        groupType = in.readInt();

        // PinData's class loader lets the parcel create PinData entries. The result is typed
        // Parcelable[], so Arrays.copyOf with PinData[].class converts it into a PinData[].
        Parcelable[] parcels = in.readParcelableArray(PinData.class.getClassLoader());
        pin_array = Arrays.copyOf(parcels, parcels.length, PinData[].class);
        // Arrays.asList alone gives a fixed-size list, so it is copied into a new ArrayList that
        // later add calls can grow.
        pins = new ArrayList<PinData>(Arrays.asList(pin_array));

        eepromSize = in.readInt();
        i2cAddress = in.readInt();
        isUart = in.readInt()==1;
    }
}
