package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One named pin group of a device: bitWidth adjacent pins, or a single pin when bitWidth is 1. A
 * pinNumber of -1 means not yet assigned.
 */
public class PinData implements Parcelable {
    public String name;
    public int bitWidth;
    public int pinNumber;
    public boolean shared;    //if true, serial bus resources

    PinData() {
        name = "";
        bitWidth = 1;
        pinNumber = -1;
        shared = false;
    }

    PinData(int bitwidth, String name_str, boolean is_shared) {
        name = name_str;
        bitWidth = bitwidth;
        pinNumber = -1;
        shared = is_shared;
    }

    /**
     * Only 1, 4 and 8 are accepted. Any other stored width reads as 1.
     */
    public int getBitWidth() {
        int bw;

        switch (bitWidth) {
            case 1:
            case 4:
            case 8:
                bw = bitWidth;
                break;
            default:
                bw = 1;
        }
        return bw;
    }

    /**
     * Find out the pinnumber for this group
     *
     * @param csd project data holding the devices
     * @param selected_device_index device to skip
     * @param selected_pin_index unused
     * @return   -1 : no pin, otherwise the assigned pin number
     */
    public int findPinNumber(C8051_Data csd, int selected_device_index, int selected_pin_index) {
        DeviceData dd;
        PinData pd;
        int i, j;
        int ret = -1;

        for (i = 0; i < csd.devices.size(); i++) {
            dd = csd.devices.get(i);

            if (i == selected_device_index) continue;      //Same device , continue
            if (dd.isUartDevice()) continue;    //UART to other device, ignore

            for (j = 0; j < dd.pins.size(); j++) {
                pd = dd.pins.get(j);
                // Names compare ignoring case, so "SDA" on one device matches "sda" on another.
                if (name.compareToIgnoreCase(pd.name) == 0) {
                    // Only an assigned, shared pin counts. The first match in device order wins.
                    if (pd.pinNumber != -1 && pd.shared) {    //if found , assign the pin number
                        ret = pd.pinNumber;
                        break;
                    }
                }
            }
            // The inner break leaves only the pin loop, so this check is needed to stop the device
            // loop as well.
            if (ret!=-1)  {
                break;              //break out the group
            }
        }
        return ret;
    }

    /**
     * Search list of shared pins with the same name.
     * Skips the device at selected_device_index and the UART device.
     * Search only pin with shared=true;
     * @param csd project data holding the devices
     * @param selected_device_index device to skip
     * @param selected_pin_index unused
     * @return slots of the matching shared pins
     */
    public ArrayList<Range> findSharedPins(C8051_Data csd, int selected_device_index, int selected_pin_index) {
        DeviceData dd;
        PinData pd;
        int i, j;

        ArrayList<Range> output = new ArrayList<>();

        for (i = 0; i < csd.devices.size(); i++) {
            dd = csd.devices.get(i);

            if (i == selected_device_index) continue;      //Same device , continue
            if (dd.isUartDevice()) continue;    //UART to other device, ignore

            for (j = 0; j < dd.pins.size(); j++) {
                pd = dd.pins.get(j);
                if (name.compareToIgnoreCase(pd.name) == 0) {
                    // Unlike findPinNumber, this also accepts unassigned shared pins (pinNumber
                    // -1) and collects every match instead of only the first.
                    if ( pd.shared ) {
                        //Found a group. Generate Range and push to arraylist;
                        Range slot = new Range();
                        slot.set(i,j,pd.pinNumber);
                        output.add(slot);
                    }
                }
            }
        }

        return output;
    }

    public static final Creator<PinData> CREATOR = new Creator<PinData>() {
        public PinData createFromParcel(Parcel in) {
            return new PinData(in);
        }

        public PinData[] newArray(int size) {
            return new PinData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match PinData(Parcel). The shared flag travels as a 1/0 int.
        dest.writeString(name);
        dest.writeInt(bitWidth);
        dest.writeInt(pinNumber);
        dest.writeInt((shared)?1:0);
    }

    public PinData(Parcel in) {
        name = in.readString();
        bitWidth = in.readInt();
        pinNumber = in.readInt();
        shared = in.readInt() == 1;
    }
}
