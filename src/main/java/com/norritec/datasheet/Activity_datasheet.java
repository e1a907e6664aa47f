/*
 * Builds a fixed catalogue of parts grouped into titled sections and shows it as one flat
 * scrolling list, with a header on the first row of each section. onCreate binds the list view,
 * then each load method fills a local item list and appends its section to the shared sections
 * list, so the order of those calls sets the order on screen. The adapter and the tap handler both
 * read that same list, so a tapped position is mapped back to its section and item by
 * DatasheetSection.findPosition in both places. A tap opens a dialog whose buttons launch the
 * item's product page or PDF in another app.
 */
package com.norritec.datasheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class Activity_datasheet extends AppCompatActivity
{
    /**
     * Kept so the anonymous listeners and the adapter can use the activity as their Context; a
     * bare this inside an inner class would refer to the listener instead.
     */
    Context context = this;

    /**
     * The adapter is given this same list object, so it must be fully filled before the adapter is
     * set. Every section stored here has at least one item, because each load method adds its
     * section only when its list is non-empty.
     */
    ArrayList<DatasheetSection> sections = new ArrayList<>();
    ListView listView;
    DatasheetAdapter adapter;


    public void loadAdcSection()
    {
        // Third section, at flat positions 6 to 8. The third row passes its own drawable, while
        // the other two get the default icon.
        DatasheetSection sec_adc = new DatasheetSection("ADC");
        ArrayList<DatasheetItem> arrItems;
        arrItems = new ArrayList<>();

        addItem(arrItems, "ADC0832", "8-bit ADC", "http://www.ti.com/product/adc0832-n", "http://www.ti.com/lit/ds/symlink/adc0832-n.pdf");
        addItem(arrItems, "LTC1864", "16-bit ADC", "http://www.linear.com/product/LTC1864", "http://cds.linear.com/docs/en/datasheet/18645fb.pdf");
        addItemWithIcon(arrItems, "PCF8591", "8-bit A/D and D/A converter", "http://www.nxp.com/products/interfaces/ic-bus-portfolio/ic-dacs-and-adcs/8-bit-a-d-and-d-a-converter:PCF8591?fsrch=1&sr=1&pageNum=1",
                "http://www.nxp.com/documents/data_sheet/PCF8591.pdf", R.drawable.icon_pcf8591_128);

        sec_adc.setItems(arrItems);
        // An empty section is skipped, so every stored section has a row at offset 0 to carry its
        // header in the adapter.
        if (arrItems.size()!=0)
            sections.add(sec_adc);
    }

    public void loadEepromSection()
    {
        // Second section: its three rows take flat positions 3 to 5.
        DatasheetSection sec_eeprom = new DatasheetSection("Serial EEPROM");
        ArrayList<DatasheetItem> arrItems;
        arrItems = new ArrayList<>();

        addItem(arrItems, "93C46", "Microwire eeprom", "http://www.atmel.com/devices/AT93C46D.aspx", "http://www.atmel.com/Images/Atmel-5193-SEEPROM-AT93C46D-Datasheet.pdf");
        addItem(arrItems, "24C02", "I2C eeprom", "http://www.atmel.com/products/Memories/serial/i2c.aspx", "http://www.atmel.com/Images/Atmel-8700-SEEPROM-AT24C01C-02C-Datasheet.pdf");
        addItem(arrItems, "25010", "SPI eeprom", "http://www.atmel.com/products/Memories/serial/spi.aspx", "http://www.atmel.com/Images/Atmel-8707-SEEPROM-AT25010B-020B-040B-Datasheet.pdf");

        sec_eeprom.setItems(arrItems);
        if (arrItems.size()!=0)
            sections.add(sec_eeprom);
    }

    public void loadLcdSection()
    {
        // Fourth section, with six rows at flat positions 9 to 14.
        DatasheetSection sec_lcd = new DatasheetSection("LCD controller");
        ArrayList<DatasheetItem> arrLcd;
        arrLcd = new ArrayList<>();

        addItem(arrLcd, "HT1621", "32x4 segment LCD controller", "http://www.holtek.com.tw/chinese/docum/consumer/1621.htm", "http://www.holtek.com.tw/pdf/consumer/ht1621v320.pdf");
        addItem(arrLcd, "HD44780", "Alphanumeric dot matrix LCD controller", "https://en.wikipedia.org/wiki/Hitachi_HD44780_LCD_controller", "https://www.sparkfun.com/datasheets/LCD/HD44780.pdf");
        // An empty product URL is how a part with no product page is stored; showItemDialog hides
        // that button for it.
        addItem(arrLcd, "KS0108", "64 channel dot matrix LCD controller", "", "http://pdf.datasheetarchive.com/datasheetsmain/Datasheets-110/DSAP002475.pdf");
        addItem(arrLcd, "SSD1306", "128 x 64, Dot Matrix OLED/PLED Segment/Common Driver with Controller", "http://www.solomon-systech.com/en/product/display-ic/oled-driver-controller/ssd1306/", "https://cdn-shop.adafruit.com/datasheets/SSD1306.pdf");
        addItem(arrLcd, "ILI9225", "TFT LCD Single Chip Driver 176x220 Resolution and 262K color", "http://www.ilitek.com/products.asp?sc=1", "http://www.hpinfotech.ro/ILI9225B.pdf");
        addItem(arrLcd, "PCD8544", "48 x 84 pixels matrix LCD controller", "", "https://www.sparkfun.com/datasheets/LCD/Monochrome/Nokia5110.pdf");

        sec_lcd.setItems(arrLcd);
        if (arrLcd.size()!=0)
            sections.add(sec_lcd);
    }

    /**
     * Adds a row with the shared default datasheet icon. The caller's list is changed in place and
     * grows by one.
     */
    public void addItem(ArrayList<DatasheetItem> array, String title, String description, String product_url, String pdf_url)
    {
        array.add(new DatasheetItem(title,description,product_url,pdf_url, R.drawable.icon_datasheet));
    }

    /**
     * Same as addItem, but the caller chooses the icon. It is passed straight to setImageResource
     * in the adapter, so it must name a drawable resource.
     */
    public void addItemWithIcon(ArrayList<DatasheetItem> array, String title, String description, String product_url, String pdf_url, int icon)
    {
        array.add(new DatasheetItem(title,description,product_url,pdf_url, icon));
    }

    public void loadMcuSection()
    {
        // Called first in onCreate, so its three rows are flat positions 0 to 2 and position 0
        // carries the first header.
        DatasheetSection sec_mcu = new DatasheetSection("MCU");
        ArrayList<DatasheetItem> arrItems;
        arrItems = new ArrayList<>();

        addItem(arrItems, "AT89S52", "8kB flash, 24MHz", "http://www.atmel.com/products/microcontrollers/8051architecture/default.aspx", "http://www.atmel.com/Images/doc1919.pdf");
        addItem(arrItems, "C8051F00x/1x ", "32kB flash, 24MHz, SPI, I2C, 16 bit timer x 4, DAC, comparator", "https://www.silabs.com/products/mcu/8-bit/Pages/8-bit-microcontrollers.aspx", "http://www.silabs.com/Support%20Documents/TechnicalDocs/C8051F0xx.pdf");
        addItem(arrItems, "STC89C52RC", "8kB flash, 80MHz", "http://www.stcmicro.com/STC/STC89C52RC.html", "http://www.stcmicro.com/datasheet/STC89C51RC-en.pdf");


        sec_mcu.setItems(arrItems);
        if (arrItems.size()!=0)
            sections.add(sec_mcu);
    }

    public void loadMiscSection()
    {
        // Last section, with ten rows at flat positions 21 to 30, which brings the whole list to
        // 31 rows.
        DatasheetSection sec_misc = new DatasheetSection("Misc");
        ArrayList<DatasheetItem> arrItems;
        arrItems = new ArrayList<>();

        addItem(arrItems, "MAX7219", "Serially Interfaced, 8-Digit, LED Display Drivers", "https://www.maximintegrated.com/en/products/power/display-power-control/MAX7219.html", "https://datasheets.maximintegrated.com/en/ds/MAX7219-MAX7221.pdf");
        addItem(arrItems, "DS1307", "64 x 8, Serial, I²C Real-Time Clocks", "https://www.maximintegrated.com/en/products/digital/real-time-clocks/DS1307.html", "https://datasheets.maximintegrated.com/en/ds/DS1307.pdf");
        addItem(arrItems, "TM1637", "7-segment/LED Display driver", "http://www.titanmec.com/index.php/en/product/view/id/302/typeid/59.html", "http://www.titanmec.com/index.php/en/product/download/id/302.html");
        addItem(arrItems, "ULN2003", "Darlington Transistor Arrays", "http://www.ti.com/product/ULN2003A", "http://www.ti.com/lit/ds/symlink/uln2003a.pdf");
        addItemWithIcon(arrItems, "28BYJ-48", "Stepper motor", "http://www.kiatronics.com/28byj-48-stepper-motor-5vdc-code-70289.html", "http://www.sensors.co.nz/datasheet/28BYJ-48%20Stepper%20Motor.pdf", R.drawable.icon_stepper);
        addItemWithIcon(arrItems, "DFPlayer mini", "MP3 module", "https://www.dfrobot.com/wiki/index.php/DFPlayer_Mini_SKU:DFR0299", "", R.drawable.icon_dfplayer);
        addItemWithIcon(arrItems, "Touch key module", "TTP223", "http://www.tontek.com.tw/031-3-2.asp?p4id=20140922163051", "http://www.tontek.com.tw/download.asp?sn=646", R.drawable.icon_touchkey128);
        addItemWithIcon(arrItems, "Tower Pro SG90", "Servo motor", "http://www.towerpro.com.tw/?s=sg90&post_type=product", "", R.drawable.icon_servo128);
        addItem(arrItems, "nRF24L01", "2.4GHz RF Transceiver IC", "http://www.nordicsemi.com/eng/Products/2.4GHz-RF/nRF24L01P", "http://www.nordicsemi.com/eng/content/download/2726/34069/file/nRF24L01P_Product_Specification_1_0.pdf");
        addItem(arrItems, "PCF8574A", "8-bit I/O expander", "http://www.nxp.com/products/interfaces/ic-bus-portfolio/ic-general-purpose-i-o/remote-8-bit-i-o-expander-for-icbus-with-interrupt:PCF8574AP?lang_cd=en", "http://www.nxp.com/documents/data_sheet/PCF8574_PCF8574A.pdf");


        sec_misc.setItems(arrItems);
        if (arrItems.size()!=0)
            sections.add(sec_misc);
    }

    public void loadSensorSection()
    {
        // Fifth section, at flat positions 15 to 20. Every row here supplies its own icon.
        DatasheetSection sec_sensor = new DatasheetSection("Sensor");
        ArrayList<DatasheetItem> arrItems;
        arrItems = new ArrayList<>();

        addItemWithIcon(arrItems, "MPU6050", "Six-Axis (Gyro + Accelerometer) MEMS", "https://www.invensense.com/products/motion-tracking/6-axis/mpu-6050/",
                "https://www.invensense.com/wp-content/uploads/2015/02/MPU-6000-Datasheet1.pdf", R.drawable.icon_sensor);
        addItemWithIcon(arrItems, "18B20", "1-Wire Digital Thermometer", "https://www.maximintegrated.com/en/products/analog/sensors-and-sensor-interface/DS18B20.html",
                "https://datasheets.maximintegrated.com/en/ds/DS18B20.pdf", R.drawable.icon_18b20);
        // The empty PDF URL hides the PDF button in the dialog for this row.
        addItemWithIcon(arrItems, "DHT11", "Temp & humidity sensor", "http://www.aosong.com/cn/products/index.asp",
                "", R.drawable.icon_dht11_128);
        addItemWithIcon(arrItems, "DHT22 (AM2302)", "Temp & humidity sensor", "http://www.aosong.com/cn/products/index.asp",
                "", R.drawable.icon_dht22);
        addItemWithIcon(arrItems, "BMP180", "Temp & pressure sensor", "https://www.bosch-sensortec.com/bst/products/all_products/bmp180",
                "https://ae-bst.resource.bosch.com/media/_tech/media/datasheets/BST-BMP180-DS000-121.pdf", R.drawable.icon_bmp180);
        addItemWithIcon(arrItems, "BMP280", "Temp & pressure sensor", "http://www.bosch-sensortec.com/en/bst/products/all_products/bmp280",
                "https://ae-bst.resource.bosch.com/media/_tech/media/datasheets/BST-BMP280-DS001-18.pdf", R.drawable.bmp280_128);

        sec_sensor.setItems(arrItems);
        if (arrItems.size()!=0)
            sections.add(sec_sensor);
    }

    public void openUrl(String url)
    {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Must run after setContentView, since findViewById searches the inflated layout; listView
     * stays null until this runs.
     */
    public void findViews()
    {
        listView = findViewById(R.id.lv);
    }

    public void showItemDialog(int pos)
    {
        // Resolves the tapped flat position with the same mapping the adapter uses, so the dialog
        // shows the item drawn in that row. For position 10, the walk subtracts 3, 3 and 3 and
        // lands on section 3, offset 1.
        ItemPosition itemPos = DatasheetSection.findPosition(sections, pos);
        final DatasheetItem item = sections.get(itemPos.sectionIndex).getItems().get(itemPos.offset);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the dialog, set up below, becomes its container.
        View dialog_view =inflater.inflate(R.layout.dialog_datasheet,null);

        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle(item.title);
        dialog_builder.setView(dialog_view);
        // The dialog is created before the listeners are attached so they can capture it and close
        // it.
        final AlertDialog dialog = dialog_builder.create();

        Button btnProduct = dialog_view.findViewById(R.id.btnGoogle);
        Button btnPdf = dialog_view.findViewById(R.id.btnDownloadPDF);

        if (item.productUrl.length()==0)
            btnProduct.setVisibility(View.GONE);
        if (item.pdfUrl.length()==0)
            btnPdf.setVisibility(View.GONE);


        btnProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelled first so the dialog is not still open when the user comes back from
                // the launched app.
                dialog.cancel();
                openUrl(item.productUrl);
            }
        });

        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                openUrl(item.pdfUrl);
            }
        });


        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasheet);
        // Keeps the screen in portrait whatever way the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTitle("Datasheet");

        findViews();
        // The order of these calls is the order of the sections on screen and the basis of every
        // flat position. All of them must finish before the adapter is built, since it counts rows
        // from this list.
        loadMcuSection();
        loadEepromSection();
        loadAdcSection();
        loadLcdSection();
        loadSensorSection();
        loadMiscSection();
        adapter = new DatasheetAdapter(context, sections);
        listView.setAdapter(adapter);
        // The position passed here is the flat row index the adapter used, so findPosition maps it
        // back to the same item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                showItemDialog(position);
            }
        });




    }
}
