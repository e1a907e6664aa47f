/*
 * Holds one 8051/8052 project: its clock, chip type, three timers, UART, two external interrupts
 * and a list of devices, and it places the devices' pins on the chip's 32 port pins. Two 32-entry
 * tables track placement. pinOwners holds the device index that owns each pin, or -1 when the pin
 * is free. shareCounts holds how many shared device pins sit on each pin. Assignment methods
 * update these tables step by step, while rebuildShareMap, rebuildOwnerMap and updatePinUsage
 * recompute them from each device's pins. Other methods turn the state into report text or
 * ReturnData check results, and Parcelable support carries the whole project through an Android
 * Parcel.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pins are numbered 0..31 across ports P0..P3, with pin p on port p/8, bit p%8. The tables are
 * fixed at 32 entries, so every pinNumber plus its width must stay within 0..31.
 */
public class C8051_Data implements Parcelable {
    public String projectName = "";
    public String notes = "";
    /**
     * The reports divide by 1e6 and print four decimals, so the default shows as 11.0592 MHz.
     */
    public int clockHz = 11059200;    // Hz
    /**
     * Entries are positions in devices, so they match the devices only while the list order is
     * unchanged.
     */
    int[] pinOwners = new int[32];     // Index of pin owner of each pin . -1 is available
    int[] shareCounts = new int[32];//count number of sharing pins, if 0,1,there is no sharing
    /**
     * The index is the timer number 0..2. The constructor fills all three slots and the reports
     * read each one directly.
     */
    public TimerData[] timers = new TimerData[3];
    public UartData uart = new UartData();
    /**
     * Index 0 is reported as INT0 and index 1 as INT1.
     */
    public InterruptData[] interrupts = new InterruptData[2];
    public ArrayList<DeviceData> devices = new ArrayList<>(); // List of devices in project
    public long timestamp;
    /**
     * 0 means 8051. The reports print 8052 for any other value, and the constructor starts at 1.
     */
    public int chipType;
    public int summaryId;

    /**
     * Starts with all pins free, no devices, all three timers and both interrupts created, so the
     * report and validate methods can read every slot.
     */
    public C8051_Data() {
        int i;
        for (i = 0; i < 32; i++) {
            pinOwners[i] = -1;
            shareCounts[i] = 0;
        }
        this.projectName = "Project1";
        this.notes = "";
        this.chipType = 1;
        this.clockHz = 11059200;
        for (i = 0; i < 3; i++) {
            timers[i] = new TimerData(i);
        }
        this.interrupts[0] = new InterruptData();
        this.interrupts[1] = new InterruptData();
        this.timestamp = System.currentTimeMillis();
        // Not saved yet: -1 until the summary row exists.
        summaryId = -1;
    }

