/*
 * Holds file names for a C project: sources, their headers, a shared project header and a project
 * file, plus include-guard macro names for most headers. Every value is a plain string in a public
 * static field with no logic, so changing one here changes the name for every reader.
 */
package com.norritec.misc;

public class ProjectTemplateFiles {
    /**
     * Source names; each .c here has a .h with the same base name in the header group below.
     */
    public static String mainSource ="main.c";
    public static String ledSource="led.c";
    public static String delaySource="delay.c";
    public static String humanSensorSource="human_sensor.c";
    public static String buzzerSource="buzzer.c";
    public static String relaySource="relay.c";
    public static String ledx8Source="ledx8.c";
    public static String keySource="key.c";
    public static String keypadSource="keypad.c";
    /**
     * Three seven-segment variants in separate files: four digits, two digits and one digit.
     */
    public static String segmentx4Source ="segmentx4.c";
    public static String segmentx2Source="segmentx2.c";
    public static String segmentSource ="segment.c";
    /**
     * The file name has an underscore ("lcm_12864") that the field name lacks; its guard follows
     * the file name.
     */
    public static String lcm12864Source="lcm_12864.c";
    public static String lcm4bSource="lcm4b.c";
    public static String lcm8bSource ="lcm8b.c";
    public static String uartSource="uart.c";
    /**
     * The only non-C entry, kept with the sources.
     */
    public static String projectFile ="project.uvproj";
    public static String timerSource ="timer.c";
    public static String matrix8x8Source ="matrix8x8.c";
    public static String adcAdc0832Source="adc_adc0832.c";
    public static String adcLtc1864Source="adc_ltc1864.c";
    public static String interruptSource="interrupt.c";
    public static String rtcDs1307Source="rtc_ds1307.c";
    public static String i2cSource ="i2c.c";
    public static String eepromI2cSource="eeprom_i2c.c";
    public static String eepromUwireSource="eeprom_uwire.c";
    public static String spiSource="spi.c";
    public static String eepromSpiSource="eeprom_spi.c";
    public static String segment1621Source="segment1621.c";


    /**
     * Header names; pin_config.h is the only one without a .c of the same base name.
     */
    public static String mainHeader="main.h";
    public static String ledHeader="led.h";
    public static String delayHeader="delay.h";
    public static String pinConfigHeader ="pin_config.h";
    public static String humanSensorHeader="human_sensor.h";
    public static String buzzerHeader="buzzer.h";
    public static String relayHeader="relay.h";
    public static String ledx8Header="ledx8.h";
    public static String keyHeader="key.h";
    public static String keypadHeader="keypad.h";
    /**
     * Sits apart from the other ADC header but pairs with adcLtc1864Source and with
     * adcLtc1864Guard at the end of the guards.
     */
    public static String adcLtc1864Header="adc_ltc1864.h";

    public static String segmentx4Header = "segmentx4.h";
    public static String segmentx2Header="segmentx2.h";
    public static String segmentHeader="segment.h";
    public static String lcm12864Header="lcm_12864.h";
    public static String lcm4bHeader="lcm4b.h";
    public static String lcm8bHeader="lcm8b.h";
    public static String uartHeader="uart.h";
    public static String timerHeader="timer.h";
    public static String matrix8x8Header ="matrix8x8.h";
    public static String adcAdc0832Header ="adc_adc0832.h";
    public static String interruptHeader ="interrupt.h";
    public static String rtcDs1307Header ="rtc_ds1307.h";
    public static String i2cHeader="i2c.h";
    public static String eepromI2cHeader="eeprom_i2c.h";
    public static String eepromUwireHeader ="eeprom_uwire.h";
    public static String spiHeader="spi.h";
    public static String eepromSpiHeader="eeprom_spi.h";
    public static String segment1621Header="segment1621.h";


    /**
     * No matching source and no guard constant in this class.
     */
    public static String prjHeader="prj.h";

    /**
     * Guard names follow one rule: a leading underscore, the header name upper-cased, and the dot
     * replaced by an underscore, so "eeprom_uwire.h" gives "_EEPROM_UWIRE_H". led.h, delay.h,
     * pin_config.h, buzzer.h, relay.h and prj.h have no guard here.
     */
    public static String mainGuard="_MAIN_H";
    public static String humanSensorGuard="_HUMAN_SENSOR_H";
    public static String ledx8Guard="_LEDX8_H";
    public static String keyGuard ="_KEY_H";
    public static String keypadGuard="_KEYPAD_H";
    public static String segmentx4Guard="_SEGMENTX4_H";
    public static String segmentx2Guard="_SEGMENTX2_H";
    public static String segmentGuard="_SEGMENT_H";
    /**
     * An underscore already in the name is kept: "lcm_12864.h" gives "_LCM_12864_H".
     */
    public static String lcm12864Guard="_LCM_12864_H";
    public static String lcm4bGuard="_LCM4B_H";
    public static String lcm8bGuard="_LCM8B_H";
    public static String uartGuard="_UART_H";
    public static String timerGuard="_TIMER_H";
    public static String matrix8x8Guard="_MATRIX8X8_H";
    public static String adcAdc0832Guard="_ADC_ADC0832_H";
    public static String interruptGuard="_INTERRUPT_H";
    public static String rtcDs1307Guard="_RTC_DS1307_H";
    public static String i2cGuard="_I2C_H";
    public static String eepromI2cGuard="_EEPROM_I2C_H";
    public static String eepromUwireGuard="_EEPROM_UWIRE_H";
    public static String spiGuard="_SPI_H";
    public static String eepromSpiGuard="_EEPROM_SPI_H";
    public static String segment1621Guard="_SEGMENT1621_H";

    /**
     * Guard for adc_ltc1864.h, following the same rule.
     */
    public static String adcLtc1864Guard="_ADC_LTC1864_H";

}
