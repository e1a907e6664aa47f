/*
 * Tracks which release-note entries the user has already seen, using a level number stored in
 * preferences under "WhatnewLevel". The constructor reads the saved level, which is 0 when nothing
 * is stored. getChanges returns the entry lines of every level above the saved one, and saveLevel
 * stores latestLevel. hasUnseenChanges and getChanges both compare against the level read at
 * construction, so calling saveLevel does not change their answers for the same instance.
 */
package com.norritec.C8051_studio;

import android.content.Context;

import com.norritec.misc.PrefsHelper;

import java.util.ArrayList;

public class WhatNewManager {
    /**
     * The highest level that has entries. Raising it needs a matching level block in getChanges.
     */
    static int latestLevel=7;
    int level; // current level

    public WhatNewManager(Context c)
    {
        level = PrefsHelper.getPrefInt(c, "WhatnewLevel",0);
    }

    public boolean hasUnseenChanges()
    {
        return level<latestLevel;
    }

    public ArrayList<String> getChanges()
    {
        ArrayList<String> list=new ArrayList<>();

        // A user who is already at the latest level gets an empty list.
        if (level>=latestLevel)
        {
            return list;
        }

        // level=0 is new install.
        if (level<1)
        {
            list.add("* Graphics LCD Tools\r\n");
            list.add("* 7-segment clock display example\r\n");
            list.add("* 18B20 temperature sensor example\r\n");
            list.add("* IR decoder example\r\n");
            list.add("* 0.96\" OLED (128x64) example\r\n");
            list.add("* 2.2\" TFT (176x220) example\r\n");
            list.add("* MPU6050 sensor example\r\n");
        }
        // The blocks are separate ifs, not else-ifs, so they add up. A user at level 2 gets the
        // level 3 through 7 entries, while a new install at level 0 gets all seven blocks.
        if (level<2)
        {
            list.add("* Infrared transmission example\r\n");
            list.add("* DFPlayer mini mp3 module example\r\n");
            list.add("* Stepper motor example\r\n");
        }
        if (level<3)
        {
            list.add("* Touch sensing key example\r\n");
            list.add("* Servo motor example\r\n");
            list.add("* 2.4GHz nRF24L01 communication example\r\n");
            list.add("* Bluetooth home automation example\r\n");
            list.add("* Ultrasonic distance measurement example\r\n");
        }

        if (level<4)
        {
            list.add("* BMP180 sensor example\r\n");
            list.add("* DHT11 sensor example\n");
            list.add("* DC motor (PWM) example \r\n");
            list.add("* ADC PCF8591 example\r\n");
        }

        if (level<5)
        {
            list.add("* Wifi home automation ESP8266 example\r\n");
            list.add("* Rotary encoder example\r\n");
            list.add("* RPM measurement example\r\n");
            list.add("* Current measurement example\r\n");
            list.add("* Bluetooth robot car example\r\n");
        }

        if (level<6)
        {
            list.add("* Robotic arm example\r\n");
            list.add("* OLED (I2C) example\r\n");
        }

        if (level<7)
        {
            list.add("* I2C LCM example\r\n");
            list.add("* 5110 LCM example\r\n");
            list.add("* BMP280 sensor example\r\n");
            list.add("* DHT22 sensor example\r\n");
        }
        return list;
    }

    public void saveLevel(Context c)
    {
        // Stores latestLevel rather than level, which marks every entry as seen.
        PrefsHelper.setPrefInt(c, "WhatnewLevel", latestLevel);
    }
}