    /**
     * Builds short multi-line text: chip and clock, used interrupts, then UART and enabled timers
     * on one comma-separated line, then a count per device type. n counts the items already on
     * that line, so the first item opens a new line and later ones get a comma. For example, UART
     * with Timer0 and Timer2 gives a line break and then "UART, Timer0, Timer2", and Timer1 alone
     * gives a line break and then "Timer1".
     */
    public String getSummary() {
        StringBuilder builder = new StringBuilder();
        int n = 0;
        String chip_str = (chipType == 0) ? "8051" : "8052";
        builder.append(String.format("%s @ %.4f MHz", chip_str, clockHz / 1e6));

        // Interrupt
        if (interrupts[0].used) {
            builder.append(String.format("\r\nINT0 %s", (interrupts[0].edgeTriggered) ? "edge" : "level"));
        }
        if (interrupts[1].used) {
            builder.append(String.format("\r\nINT1 %s", (interrupts[1].edgeTriggered) ? "edge" : "level"));
        }

        if (uart.enabled) {
            builder.append("\r\n");
            builder.append("UART");
            n++;
        }

        for (int i = 0; i < 3; i++) {
            if (timers[i].enabled) {
                builder.append((n == 0) ? "\r\n" : "");
                builder.append((n > 0) ? ", " : "");
                builder.append("Timer" + i);
                n++;
            }
        }

        // Indexed by typeId, so every device type must be in 0..21. Type 16 is the UART device (see
        // removeUartDevice) and is not listed.
        int count[] = new int[22];
        for (DeviceData device : devices) {
            count[device.typeId]++;
        }
        for (int i = 0; i < 22; i++) {
            if (i == 16) {
                continue;
            }
            if (count[i] != 0) {
                // For example, three devices of type 3 give one line: the name at deviceNames[3]
                // followed by " x 3".
                builder.append("\r\n" + DeviceData.deviceNames[i] + " x " + count[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Extends describeConfig with per-type device counts, skipping the UART type as getSummary
     * does, and then a 32-line pin table grouped under a header for each port.
     */
    public String getFullReport() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.describeConfig());
        builder.append("\r\n");

        // Devices
        int count[] = new int[22];
        for (DeviceData device : devices) {
            count[device.typeId]++;
        }
        for (int i = 0; i < 22; i++) {
            if (i == 16) {
                continue;
            }
            if (count[i] != 0) {
                builder.append("\r\n" + DeviceData.deviceNames[i] + " x " + count[i]);
            }
        }
        builder.append("\r\n");
        builder.append("\r\n");
        // Pins
        String[] port = {"P0", "P1", "P2", "P3"};
        for (int i = 0; i < 32; i++) {
            // portIndex selects the port and bit the position in it, e.g. pin 26 gives P3, bit2.
            int portIndex = i / 8;
            int bit = i % 8;
            if (bit == 0) {
                builder.append("\r\n" + port[portIndex] + "\r\n");
            }
            // Only free and owned are told apart. The owning device is not named, and a pin shared
            // by several devices shows once as used.
            builder.append(String.format("    bit%d, %s = %s\r\n", bit, PinLabels.getPinName(i), (pinOwners[i] == -1) ? "available" : "used"));
        }
        builder.append("\r\n");
        return builder.toString();
    }

    public boolean is8051() {
        return chipType == 0;
    }

    /**
     * Counts how many device pins cover each chip pin, then compares each count with shareCounts.
     * Unassigned pins are skipped.
     */
    public ReturnData checkDuplicatePins() {
        int[] pinCount = new int[32];
        ReturnData ret = new ReturnData();
        ret.duplicatePin = false;

        for (DeviceData device : devices) {
            for (PinData pin : device.pins) {
                if (pin.pinNumber == -1) {
                    continue;
                }
                for (int i = 0; i < pin.getBitWidth(); i++) {
                    // A multi-bit pin counts on every pin it covers; for example, a 4-bit pin at 8
                    // adds one to each of pins 8..11.
                    pinCount[pin.pinNumber + i]++;
                }
            }
        }
        for (int i = 0; i < 32; i++) {
            if (pinCount[i] > 1) {//more than 1 are assigned on that pin
                // Sharing is allowed up to shareCounts. Two shared pins on pin 5 give pinCount 2
                // and shareCounts 2, which passes. A third unshared pin there makes 3 > 2, which
                // fails.
                if (pinCount[i] > shareCounts[i]) {//shareCount not sufficient
                    ret.duplicatePin = true;
                    ret.setResult(-1, "Duplicate pin " + PinLabels.describePin(i, 1, true));
                    // Only the first clash, the lowest pin number, goes into the message.
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Compares every pair of labels, ignoring case, and keeps scanning after a match. The message
     * does not say which labels clash.
     */
    public ReturnData checkDuplicateReferences() {
        ReturnData ret = new ReturnData();
        ret.duplicateLabel = false;

        for (int i = 0; i < devices.size(); i++) {
            String label = devices.get(i).label;
            for (int j = i + 1; j < devices.size(); j++) {
                if (label.equalsIgnoreCase(devices.get(j).label)) {
                    ret.duplicateLabel = true;
                }
            }
        }
        if (ret.duplicateLabel) {
            ret.setResult(-1, "Duplicate reference name ");
        }
        return ret;
    }

    /**
     * The UART device counts, so a project holding only the UART is not empty.
     */
    public boolean isEmpty() {
        return devices.size() == 0;
    }

    /**
     * Collects the project name, chip, clock and the messages of the UART and timer checks into
     * one text. It returns an error result if any check fails or if the UART's timer is also
     * enabled as a general timer.
     */
    public ReturnData validate() {
        ReturnData ret = new ReturnData();
        StringBuilder builder = new StringBuilder();
        builder.append(this.projectName + "\r\n");
        String chip_str = (chipType == 0) ? "8051" : "8052";
        builder.append(chip_str + ", " + String.format("%.4f MHz", clockHz / 1e6));

        // UART check
        ReturnData ret_uart = uart.checkBaud(clockHz);
        builder.append(ret_uart.getMessage());
        // Timer check
        ReturnData ret_timer0 = timers[0].checkTimerConfig(clockHz, 0);
        ReturnData ret_timer1 = timers[1].checkTimerConfig(clockHz, 1);
        ReturnData ret_timer2 = timers[2].checkTimerConfig(clockHz, 2);
        builder.append(ret_timer0.getMessage());
        builder.append(ret_timer1.getMessage());
        builder.append(ret_timer2.getMessage());

        if (uart.enabled) {
            // A UART driven by a timer that is also enabled on its own is reported at once. In
            // that case the result carries only the conflict text, not the collected messages.
            if (uart.timer == 1 && timers[1].enabled) {
                ret.setResult(-1, "Resource conflict in Timer1 and UART");
                return ret;
            }
            if (uart.timer == 2 && timers[2].enabled) {
                ret.setResult(-1, "Resource conflict in Timer2 and UART");
                return ret;
            }
        }

        // One failed check makes the whole result an error, but the text still holds every check's
        // message.
        if (ret_uart.isError() || ret_timer0.isError() || ret_timer1.isError() || ret_timer2.isError()) {
            ret.setResult(-1, builder.toString());
        } else {
            ret.setResult(ReturnData.okCode, builder.toString());
        }
        return ret;
    }

    /**
     * Returns true if any device has at least one pin without a number. The break leaves only the
     * inner loop, and scanning the remaining devices does not change the answer.
     */
    public boolean hasUnassignedPins() {
        boolean found = false;
        for (int i = 0; i < devices.size(); i++) {
            DeviceData device = devices.get(i);
            for (int j = 0; j < device.pins.size(); j++) {
                PinData pin = device.pins.get(j);
                if (pin.pinNumber == -1) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Removes the first device with type 16 and frees pins 24 and 25 in pinOwners directly, with
     * no rebuild. Does nothing when no such device exists.
     */
    public void removeUartDevice() {
        int index = -1;
        //find UART device
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).typeId == 16) {
                index = i;
                break;
            }
        }
        if (index == -1) { //UART device not found
            return;
        }

        //release UART pins 24, 25
        pinOwners[24] = -1;
        pinOwners[25] = -1;
        devices.remove(index);
    }

    public void setChipType(int chipType) {
        if (chipType == 0 || chipType == 1) {
            this.chipType = chipType;
        }
    }

    /**
     * Each Pair is read as (device index, pin index), and only that one slot is cleared, even for
     * a shared pin. rebuildShareMap then recomputes both tables once for the whole batch. An index
     * outside the lists makes the list get throw.
     */
    public void unassignPins(ArrayList<Pair> pairs) {
        for (int i = 0; i < pairs.size(); i++) {
            int device_no = pairs.get(i).first;
            int pin_no = pairs.get(i).second;
            final DeviceData device = devices.get(device_no);
            PinData pin = device.pins.get(pin_no);
            if (pin.pinNumber != -1) { //pin is selected
                pin.pinNumber = -1;
                device.pins.set(pin_no, pin);
                devices.set(device_no, device);
            }
        }
        rebuildShareMap();
    }

    //remove all pins of device
    public void clearDevicePins(int device_no) {
        if (device_no < 0 || device_no >= devices.size()) {
            return;
        }

        final DeviceData device = devices.get(device_no);
        // The UART device keeps its fixed pins.
        if (device.typeId == 16) {
            return;
        }
        for (int j = 0; j < device.pins.size(); j++) {
            PinData pin = device.pins.get(j);
            if (pin.pinNumber != -1) { //pin is selected
                // A shared pin goes through reassignPin with -1. That clears the number from every
                // slot findSharedPins returns for it, not only from this device's slot.
                if (pin.shared) {
                    reassignPin(device_no, j, pin, -1);
                } else {
                    pin.pinNumber = -1;
                }
                device.pins.set(j, pin);
            }
        }
        devices.set(device_no, device);
        // The loop changed only pin numbers, so both tables are recomputed from the pins here.
        rebuildShareMap();
    }

    /**
     * Moves a pin to newPinNumber, or unassigns it with -1. When findSharedPins returns partners,
     * the given pin and every returned slot get the same number, so the group stays together. For
     * example, two shared pins on 5 moved to 9 both end on 9, and rebuildShareMap then counts
     * shareCounts[9] as 2 if both are marked shared. Both tables are rebuilt at the end, so
     * callers need not update them.
     */
    public void reassignPin(int device_no, int pin_no, PinData pin, int newPinNumber) {
        ArrayList<Range> sharedPins = pin.findSharedPins(this, device_no, pin_no);
        if (sharedPins.size() == 0) { // not shared pin
            final DeviceData device = devices.get(device_no);
            pin.pinNumber = newPinNumber;
            device.pins.set(pin_no, pin);
            devices.set(device_no, device);
        } else {
            for (int k = 0; k < sharedPins.size(); k++) {
                Range r = sharedPins.get(k);
                final DeviceData device = devices.get(r.start);
                PinData sharedPin = device.pins.get(r.end);
                // Every sharing slot found by findSharedPins keeps its own pin and takes the new
                // number. Each Range is read as start = device index, end = pin index within that
                // device.
                pin.pinNumber = newPinNumber;
                sharedPin.pinNumber = newPinNumber;
                device.pins.set(r.end, sharedPin);
                devices.set(r.start, device);
            }
        }
        rebuildShareMap();
    }

    //make pin count table(0..31) with device index in each entry
    void updatePinUsage() {
        // clear all
        for (int i = 0; i < 32; i++) {
            pinOwners[i] = -1;
        }

        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            for (int j = 0; j < device.pins.size(); j++) {
                final PinData pin = device.pins.get(j);
                // Widths other than 1 and 4 are treated as 8 here; for example, a width of 2 would
                // mark eight pins.
                int pinbitwidth = (pin.bitWidth == 1) ? 1 : ((pin.bitWidth == 4) ? 4 : 8);
                if (pin.pinNumber != -1) {
                    for (int k = 0; k < pinbitwidth; k++) {
                        pinOwners[pin.pinNumber + k] = i;
                    }
                }
            }
        }
    }

    /**
     * Frees the device's pins in the tables step by step, then drops the device from the list. An
     * index outside the list is ignored.
     */
    public void removeDevice(int device_no) {
        if (device_no < 0 || device_no >= devices.size()) {
            return;
        }
        final DeviceData device = this.devices.get(device_no);

        for (int k = 0; k < device.pins.size(); k++) {
            PinData pin = device.pins.get(k);
            final int pinnumber = pin.pinNumber;
            if (pinnumber != -1) {  //pin is assigned
                if (pin.shared) {
                    // A shared pin only lowers its count, and the pin is freed when its last
                    // sharer leaves. For example, pin 5 with shareCounts 2 drops to 1 and stays
                    // marked as owned.
                    shareCounts[pinnumber]--;
                    if (shareCounts[pinnumber] == 0) { //not shared
                        pinOwners[pinnumber] = -1;
                    }
                } else {
                    for (int j = 0; j < pin.getBitWidth(); j++) {
                        pinOwners[pin.pinNumber + j] = -1;
                    }
                }
            }
        }
        device.pins.clear();
        devices.remove(device_no);
    }

    /**
     * Unassigns every non-UART pin, freeing each pin it covers in pinOwners, and then resets every
     * share count.
     */
    public void clearAllPins() {
        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            // UART pins are kept. shareCounts can be zeroed because no other pin remains
            // assigned.
            if (device.typeId == 16) {
                continue;
            }
            for (int j = 0; j < device.pins.size(); j++) {
                PinData pin = device.pins.get(j);
                if (pin.pinNumber != -1) {
                    for (int k = 0; k < pin.getBitWidth(); k++) {
                        pinOwners[pin.pinNumber + k] = -1;
                    }
                    pin.pinNumber = -1;
                    device.pins.set(j, pin);
                }
            }
            devices.set(i, device);
        }
        for (int i = 0; i < 32; i++) {
            shareCounts[i] = 0;
        }
    }

    /**
     * Creates a device of the given type with a unique label, appends it, and tries to place each
     * of its pins at once.
     */
    public int addDevice(int typeId) {
        // General device
        int device_no = devices.size();
        DeviceData device = new DeviceData(typeId);
        // The label is made before the add, so the new device is not compared with its own label.
        device.label = makeUniqueName(device);
        devices.add(device);

        for (int j = 0; j < device.pins.size(); j++) {
            PinData pin = device.pins.get(j);
            boolean assigned = false;
            int pin_number;
            if (pin.shared) {
                // A shared pin first asks findPinNumber for a pin to join. On success (not -1)
                // that pin's share count rises and no new pin is taken.
                pin_number = pin.findPinNumber(this, device_no, j);
                if (pin_number != -1) {
                    pin.pinNumber = pin_number;
                    shareCounts[pin_number]++;
                    assigned = true;
                }
            }
            if (!assigned) {
                // Otherwise the pin gets the lowest free pin or aligned block for its width. A
                // failed search leaves the pin as it was, and a width other than 1, 4 or 8 is
                // skipped. The device stays in the list either way.
                switch (pin.bitWidth) {
                    case 1:
                        assignSinglePin(device, j, device_no);
                        break;
                    case 4:
                        assignQuadPins(device, j, device_no);
                        break;
                    case 8:
                        assignBytePins(device, j, device_no);
                        break;
                }
            }
        }
        // The result is always 0, whether or not every pin found a place.
        return 0;
    }

    /**
     * Returns true only when the device was added. Unlike addDevice, no label is made and the two
     * pins are claimed by writing pinOwners directly.
     */
    public boolean addUartDevice() {
        boolean ret = false;
        // The UART device always takes pins 24 and 25 (P3 bits 0 and 1). Nothing is added if either
        // pin is already taken.
        if (pinOwners[24] == -1 && pinOwners[25] == -1) { //pins 24, 25 are available.
            int device_no = devices.size();
            DeviceData device = new DeviceData(16);
            devices.add(device);
            pinOwners[24] = device_no;
            pinOwners[25] = device_no;
            ret = true;
        }
        return ret;
    }

    //make pinOwner table with device index
    public void rebuildOwnerMap() {
        //Intialize pinOwner
        for (int i = 0; i < 32; i++) {
            pinOwners[i] = -1;
        }

        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            for (PinData pin : device.pins) {
                if (pin.pinNumber == -1) { //pin not assigned
                    continue;
                }
                for (int k = 0; k < pin.getBitWidth(); k++) {
                    pinOwners[pin.pinNumber + k] = i;
                }
            }
        }
    }

    /**
     * Recomputes both tables from scratch. A shared pin adds one to shareCounts at its base number
     * only. For example, two devices with a shared single pin on 5 give shareCounts[5] = 2 and
     * pinOwners[5] = the later device's index.
     */
    public void rebuildShareMap() {
        //Initialize
        for (int i = 0; i < 32; i++) {
            pinOwners[i] = -1;
            shareCounts[i] = 0;
        }

        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            for (PinData pin : device.pins) {
                if (pin.pinNumber == -1) { //pin not assigned
                    continue;
                }
                if (pin.shared) { //if share, increase count
                    shareCounts[pin.pinNumber]++;
                }
                for (int k = 0; k < pin.getBitWidth(); k++) {
                    pinOwners[pin.pinNumber + k] = i;
                }
            }
        }
    }

    /**
     * Searches only 4-aligned blocks, bases 0, 4, ..., 28, and takes the first block whose four
     * pins are all free. For example, if pin 2 is owned, base 0 fails and base 4 is taken when
     * pins 4..7 are free. A pin that already has a number returns true unchanged. When no block is
     * free it returns false and changes nothing. shareCounts is not touched.
     */
    boolean assignQuadPins(DeviceData device, int pin_index, int device_no) {
        int index = -1;
        boolean found;

        PinData pin = device.pins.get(pin_index);
        if (pin.pinNumber != -1) {
            return true; //Already assigned, exit
        }

        //find 4 continuous pins
        for (int base = 0; base < 32; base += 4) {
            found = true;
            for (int k = 0; k < 4; k++) {
                if (pinOwners[base + k] != -1) {//pin used
                    found = false;
                    break;
                }
            }
            if (found) {
                index = base;
                break;
            }
        }
        if (index == -1) {
            return false; // can't find avaialble quad pins
        }

        //Assign pin to device
        pin.pinNumber = index;
        pin.bitWidth = 4;
        device.pins.set(pin_index, pin);
        for (int k = 0; k < 4; k++) {
            pinOwners[index + k] = device_no;
        }
        //Assign device to project
        devices.set(device_no, device);
        return true;
    }

    /**
     * For a shared pin it first asks findPinNumber for a pin to join and, if one is found, only
     * raises that pin's share count. Otherwise it takes the lowest free pin; with pins 0..2 owned
     * and pin 3 free, it picks 3.
     */
    boolean assignSinglePin(DeviceData device, int pin_index, int device_no) {
        int index = -1;
        boolean found = false;

        PinData pin = device.pins.get(pin_index);
        if (pin.pinNumber != -1) {
            return true; //Already assigned exit
        }

        //Check if pin can be shared with
        if (pin.shared) {
            int pin_number = pin.findPinNumber(this, device_no, pin_index);
            if (pin_number != -1) {
                pin.pinNumber = pin_number;
                shareCounts[pin_number]++;
                device.pins.set(pin_index, pin);
                devices.set(device_no, device);
                return true;
            }
        }
        for (int i = 0; i < 32; i++) {
            if (pinOwners[i] == -1) { //pin is available
                found = true;
                index = i;
                break;
            }
        }
        if (!found) {
            return false;
        }

        pin.pinNumber = index;
        pin.bitWidth = 1;
        device.pins.set(pin_index, pin);
        pinOwners[index] = device_no;
        devices.set(device_no, device);

        // A shared pin placed alone still counts itself, so its count is 1 and removeDevice can
        // later lower it to 0 and free the pin.
        if (pin.shared) {
            shareCounts[pin.pinNumber]++;
        }
        return true;
    }

    /**
     * Checks both indices against the project's list, then the width, and runs the matching search
     * on the given device and pin index. The pin argument is used only for the width check. Unlike
     * assignDevicePins, it does not rebuild the tables afterwards.
     */
    public ReturnData assignPinOfType(DeviceData device, int device_no, PinData pin, int pin_index, int pinbitwidth) {
        ReturnData ret = new ReturnData();
        boolean assigned = false;

        if ((device_no < 0) || (device_no >= devices.size())) {
            ret.setResult(-1, "index out of range");
            return ret;
        }
        if ((pin_index < 0) || (pin_index >= devices.get(device_no).pins.size())) {
            ret.setResult(-1, "index out of range");
            return ret;
        }
        // The requested width must match the pin's own width. A width other than 1, 4 or 8 leaves
        // assigned false and gives the error below.
        if (pin.bitWidth != pinbitwidth) {
            ret.setResult(-1, "Pintype not match");
            return ret;
        }

        switch (pinbitwidth) {
            case 1:
                assigned = assignSinglePin(device, pin_index, device_no);
                break;
            case 4:
                assigned = assignQuadPins(device, pin_index, device_no);
                break;
            case 8:
                assigned = assignBytePins(device, pin_index, device_no);
                break;
        }

        if (!assigned) { //not assigned (no pin range found)
            ret.setResult(-1, "Not all pins are assigned successfully");
            return ret;
        }
        ret.setResult(ReturnData.okCode, "Pins are assigned successfully");
        return ret;
    }

    /**
     * Bases 0, 8, 16 and 24 are the whole ports P0..P3, so a byte pin always takes a full port. A
     * UART on pins 24 and 25 keeps P3 from it.
     */
    boolean assignBytePins(DeviceData device, int pin_index, int device_no) {
        int index = -1;
        boolean found;

        PinData pin = device.pins.get(pin_index);
        if (pin.pinNumber != -1) {
            return true; //Already assigned
        }

        //find 8 continuous pins
        for (int base = 0; base < 32; base += 8) {
            found = true;
            for (int k = 0; k < 8; k++) {
                if (pinOwners[base + k] != -1) { // Pin used
                    found = false;
                    break;
                }
            }
            if (found) {
                index = base;
                break;
            }
        }
        if (index == -1) {
            return false;
        }

        //Assign pin to device
        pin.pinNumber = index;
        pin.bitWidth = 8;
        device.pins.set(pin_index, pin);
        for (int k = 0; k < 8; k++) {
            pinOwners[index + k] = device_no;
        }

        //Assign devce to project
        devices.set(device_no, device);
        return true;
    }

    /**
     * Places every pin of one device by its width and returns an ok or error result.
     */
    public ReturnData assignDevicePins(DeviceData device, int device_no) {
        ReturnData ret = new ReturnData();
        boolean assigned = false;

        if ((device_no < 0) || (device_no >= devices.size())) {
            ret.setResult(-1, "index out of range");
            return ret;
        }

        // A UART device is left as it is, and the fresh ReturnData is returned with nothing set.
        if (device.isUartDevice()) {
            return ret;
        }

        // assign each pin by its width, stop at the first failure
        for (int pin_index = 0; pin_index < device.pins.size(); pin_index++) {
            PinData pin = device.pins.get(pin_index);
            switch (pin.bitWidth) {
                case 1:
                    assigned = assignSinglePin(device, pin_index, device_no);
                    break;
                case 4:
                    assigned = assignQuadPins(device, pin_index, device_no);
                    break;
                case 8:
                    assigned = assignBytePins(device, pin_index, device_no);
                    break;
                default:
                    assigned = false;
                    break;
            }
            // Pins placed before a failure stay placed; only the search stops.
            if (!assigned) {
                break;
            }
        }

        // A device with no pins also ends here, because assigned starts false and the loop never
        // runs.
        if (!assigned) { //not assigned (no pin range found)
            ret.setResult(-1, "Not all pins are assigned successfully");
            return ret;
        }
        // Only on success are both tables rebuilt and the share counts recounted from the pins.
        rebuildShareMap();
        ret.setResult(ReturnData.okCode, "Pins are assigned successfully");
        return ret;
    }

    /**
     * Places the unplaced pins of every non-UART device in passes of falling width, 8, then 4,
     * then 1, and gathers each failure's message into one result. Single pins take the lowest free
     * pin, so placing them first could split the aligned blocks that wider pins need; a single pin
     * at 0 would rule out base 0 for a quad or byte pin. The last pass goes through
     * assignDevicePins, where placed pins return at once, so it mostly handles pins of other
     * widths and rebuilds the tables.
     */
    public ReturnData autoAssignAll() {
        ReturnData ret = new ReturnData();

        // Assign 8 pins
        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            if (device.typeId == 16) {
                continue;
            }
            for (int j = 0; j < device.pins.size(); j++) {
                PinData pin = device.pins.get(j);
                if (pin.bitWidth != 8) {
                    continue;
                }
                ReturnData result = this.assignPinOfType(device, i, pin, j, 8);
                if (result.isError()) {
                    ret.appendMessage(result.code, result.getMessage());
                }
            }
        }

        // Assign 4 pins
        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            if (device.typeId == 16) {
                continue;
            }
            for (int j = 0; j < device.pins.size(); j++) {
                PinData pin = device.pins.get(j);
                if (pin.bitWidth != 4) {
                    continue;
                }
                ReturnData result = this.assignPinOfType(device, i, pin, j, 4);
                if (result.isError()) {
                    ret.appendMessage(result.code, result.getMessage());
                }
            }
        }

        // Assign single pins
        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            if (device.typeId == 16) {
                continue;
            }
            for (int j = 0; j < device.pins.size(); j++) {
                PinData pin = device.pins.get(j);
                if (pin.bitWidth != 1) {
                    continue;
                }
                ReturnData result = this.assignPinOfType(device, i, pin, j, 1);
                if (result.isError()) {
                    ret.appendMessage(result.code, result.getMessage());
                }
            }
        }

        // Assign remaining pins
        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            if (device.typeId == 16) {
                continue;
            }
            ReturnData result = this.assignDevicePins(device, i);
            if (result.isError()) {
                ret.appendMessage(result.code, result.getMessage());
            }
        }
        return ret;
    }

    /**
     * Selects a 4-bit pin from -1, clears it to -1, or moves it, updating pinOwners for all four
     * pins. For example, moving from 8 to 12 frees 8..11 and marks 12..15. updatePinUsage then
     * recomputes every owner from the pins, so the result does not depend on these step updates.
     */
    public void changeQuadPin(int device_no, int pin_index, int oldval, int newval) {
        final DeviceData device = devices.get(device_no);
        PinData pin = device.pins.get(pin_index);

        // Only values of 32 or more are refused here, so callers must pass -1 or a base from 0 to
        // 28.
        if ((oldval >= 32) || (newval >= 32)) {
            return;
        }
        if (oldval == newval) {
            return;
        }
        if ((oldval == -1) && (newval != -1)) { // select value
            pin.pinNumber = newval;
            for (int i = 0; i < 4; i++) {
                pinOwners[newval + i] = device_no;
            }
        } else if ((oldval != -1) && (newval == -1)) { //de-select value
            pin.pinNumber = -1;
            for (int i = 0; i < 4; i++) {
                pinOwners[oldval + i] = -1;
            }
        } else {
            for (int i = 0; i < 4; i++) {
                pinOwners[oldval + i] = -1;
                pinOwners[newval + i] = device_no;
            }
            pin.pinNumber = newval;
        }
        device.pins.set(pin_index, pin);
        updatePinUsage();
    }

    /**
     * An unshared pin updates pinNumber and its single pinOwners entry directly, with no rebuild.
     * A shared pin goes to reassignPin, which moves every sharer to newval and rebuilds both
     * tables.
     */
    public void changeSinglePin(int device_no, int pin_index, int oldval, int newval) {
        final DeviceData device = devices.get(device_no);
        PinData pin = device.pins.get(pin_index);

        // Only values of 32 or more are refused, so callers must pass -1 or a pin from 0 to 31.
        if ((oldval >= 32) || (newval >= 32)) {
            return;
        }
        if (oldval == newval) {
            return;
        }

        if (!pin.shared) { // pin not shared
            if ((oldval != -1) && (newval == -1)) {
                pin.pinNumber = -1;
                pinOwners[oldval] = -1;
            } else if ((oldval == -1) && (newval != -1)) {
                pin.pinNumber = newval;
                pinOwners[newval] = device_no;
            } else {
                pinOwners[oldval] = -1;
                pinOwners[newval] = device_no;
                pin.pinNumber = newval;
            }
        } else { // pin shared with others
            reassignPin(device_no, pin_index, pin, newval);
        }
        device.pins.set(pin_index, pin);
    }

    /**
     * Sets the base number without checking that the target pins are free, then lets
     * updatePinUsage recompute the owners. shareCounts is not recounted.
     */
    public void setPinBase(int device_no, int pin_index, int oldpin, int newpin) {
        final DeviceData device = devices.get(device_no);
        PinData pin = device.pins.get(pin_index);

        if ((oldpin >= 32) || (newpin >= 32)) {
            return;
        }
        if (oldpin == newpin) {
            return;
        }

        pin.pinNumber = newpin;
        device.pins.set(pin_index, pin);
        updatePinUsage();
    }

    /**
     * Writes one verbose log line per device with its list index, label and pin description.
     */
    public void logDevices() {
        int i = 0;
        for (DeviceData device : devices) {
            Log.v("c51", String.format("Device %d : %s %s", i, device.label, device.getPinsDescription()));
            i++;
        }
    }

    public void logPinMap() {
        Log.v("c51", "Pin map");
        for (int i = 0; i < 32; i += 8) {
            // Each line shows one port's eight owner indices, with free pins printed as -1.
            Log.v("c51", String.format("Port %d : %02d, %02d, %02d, %02d, %02d, %02d, %02d, %02d", i / 8, pinOwners[i + 0], pinOwners[i + 1], pinOwners[i + 2], pinOwners[i + 3], pinOwners[i + 4], pinOwners[i + 5], pinOwners[i + 6], pinOwners[i + 7]));
        }
    }

    public void logShareCount() {
        Log.v("c51", "Dump_shareMap");
        Log.v("c51", "SharePinCount");
        for (int i = 0; i < 32; i += 8) {
            String line = String.format("index [%02d] : %02d, %02d, %02d, %02d, %02d, %02d, %02d, %02d"
                    , i / 8, shareCounts[i + 0], shareCounts[i + 1], shareCounts[i + 2], shareCounts[i + 3]
                    , shareCounts[i + 4], shareCounts[i + 5], shareCounts[i + 6], shareCounts[i + 7]);
            Log.v("c51", line);
        }
    }

    /**
     * Returns a new list, but its elements are the project's own device objects, so changes to
     * them affect the project.
     */
    public ArrayList<DeviceData> getDevicesByGroup(int group_type) {
        ArrayList<DeviceData> ret = new ArrayList<>();
        for (DeviceData device : devices) {
            if (device.groupType == group_type) {
                ret.add(device);
            }
        }
        return ret;
    }

    public ArrayList<DeviceData> getDevicesByType(int typeId) {
        ArrayList<DeviceData> ret = new ArrayList<>();
        for (DeviceData device : devices) {
            if (device.typeId == typeId) {
                ret.add(device);
            }
        }
        return ret;
    }

    /**
     * The caller gets a separate array, so changes to it do not touch the project's table.
     */
    public int[] copyPinMap() {
        int[] copy = new int[32];
        System.arraycopy(pinOwners, 0, copy, 0, pinOwners.length);
        return copy;
    }

    /**
     * Tries the device's name followed by 1, 2, 3, ... and returns the first label no existing
     * device uses, ignoring case. For example, with "LED1" and "led2" present, a device named LED
     * gets "LED3". The loop ends because the list is finite.
     */
    public String makeUniqueName(DeviceData device) {
        int n = 1;

        while (true) {
            boolean found = false;
            String label = device.name + String.format("%d", n);
            for (DeviceData existing_device : devices) {
                if (label.compareToIgnoreCase(existing_device.label) == 0) {//same name found
                    found = true;
                    break;
                }
            }

            if (found) {
                n++;
            } else {
                return label;
            }
        }
    }

    /**
     * Lists the places a pin of the given width could take if the given device's own pins were
     * removed. The device must not be null.
     */
    public ArrayList<Integer> findFreePins(int bitwidth, DeviceData exception_device) {
        ArrayList<Integer> freePins = new ArrayList<>();
        int owners[] = new int[32];

        // copy pin_owner
        for (int i = 0; i < 32; i++) {
            owners[i] = pinOwners[i];
        }
        // Mask all pins the excepted device uses to -1(free)
        for (int i = 0; i < exception_device.pins.size(); i++) {
            PinData pin = exception_device.pins.get(i);
            if (pin.bitWidth == 1 && pin.pinNumber != -1) {
                owners[pin.pinNumber] = -1;
            }
            if (pin.bitWidth == 4 && pin.pinNumber != -1) {
                owners[pin.pinNumber] = -1;
                owners[pin.pinNumber + 1] = -1;
                owners[pin.pinNumber + 2] = -1;
                owners[pin.pinNumber + 3] = -1;
            }
            if (pin.bitWidth == 8 && pin.pinNumber != -1) {
                owners[pin.pinNumber] = -1;
                owners[pin.pinNumber + 1] = -1;
                owners[pin.pinNumber + 2] = -1;
                owners[pin.pinNumber + 3] = -1;
                owners[pin.pinNumber + 4] = -1;
                owners[pin.pinNumber + 5] = -1;
                owners[pin.pinNumber + 6] = -1;
                owners[pin.pinNumber + 7] = -1;
            }
        }

        // find free pins in owners
        if (bitwidth == 1) {
            for (int i = 0; i < 32; i++) {
                if (owners[i] == -1) { //pin not assigned
                    freePins.add(i);
                }
            }
        } else if (bitwidth == 4) {
            for (int i = 0; i < 32; i += 4) {
                int count = 0;
                for (int j = 0; j < 4; j++) {
                    if (owners[i + j] == -1) {
                        count++;
                    }
                }
                if (count == 4) {
                    freePins.add(i);
                }
            }
        } else { //8bits
            for (int i = 0; i < 32; i += 8) {
                int count = 0;
                for (int j = 0; j < 8; j++) {
                    if (owners[i + j] == -1) {
                        count++;
                    }
                }
                if (count == 8) {
                    freePins.add(i);
                }
            }
        }
        return freePins;
    }

    public String getTimestampCode() {
        // Gives 14 digits, from the year down to the seconds, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(this.timestamp);
    }

    public String getDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(this.timestamp);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, with summaryId between
     * devices and interrupts. Any new field must be added at the same position in both methods.
     * readIntArray needs the 32-entry arrays set up by the field initializers to match the written
     * length.
     */
    public C8051_Data(Parcel in) {
        projectName = in.readString();
        notes = in.readString();
        clockHz = in.readInt();
        timestamp = in.readLong();
        chipType = in.readInt();
        in.readIntArray(pinOwners);
        in.readIntArray(shareCounts);

        Parcelable[] p_timers = in.readParcelableArray(TimerData.class.getClassLoader());
        // Arrays.copyOf turns the Parcelable[] into a TimerData[], with the length taken from the
        // parcel.
        timers = Arrays.copyOf(p_timers, p_timers.length, TimerData[].class);

        uart = in.readParcelable(UartData.class.getClassLoader());

        Parcelable[] p_device = in.readParcelableArray(DeviceData.class.getClassLoader());
        DeviceData[] devices_array = Arrays.copyOf(p_device, p_device.length, DeviceData[].class);
        // Wrapped in a new ArrayList because Arrays.asList gives a fixed-size list, while devices
        // needs add and remove.
        devices = new ArrayList<>(Arrays.asList(devices_array));

        summaryId = in.readInt();

        Parcelable[] p_interrupts = in.readParcelableArray(InterruptData.class.getClassLoader());
        interrupts = Arrays.copyOf(p_interrupts, p_interrupts.length, InterruptData[].class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectName);
        dest.writeString(notes);
        dest.writeInt(clockHz);
        dest.writeLong(timestamp);
        dest.writeInt(chipType);
        dest.writeIntArray(pinOwners);
        dest.writeIntArray(shareCounts);
        dest.writeParcelableArray(timers, flags);
        dest.writeParcelable(uart, flags);
        // writeParcelableArray takes an array, so the list is copied into one, and the reader
        // turns it back into a list.
        DeviceData device_array[] = new DeviceData[devices.size()];
        dest.writeParcelableArray(devices.toArray(device_array), flags);
        dest.writeInt(summaryId);
        dest.writeParcelableArray(interrupts, flags);
    }

    /**
     * Android rebuilds the object through this static CREATOR, which calls the Parcel constructor.
     */
    public static final Creator<C8051_Data> CREATOR = new Creator<C8051_Data>() {
        @Override
        public C8051_Data createFromParcel(Parcel in) {
            return new C8051_Data(in);
        }

        @Override
        public C8051_Data[] newArray(int size) {
            return new C8051_Data[size];
        }
    };

    /**
     * Lists the name, notes, chip and clock, and the used interrupts, then the text from the
     * UART's describeBaud and each timer's describe. getFullReport places this at its top.
     */
    public String describeConfig() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.projectName + "\r\n");
        builder.append(this.notes + "\r\n");
        String chip_str = (chipType == 0) ? "8051" : "8052";
        builder.append(chip_str + ", " + String.format("%.4f MHz", clockHz / 1e6));
        // Interrupt
        if (interrupts[0].used) {
            builder.append(String.format("\r\nINT0 %s", (interrupts[0].edgeTriggered) ? "edge" : "level"));
        }
        if (interrupts[1].used) {
            builder.append(String.format("\r\nINT1 %s", (interrupts[1].edgeTriggered) ? "edge" : "level"));
        }
        builder.append(uart.describeBaud());
        builder.append(timers[0].describe(0));
        builder.append(timers[1].describe(1));
        builder.append(timers[2].describe(2));
        return builder.toString();
    }

    /**
     * Returns (device index, pin index) pairs for pins placed on 24 or 25, the pins the UART
     * takes.
     */
    public ArrayList<Pair> findUartPins() {
        ArrayList<Pair> uartPins = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            final DeviceData device = devices.get(i);
            for (int j = 0; j < device.pins.size(); j++) {
                int pinnumber = device.pins.get(j).pinNumber;
                if (pinnumber != -1 && (pinnumber == 24 || pinnumber == 25)) {
                    uartPins.add(new Pair(i, j));
                }
            }
        }
        return uartPins;
    }

    /**
     * Counts pins with no owner in pinOwners. A shared pin counts as used.
     */
    public int countFreePins() {
        //Initialize
        int n = 0;
        for (int i = 0; i < 32; i++) {
            if (pinOwners[i] == -1) {
                n++;
            }
        }
        return n;
    }
}
