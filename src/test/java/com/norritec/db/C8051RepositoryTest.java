/*
 * Round-trip test for project storage. It fills a project with two devices, a UART device, timer 1
 * in mode 2 and a level-triggered INT0, and saves it with saveData, which returns the new summary
 * row id. It then reads that row back from c51.db through DbHelper, rebuilds the project with
 * fromCursor, and compares every field it set along with some defaults. createTables must run
 * before saveData so the tables exist.
 */
package com.norritec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C8051RepositoryTest {

    @Test
    public void savedProjectReadsBackTheSame() {
        Application app = RuntimeEnvironment.getApplication();
        C8051Repository.createTables(app);
        C8051_Data data = new C8051_Data();
        data.projectName = "station";
        data.notes = "weather";
        data.setChipType(0);
        data.clockHz = 12000000;
        data.addDevice(0);                  // Led
        data.addDevice(13);                 // I2C EEPROM
        // The second device gets a non-default I2C address, so a round trip that drops the stored
        // value would be caught.
        data.devices.get(1).i2cAddress = 0xA2;
        data.uart.enabled = true;
        data.uart.baudRate = 4800;
        data.uart.smod = 0;
        data.addUartDevice();
        data.timers[1].setEnabled(true);
        data.timers[1].setMode(2);
        data.timers[1].setTimeout(0.0002);
        data.interrupts[0].used = true;      // INT0 used, level triggered
        data.interrupts[0].edgeTriggered = false;

        int id = C8051Repository.saveData(app, data);

        // Opens the same database file that saveData wrote. The id is an int placed straight into
        // the query.
        SQLiteDatabase db = new DbHelper(app, "c51.db", null, 1).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM summary WHERE id=" + id, null);
        assertTrue(c.moveToFirst());
        C8051_Data back = C8051Repository.fromCursor(app, c);
        c.close();
        db.close();

        assertEquals(id, back.summaryId);
        assertEquals("station", back.projectName);
        assertEquals("weather", back.notes);
        assertEquals(0, back.chipType);
        assertEquals(12000000, back.clockHz);
        // Devices and their pins are compared by index, so saving and loading must keep list
        // order.
        assertEquals(data.devices.size(), back.devices.size());
        for (int i = 0; i < data.devices.size(); i++) {
            DeviceData d = data.devices.get(i), b = back.devices.get(i);
            assertEquals(d.label, b.label);
            assertEquals(d.typeId, b.typeId);
            assertEquals(d.isUart, b.isUart);
            assertEquals(d.i2cAddress, b.i2cAddress);
            assertEquals(d.pins.size(), b.pins.size());
            for (int j = 0; j < d.pins.size(); j++) {
                assertEquals(d.pins.get(j).name, b.pins.get(j).name);
                assertEquals(d.pins.get(j).pinNumber, b.pins.get(j).pinNumber);
            }
        }
        assertTrue(back.uart.enabled);
        assertEquals(4800, back.uart.baudRate);
        assertEquals(0, back.uart.smod);
        assertTrue(back.timers[1].isEnabled());
        assertEquals(2, back.timers[1].getMode());
        // The timeout comes back as a double, so it is compared within 1e-12.
        assertEquals(0.0002, back.timers[1].getTimeout(), 1e-12);
        // Fields the test never touched must keep their defaults: timer 0 disabled, INT1 unused
        // and edge-triggered.
        assertFalse(back.timers[0].isEnabled());
        assertTrue(back.interrupts[0].used);
        assertFalse(back.interrupts[0].edgeTriggered);
        assertFalse(back.interrupts[1].used);
        assertTrue(back.interrupts[1].edgeTriggered);
    }
}
