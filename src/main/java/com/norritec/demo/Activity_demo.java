/*
 * Builds a sectioned catalogue of 8051 demo projects into a ListView and sells some of them
 * through the Play Billing library. onCreate fills demoList through the load*Section methods,
 * binds the adapter and may jump straight to one demo. Each onResume opens a billing connection
 * whose successful setup chains queryProductPrices, then queryPurchases, then a delayed refresh
 * message to ActivityHandler. Tapping a row either opens the bought demo or shows BuyDialog, which
 * leads to the preview page or to purchaseDemo. The bought item comes back through
 * onPurchasesUpdated and handlePurchase, which rely on selectedIndex having been set by
 * purchaseDemo first.
 */
package com.norritec.demo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.PurchaseUpdater;
import app.billing.Sku;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.common.Activity_webview;
import com.norritec.common.Activity_webview_demo;
import com.norritec.misc.DialogUtil;
import com.norritec.misc.AppUtils;
import com.norritec.my_iap_helper.IAPData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Activity_demo extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Log tag shared by the billing and list-refresh log lines.
     */
    String tag = "iap";
    /**
     * The activity itself, kept as the Context for dialogs, toasts and intents built inside
     * anonymous listeners.
     */
    Context context = this;
    /**
     * Assigned in onCreate and passed to PurchaseUpdater.applyPurchases when purchases are loaded.
     */
    Myapp app;
    /**
     * Single ordered list behind the adapter, filled once in onCreate. A row's adapter position is
     * its index here, and purchaseDemo, openDemo, showBuyDialog and handlePurchase all index into
     * it by that position.
     */
    ArrayList<DemoData> demoList = new ArrayList<>();
    DemoListAdapter adapter;
    ListView listView;
    /**
     * Created in onCreate; billing callbacks post delayed refresh messages to it, so it must exist
     * before any billing response arrives.
     */
    ActivityHandler handler;

    /**
     * Product ids, paired by index with skuMessages: entry i of both arrays describes the same
     * product. For example, the DFPlayer demo takes skuIds[6] with skuMessages[6]. Reordering one
     * array without the other mismatches every IAPData built from them. Both arrays hold 25
     * entries, and index 24 is the highest used.
     */
    final String[] skuIds = {
            "sku_oled_src", "sku_tft2_2_src", "sku_mpu6050_sensor_src", "sku_18b20_src",
            "sku_decode_ir_nec", "sku_ir_transmit_nec", "sku_dfplayer", "sku_stepper", "sku_servo", "sku_24l01",
            "sku_bluetooth", "sku_51_dht11", "sku_51_bmp180", "sku_51_dc_motor", "sku_51_esp8266", "sku_51_rpm",
            "sku_51_ina219", "sku_51_rotary", "sku_51_bt_robotcar", "sku_51_oled_i2c", "sku_51_robotic_arm",
            "sku_51_5110_lcd", "sku_51_bmp280", "sku_51_dht22", "sku_51_i2c_lcm"
    };

    final String[] skuMessages = {
            "Thank you for buying the OLED C source code", "Thank you for buying the TFT C source code",
            "Thank you for buying the MPU6050 C source code", "Thank you for buying the 18B20 C source code",
            "Thank you for buying the Decode infrared C source code",
            "Thank you for buying the IR Transmission (NEC) source code",
            "Thank you for buying the DFPlayer mini source code", "Thank you for buying the Stepper motor source code",
            "Thank you for buying the servo motor source code", "Thank you for buying the nRF24L01 source code",
            "Thank you for buying the home automation source code", "Thank you for buying the DHT11 source code",
            "Thank you for buying the BMP180 source code", "Thank you for buying the DC motor source code",
            "Thank you for buying the home automation WiFi source code", "Thank you for buying the RPM source code",
            "Thank you for buying the INA219 source code", "Thank you for buying the rotary encoder source code",
            "Thank you for buying the bluetooth robot car source code", "Thank you for buying OLED I2C source code",
            "Thank you for buying robotic arm source code", "Thank you for buying the 5110 lcd source code",
            "Thank you for buying the BMP280 source code", "Thank you for buying the DHT22 source code",
            "Thank you for buying the I2C lcm source code"
    };

    /**
     * Replaced by a new client on every startBillingConnection call, from onResume and from
     * purchaseDemo, with this activity as its purchase listener.
     */
    private BillingClient billingClient;
    /**
     * Last purchase list returned by queryPurchases.
     */
    List<Purchase> purchaseList;
    /**
     * Null until the first OK, non-empty product details response. purchaseDemo treats null as
     * "billing not ready" and reconnects instead of buying.
     */
    List<ProductDetails> productDetailsList;
    /**
     * Row index being bought. purchaseDemo sets it before launching the flow, and handlePurchase
     * accepts only a purchase whose first product matches this row; -1 means no purchase started.
     */
    int selectedIndex = -1;
    /**
     * Holds the activity only weakly, so a delayed message still queued after the activity is gone
     * does not keep it alive; such a message is then dropped.
     */
    private static class ActivityHandler extends android.os.Handler {
        private final WeakReference<Activity_demo> activityRef;

        public ActivityHandler(Activity_demo activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // 1000 is the only code handled; queryPurchases and the acknowledge callback both send
            // it with a 500 ms delay.
            if (msg.arg2 == 1000) {
                // update listview
                Activity_demo activity = activityRef.get();
                if (activity != null) {
                    activity.updateListView(msg);
                }
            }
        }
    }

    /**
     * msg is not read; notifyDataSetChanged makes the list redraw from demoList, whose purchased
     * flags and prices the billing callbacks have changed.
     */
    public void updateListView(Message msg) {
        Log.d(tag, "onAsync_update_listview: ");
        adapter.notifyDataSetChanged();
    }

    /**
     * openDemoById compares these ids with each entry's position field. With the current call
     * order in loadAllSections, each id also equals the row index: keypad is row 0, Robotic arm
     * row 33, and PCF8591 row 40. Reordering the section or add calls breaks that match.
     */
    public static int ITEM_KEYPAD = 0;
    public static int ITEM_TOUCHKEY = 1;
    public static int ITEM_ROTARY_ENCODER = 2;

    public static int ITEM_7SEG_2DIGIT = 3;
    public static int ITEM_7SEG_4DIGIT = 4;
    public static int ITEM_7SEG_CLOCK = 5;
    public static int ITEM_SEGMENT_LCD = 6;
    public static int ITEM_LCM_128X64 = 7;
    public static int ITEM_OLED_SPI = 8;
    public static int ITEM_OLED_I2C = 9;
    public static int ITEM_TFT = 10;
    public static int ITEM_NOKIA_5110 = 11;
    public static int ITEM_I2C_LCM = 12;

    public static int ITEM_HUMAN_SENSOR = 13;
    public static int ITEM_18B20 = 14;
    public static int ITEM_MPU6050 = 15;
    public static int ITEM_DHT11 = 16;
    public static int ITEM_DHT22 = 17;
    public static int ITEM_BMP180 = 18;
    public static int ITEM_BMP280 = 19;

    public static int ITEM_AUDIO_NOTE = 20;
    public static int ITEM_SONG = 21;
    public static int ITEM_DFPLAYER = 22;

    public static int ITEM_24C02 = 23;

    public static int ITEM_STEPPER = 24;
    public static int ITEM_SERVO = 25;
    public static int ITEM_DC_MOTOR = 26;

    public static int ITEM_IR_DECODE = 27;
    public static int ITEM_IR_TRANSMIT = 28;
    public static int ITEM_24L01 = 29;
    public static int ITEM_HOME_AUTOMATION = 30;
    public static int ITEM_WIFI_AUTOMATION = 31;
    public static int ITEM_ROBOT_CAR = 32;

    public static int ITEM_ROBOTIC_ARM = 33;

    public static int ITEM_ULTRASONIC = 34;
    public static int ITEM_RPM = 35;
    public static int ITEM_CURRENT_METER = 36;

    public static int ITEM_RTC = 37;
    public static int ITEM_ADC16 = 38;
    public static int ITEM_ACCESS_CONTROL = 39;
    public static int ITEM_PCF8591 = 40;

    /**
     * Call order fixes the row order. Each section records demoList.size() as its start before
     * adding: Basic input starts at 0, Display at 3, Sensor at 13, Audio at 20, Memory at 23,
     * Motor at 24, the first Wireless at 27, Robotic Arm at 33, Measurement at 34 and the second
     * Wireless at 37.
     */
    public void loadAllSections(){
        loadBasicInputSection();
        loadDisplaySection();
        loadSensorSection();
        loadAudioSection();
        loadMemorySection();
        loadMotorSection();
        loadWirelessIrSection();
        loadRoboticArmSection();
        loadMeasurementSection();
        loadWirelessSection();
    }

    /**
     * Free demo: no IAPData is passed, so no product is queried or bought for it.
     */
    public void addFreeDemo(int id, int icon, String name, String desc, String htmlFile, String prjfile, SectionData sec)
    {
        DemoData d = new DemoData(id, icon, name, desc, htmlFile, prjfile, sec);
        demoList.add(d);
    }

    /**
     * Paid demo; iapdata carries the product id and thank-you message used by the billing flow and
     * the buy dialog.
     */
    public void addInAppDemo(int id, int icon, String name, String desc, String htmlFile, String prjfile, IAPData iapdata, SectionData sec)
    {
        DemoData d = new DemoData(id, icon, name, desc, htmlFile, prjfile, iapdata, sec);
        demoList.add(d);
    }

    /**
     * Same as addInAppDemo, but the demo is marked new, so its row shows the NEW badge.
     */
    public void addNewInAppDemo(int id, int icon, String name, String desc, String htmlFile, String prjfile, IAPData iapdata, SectionData sec)
    {
        DemoData d = new DemoData(id, icon, name, desc, htmlFile, prjfile, iapdata, sec, true);
        demoList.add(d);
    }

    /**
     * Like addNewInAppDemo, but also stores a second page path that openWebview and
     * openDemoById forward as "html_nointernet".
     */
    public void addInAppDemoWithFallback(
            int id,
            int icon,
            String name,
            String desc,
            String htmlFile,
            String prjFile,
            IAPData iapData,
            SectionData sec,
            String htmlNoInternet)
    {
        DemoData d = new DemoData(id, icon, name, desc, htmlFile, prjFile, iapData, sec, true);
        d.htmlNoInternet = htmlNoInternet;
        demoList.add(d);
    }

    /**
     * Built like a free demo with no IAPData, then flagged isPro.
     */
    public void addProDemo(int id, int icon, String name, String desc, String htmlFile, String prjfile, SectionData sec)
    {
        DemoData d = new DemoData(id, icon, name, desc, htmlFile, prjfile, sec);
        d.isPro = true;
        demoList.add(d);
    }

    /**
     * Must run before onCreate sets the adapter, since listView is null until then.
     */
    public void findListView()
    {
        listView = findViewById(R.id.lv);
    }

    /**
     * Out-of-range positions and missing network return early after a message. With no product
     * details yet, billing is restarted and the method returns without buying, so the user has to
     * tap buy again once details arrive. The product is looked up by the row's iapData.name.
     */
    public void purchaseDemo(int position)
    {
        if (position < 0 || position >= demoList.size()) {
            return;
        }
        if (!AppUtils.isNetworkConnected(context)) {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }

        if (productDetailsList == null) {
            startBillingConnection();
            queryPurchases();
            return;
        }

        // Must be set before launchBillingFlow, because handlePurchase matches the returned
        // purchase against this row.
        selectedIndex = position;
        DemoData demo = demoList.get(position);
        ProductDetails productDetails =
                DemoData.findProductDetails(demo.iapData.name, productDetailsList);
        productDetails.getProductId();

        ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // The outcome is not returned here; it arrives later through onPurchasesUpdated.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Each call builds a fresh client. Only an OK setup result continues, to queryProductPrices,
     * which in turn triggers queryPurchases. A disconnect does nothing here; the next onResume
     * builds a new connection.
     */
    public void startBillingConnection()
    {
        // configuration builder
        BillingClient.Builder builder;
        builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();

        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductPrices();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        };
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * A purchased row passes its whole DemoData as the Parcelable "DemoData" to
     * Activity_webview_demo. Otherwise the buy dialog opens, which can still lead to the preview
     * page.
     */
    public void openDemo(int position)
    {
        DemoData selectData;
        selectData = demoList.get(position);
        if (selectData.iapData.purchased) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("DemoData", selectData);

            Intent intent = new Intent(context, Activity_webview_demo.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showBuyDialog(position);
        }
    }

    /**
     * Passes only the page paths and title. "html_nointernet" is set in this class only by
     * addInAppDemoWithFallback, so other rows forward whatever DemoData holds by default.
     */
    public void openWebview(int position)
    {
        DemoData selectData = demoList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("html", selectData.htmlFile);
        bundle.putString("Title", selectData.title);
        bundle.putString("html_nointernet", selectData.htmlNoInternet);
        Intent intent = new Intent(context, Activity_webview.class).putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Rows 20 to 22. Two free demos come first, then DFPlayer using sku index 6.
     */
    public void loadAudioSection(){
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Audio", startPosition);

        addFreeDemo(ITEM_AUDIO_NOTE, R.drawable.icon_play_note, "Play a note", "Use 2 timers to control frequency and duration",
                "demo/free/demo_play_note/demo_play_a_note.html", "demo/free/demo_play_note/demo_play_a_note_uv5.zip", sectionData);
        addFreeDemo(ITEM_SONG, R.drawable.icon_song, "Playing songs", "",
                "demo/free/demo_play_song/demo_play_song.html", "demo/free/demo_play_song/demo_play_song_uv5.zip", sectionData);
        addInAppDemo(ITEM_DFPLAYER, R.drawable.icon_dfplayer, "DFPlayer mp3 player", "", "demo/inapp/demo_DFPlayer/html/51_DFPlayer.html",
                "demo/inapp/demo_DFPlayer/51_DFPlayer.prj.pzp",
                new IAPData("DFPlayer mini mp3 module", skuIds[6], skuMessages[6], false), sectionData);
    }

    /**
     * Rows 0 to 2. The rotary encoder is the paid entry, using sku index 17.
     */
    public void loadBasicInputSection(){
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Basic input", startPosition);

        addFreeDemo(ITEM_KEYPAD, R.drawable.icon_dev_keypad, "Keypad detection", "",
                "demo/free/demo_keypad/demo_keypad.html", "demo/free/demo_keypad/demo_keypad_uv5.zip", sectionData);
        addFreeDemo(ITEM_TOUCHKEY, R.drawable.icon_touchkey128, "Touch sensing key", "",
                "demo/free/demo_touchkey/html/51_touchkey.html", "demo/free/demo_touchkey/8051_touchkey_prj.zip", sectionData);
        addInAppDemo(ITEM_ROTARY_ENCODER, R.drawable.icon_rotary_encoder128, "Rotary encoder", "Use rotary encoder as an input device",
                "demo/inapp/demo_rotary/html/51_rotary_encoder.html", "demo/inapp/demo_rotary/8051_rotary_encoder_prj.pzp",
                new IAPData("Rotary encoder example", skuIds[17], skuMessages[17], false), sectionData);
    }

    /**
     * Rows 3 to 12. Both OLED rows share the display name "OLED example" but use different
     * products, index 0 for SPI and 19 for I2C. TFT uses 1, Nokia 5110 uses 21 and the I2C LCM
     * uses 24.
     */
    public void loadDisplaySection()
    {
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Display", startPosition);

        addFreeDemo(ITEM_7SEG_2DIGIT, R.drawable.icon_dev_7segment_x2, "2-digits 7 segment", "Use timer to update 7 segment",
                "demo/free/demo_7seg/demo_7segment.html", "demo/free/demo_7seg/demo_7segment_uv5.zip", sectionData);
        addFreeDemo(ITEM_7SEG_4DIGIT, R.drawable.icon_dev_7segment_x4, "4-digits 7 segment", "Use MAX7219 to control 4-digits 7-segment",
                "demo/free/demo_7segx4/demo_7segmentx4.html", "demo/free/demo_7segx4/demo_7segmentx4_uv5.zip", sectionData);
        addFreeDemo(ITEM_7SEG_CLOCK, R.drawable.icon_7seg_clock, "7-segment (clock)", "Use TM1637",
                "demo/free/demo_7seg_tm1637/html/51_time_TM1637.html", "demo/free/demo_7seg_tm1637/51_tm1637_prj.zip", sectionData);
        addFreeDemo(ITEM_SEGMENT_LCD, R.drawable.icon_segment_lcd, "Segment LCD", "Use HT1621 controller",
                "demo/free/demo_segmentlcd/demo_segmentLCD.html", "demo/free/demo_segmentlcd/demo_segmentlcd_prj.zip", sectionData);
        addProDemo(ITEM_LCM_128X64, R.drawable.icon_dev_lcm_128064, "Use LCM 128 x 64 & spi eeprom", "Show text and picture\r\nUse SPI eeprom to store font",
                "demo/pro/demo_lcm128x64/demo_lcm128x64.html", "demo/pro/demo_lcm128x64/demo_lcm128x64_uv5.pzp", sectionData);

        addInAppDemo(ITEM_OLED_SPI, R.drawable.icon_oled, "OLED 128x64 (SPI)", "",
                "demo/inapp/demo_oled_spi/html/oled128x64.html", "demo/inapp/demo_oled_spi/8051_oled128x64_prj.pzp",
                new IAPData("OLED example", skuIds[0], skuMessages[0], false), sectionData);
        addInAppDemo(ITEM_OLED_I2C, R.drawable.icon_oled, "OLED 128x64 (I2C)", "",
                "demo/inapp/demo_oled_i2c/html/oled128x64_i2c.html", "demo/inapp/demo_oled_i2c/51_demo_I2C_oled_prj.pzp",
                new IAPData("OLED example", skuIds[19], skuMessages[19], false), sectionData);
        addInAppDemo(ITEM_TFT, R.drawable.icon_tft, "TFT 220x176", "",
                "demo/inapp/demo_TFT2_2/html/demo_lcm128x64.html", "demo/inapp/demo_TFT2_2/8051_2_2TFT_prj.pzp",
                new IAPData("TFT 220x176 example", skuIds[1], skuMessages[1], false), sectionData);
        addNewInAppDemo(ITEM_NOKIA_5110, R.drawable.icon_lcm_5110, "Nokia 5110 LCM", "PCD8544 controller",
                "demo/inapp/demo_lcm_5110/html/51_5110_lcd.html", "demo/inapp/demo_lcm_5110/8051_demo_lcm_5110_prj.pzp",
                new IAPData("5110 lcm", skuIds[21], skuMessages[21], false), sectionData);
        addNewInAppDemo(ITEM_I2C_LCM, R.drawable.icon_lcm_i2c, "16x2 LCM (I2C)", "",
                "demo/inapp/demo_lcm_i2c/html/51_I2C_LCM.html", "demo/inapp/demo_lcm_i2c/8051_demo_i2c lcm_prj.pzp",
                new IAPData("I2C 16x2 LCM", skuIds[24], skuMessages[24], false), sectionData);
    }

    /**
     * One pro demo, at row 23.
     */
    public void loadMemorySection()
    {
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Memory", startPosition);

        addProDemo(ITEM_24C02, R.drawable.icon_dev_eeprom_i2c, "24C02 eeprom", "Read/write data to/from eeprom",
                "demo/pro/demo_24c02/demo_i2c_eeprom.html", "demo/pro/demo_24c02/demo_i2c_eeprom_uv5.pzp", sectionData);
    }

    /**
     * Rows 34 to 36. RPM uses sku index 15 and the INA219 current meter uses 16.
     */
    public void loadMeasurementSection(){
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Measurement", startPosition);

        addProDemo(ITEM_ULTRASONIC, R.drawable.icon_ultrasound, "Ultrasonic HC-SR04 module", "To measure distance of an object",
                "demo/pro/demo_ultrasonic/html/51_ultrasonic.html", "demo/pro/demo_ultrasonic/8051_ultrasonic_prj.pzp", sectionData);

        addInAppDemo(ITEM_RPM, R.drawable.icon_rpm128, "RPM measurement", "Calcualte RPM of a motor",
                "demo/inapp/demo_rpm/html/51_rpm.html", "demo/inapp/demo_rpm/8051_rpm_prj.pzp",
                new IAPData("RPM measurement", skuIds[15], skuMessages[15], false), sectionData);
        addInAppDemo(ITEM_CURRENT_METER, R.drawable.icon_current_meter128, "Current measurement", "Use INA219",
                "demo/inapp/demo_ina219/html/51_current_measurment.html", "demo/inapp/demo_ina219/8051_current measurement_prj.pzp",
                new IAPData("Current measurement", skuIds[16], skuMessages[16], false), sectionData);
    }

    /**
     * Rows 37 to 40, under the same section title "Wireless" as loadWirelessIrSection. Three pro
     * demos come first, then a free PCF8591 demo.
     */
    public void loadWirelessSection()
    {
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Wireless", startPosition);

        addProDemo(ITEM_RTC, R.drawable.icon_dev_rtc, "Real time clock Ds1307", "Show date & time",
                "demo/pro/demo_rtc1307/demo_rtc.html", "demo/pro/demo_rtc1307/demo_rtc_uv5.pzp", sectionData);
        addProDemo(ITEM_ADC16, R.drawable.icon_dev_adc16, "Use 16-bit ADC", "",
                "demo/pro/demo_16bitadc/demo_adc16.html", "demo/pro/demo_16bitadc/demo_adc16_uv5.pzp", sectionData);
        addProDemo(ITEM_ACCESS_CONTROL, R.drawable.icon_access_control, "Access control", "The PIN code is stored in an EEPROM",
                "demo/pro/demo_access_control/demo_access_control.html", "demo/pro/demo_access_control/demo_access_control_uv5.pzp", sectionData);
        addFreeDemo(ITEM_PCF8591, R.drawable.icon_pcf8591_128, "ADC PCF8591", "",
                "demo/free/demo_adc/html/51_PCF8591.html", "demo/free/demo_adc/51_demo_PCF8591_prj.zip", sectionData);
    }


    /**
     * Rows 24 to 26, using sku indices 7, 8 and 13.
     */
    public void loadMotorSection(){
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Motor", startPosition);

        addInAppDemo(ITEM_STEPPER, R.drawable.icon_stepper, "Stepper motor", "",
                "demo/inapp/demo_stepper/html/51_demo_stepper.html", "demo/inapp/demo_stepper/51_stepper.prj.pzp",
                new IAPData("Stepper motor", skuIds[7], skuMessages[7], false), sectionData);
        addInAppDemo(ITEM_SERVO, R.drawable.icon_servo128, "Servo motor", "",
                "demo/inapp/demo_servo/html/51_servo.html", "demo/inapp/demo_servo/51_servo_prj.pzp",
                new IAPData("Servo motor", skuIds[8], skuMessages[8], false), sectionData);
        addInAppDemo(ITEM_DC_MOTOR, R.drawable.icon_dc_motor128, "DC motor (L298 driver)", "",
                "demo/inapp/demo_dc_motor/html/51_dc_motor.html", "demo/inapp/demo_dc_motor/51_dc_motor_prj.pzp",
                new IAPData("DC motor", skuIds[13], skuMessages[13], false), sectionData);
    }

    /**
     * The same page path is given as both htmlFile and the no-internet page, so either key opens
     * the same preview.
     */
    public void loadRoboticArmSection(){
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Robotic Arm", startPosition);

        addInAppDemoWithFallback(
                ITEM_ROBOTIC_ARM,
                R.drawable.icon_robot_arm128,
                "Robotic arm",
                "Movement recording & playback",
                "demo/inapp/demo_robotic_arm/html/51_demo_robotic_arm_nointernet.html",
                "demo/inapp/demo_robotic_arm/8051_demo_robotic_arm_prj.pzp",
                new IAPData("Robotic arm", skuIds[20], skuMessages[20], false),
                sectionData,
                "demo/inapp/demo_robotic_arm/html/51_demo_robotic_arm_nointernet.html"
        );
    }

    /**
     * Rows 13 to 19. Sku indices used: 3, 2, 11, 23, 12 and 22. DHT22 and BMP280 are added as new
     * demos.
     */
    public void loadSensorSection()
    {
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Sensor", startPosition);

        addFreeDemo(ITEM_HUMAN_SENSOR, R.drawable.icon_dev_human_sensor, "Use human sensor", "",
                "demo/free/demo_humansensor/demo_human_detect.html", "demo/free/demo_humansensor/demo_human_detect_uv5.zip", sectionData);

        addInAppDemo(ITEM_18B20, R.drawable.icon_18b20, "18B20 temperature sensor", "",
                "demo/inapp/demo_18B20/html/51_demo_18b20.html", "demo/inapp/demo_18B20/demo_51_ds18b20_prj.pzp",
                new IAPData("18B20 temperature sensor", skuIds[3], skuMessages[3], false), sectionData);

        addInAppDemo(ITEM_MPU6050, R.drawable.icon_sensor, "MPU6050 sensor", "gyro + accel",
                "demo/inapp/demo_mpu6050/html/sensor.html", "demo/inapp/demo_mpu6050/8051_sensor_prj_v2.pzp",
                new IAPData("MPU6050 Sensor", skuIds[2], skuMessages[2], false), sectionData);
        addInAppDemo(ITEM_DHT11, R.drawable.icon_dht11_128, "DHT11 temp & humidity sensor", "",
                "demo/inapp/demo_dht11/html/51_dht11.html", "demo/inapp/demo_dht11/8051_dh11_prj.pzp",
                new IAPData("DHT11", skuIds[11], skuMessages[11], false), sectionData);
        addNewInAppDemo(ITEM_DHT22, R.drawable.icon_dht22, "DHT22 temp & humidity sensor", "High precision",
                "demo/inapp/demo_dht22/html/51_dht22.html", "demo/inapp/demo_dht22/8051_DHT22_prj.pzp",
                new IAPData("DHT22 sensor", skuIds[23], skuMessages[23], false), sectionData);
        addInAppDemo(ITEM_BMP180, R.drawable.icon_bmp180, "BMP180 temp & pressure sensor", "",
                "demo/inapp/demo_bmp180/html/51_bmp180.html", "demo/inapp/demo_bmp180/51_BMP180_prj.pzp",
                new IAPData("BMP180", skuIds[12], skuMessages[12], false), sectionData);
        addNewInAppDemo(ITEM_BMP280, R.drawable.bmp280_128, "BMP280 temp & pressure sensor", "High precision",
                "demo/inapp/demo_bmp280/html/51_bmp280.html", "demo/inapp/demo_bmp280/8051_bmp280_prj.pzp",
                new IAPData("BMP280 sensor", skuIds[22], skuMessages[22], false), sectionData);
    }

    /**
     * Rows 27 to 32, using sku indices 4, 5, 9, 10 and 14. The robot car uses index 18, the id
     * showBuyDialog checks for its different dialog title.
     */
    public void loadWirelessIrSection(){
        int startPosition = demoList.size();
        SectionData sectionData = new SectionData("Wireless", startPosition);

        addInAppDemo(ITEM_IR_DECODE, R.drawable.icon_ir_rx, "Decode infrared NEC protocol", "",
                "demo/inapp/demo_IR_RX/html/51_demo_IR_receive.html", "demo/inapp/demo_IR_RX/51_ir_decode_prj.pzp",
                new IAPData("Decode Infrared", skuIds[4], skuMessages[4], false), sectionData);
        addInAppDemo(ITEM_IR_TRANSMIT, R.drawable.icon_remote, "Infrared transmit", "NEC protocol",
                "demo/inapp/demo_IR_TX/html/51_IR_tx.html", "demo/inapp/demo_IR_TX/51_ir_tx_prj.pzp",
                new IAPData("IR Transmit (NEC)", skuIds[5], skuMessages[5], false), sectionData);
        addInAppDemo(ITEM_24L01, R.drawable.icon_nrf24l01, "2.4GHz wireless communication", "Use nRF24L01 module",
                "demo/inapp/demo_24l01/html/51_24L01.html", "demo/inapp/demo_24l01/8051_wireless 24L01_prj.pzp",
                new IAPData("2.4GHz 24L01 communication", skuIds[9], skuMessages[9], false), sectionData);
        addInAppDemo(ITEM_HOME_AUTOMATION, R.drawable.icon_home_automation, "Home automation", "Use Android phone to control home appliances via bluetooth",
                "demo/inapp/demo_bluetooth/html/51_demo_automation.html", "demo/inapp/demo_bluetooth/8051_bluetooth_prj.pzp",
                new IAPData("Home automation", skuIds[10], skuMessages[10], false), sectionData);
        addInAppDemo(ITEM_WIFI_AUTOMATION, R.drawable.icon_automation_wifi128, "Home automation via Wifi", "Use Android phone to control home appliances",
                "demo/inapp/demo_esp8266/html/51_esp8266.html", "demo/inapp/demo_esp8266/8051_esp8266_prj.pzp",
                new IAPData("Wifi Home automation", skuIds[14], skuMessages[14], false), sectionData);
        addInAppDemoWithFallback(ITEM_ROBOT_CAR, R.drawable.icon_robotcar128, "Bluetooth robot car", "Use Android phone to control robot car via bluetooth",
                "demo/inapp/demo_robotcar/html/51_robot_car_bluetooth_nointernet.html", "demo/inapp/demo_robotcar/8051_robot_car_bluetooth_prj_with_android.pzp",
                new IAPData("Bluetooth robot car", skuIds[18], skuMessages[18], false), sectionData, "demo/inapp/demo_robotcar/html/51_robot_car_bluetooth_nointernet.html");
    }

    /**
     * Only the first product of the purchase is read. A purchase is ignored here if there is no
     * selection or if its product differs from the selected row's iapData.name.
     */
    public void handlePurchase(Purchase purchase)
    {
        // handle purchase of single product
        List<String> orders = purchase.getProducts();
        if (orders.size() == 0) {
            return;
        }
        String sku = orders.get(0);

        if (selectedIndex < 0 || selectedIndex >= demoList.size()) {
            return;
        }

        IAPData iapData = demoList.get(selectedIndex).iapData;
        if (!iapData.name.equals(sku)) {
            return;
        }

        // Only completed, not yet acknowledged purchases go on. Pending or already acknowledged
        // purchases leave the purchased flag untouched here.
        if ((purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) && !purchase.isAcknowledged())
        {
            AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
            acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        // selectedIndex is read when the acknowledgement arrives, not when it was
                        // requested. The refresh goes through handler so the list redraws on the
                        // thread that created it in onCreate.
                        demoList.get(selectedIndex).iapData.purchased = true;
                        Message m = new Message();
                        m.arg2 = 1000;
                        handler.sendMessageDelayed(m, 500);
                    }
                }
            });
        }
    }

    /**
     * Asks for in-app purchases and stores the returned list. It marks demoList entries via
     * DemoData.markPurchased, updates the application state through PurchaseUpdater with a fresh
     * Sku list, logs each paid row, then posts the delayed refresh.
     */
    public void queryPurchases()
    {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult,
                            List<Purchase> list) {
                        purchaseList = list;
                        DemoData.markPurchased(demoList, purchaseList);

                        ArrayList<Sku> skus = Sku.createList();
                        PurchaseUpdater.applyPurchases(app, skus, purchaseList);

                        // log the purchase state of every in-app item
                        for (int i = 0; i < demoList.size(); i++) {
                            DemoData d = demoList.get(i);
                            // Rows without IAPData, such as free and pro demos, or with an empty
                            // product name are left out of the log.
                            if (d.iapData == null) {
                                continue;
                            }
                            if (d.iapData.name.length() == 0) {
                                continue;
                            }
                            Log.d(tag, "load_existing_purchase sku=" + d.iapData.name +
                                    ", " + (d.iapData.purchased ? "buy" : "NOT buy"));
                        }

                        Message m = new Message();
                        m.arg2 = 1000;
                        handler.sendMessageDelayed(m, 500);
                        Log.d(tag, "onQueryPurchasesResponse: send_msg");
                    }
                }
        );
    }

    /**
     * Only the robot car product, matched against skuIds[18] ignoring case, gets the title that
     * mentions Android source code. Every other paid row gets the generic title. The listener
     * captures position, so the same row is previewed or bought.
     */
    public void showBuyDialog(int position)
    {
        DemoData demo = demoList.get(position);
        BuyDialog buyDialog = new BuyDialog();
        if (demo.iapData.name.equalsIgnoreCase(skuIds[18])) {
            buyDialog.init(context, this, demo.iapData.productId, "Buy 8051 C source code with Android source code");
        } else {
            buyDialog.init(context, this, demo.iapData.productId, "Buy C source code");
        }
        buyDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                Log.v("c51", "onDialogOK:" + result + ", code=" + resultCode);
                Log.v("c51", "Preview / buy : " + (buyDialog.buyClicked ? "buy" : "preview"));

                // The dialog's buyClicked flag decides the outcome: false opens the free preview
                // page, true starts the purchase. result and resultCode are only logged.
                if (!buyDialog.buyClicked) {
                    openWebview(position);
                } else {
                    purchaseDemo(position);
                }
            }
        });
        buyDialog.show();
    }

    /**
     * Linear scan over every entry; if several match, the last one wins. An unknown id returns
     * with this activity left open.
     */
    public void openDemoById(int id)
    {
        int position = -1;
        for (int i = 0; i < demoList.size(); i++) {
            if (demoList.get(i).position == id) {
                position = i;
            }
        }

        if (position == -1) {
            return;
        }

        // Opens the preview page whether or not the demo is bought, then finishes this activity so
        // Back returns past the list.
        DemoData demo = demoList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("html", demo.htmlFile);
        bundle.putString("Title", demo.title);
        bundle.putString("html_nointernet", demo.htmlNoInternet);
        Intent intent = new Intent(context, Activity_webview.class).putExtras(bundle);
        startActivity(intent);
        this.finish();
    }

    /**
     * Order matters: the list view is looked up and demoList filled before the adapter is bound.
     * The handler is created before any jump or billing callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (Myapp) getApplication();
        setTitle("Demo");

        findListView();
        loadAllSections();

        adapter = new DemoListAdapter(context, demoList);
        listView.setAdapter(adapter);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDemo(position);
            }
        };
        listView.setOnItemClickListener(onItemClickListener);

        handler = new Activity_demo.ActivityHandler(this);

        // check if need to jump

        Bundle extras = getIntent().getExtras();
        // Any extras trigger a jump. If "listview_id" is absent, getInt returns 0, which opens the
        // keypad demo.
        if (extras != null) {
            int id = extras.getInt("listview_id");
            openDemoById(id);
        }
    }

    /**
     * Only an OK result with a list reaches handlePurchase; cancellations and errors are dropped
     * without a message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (int i = 0; i < list.size(); i++) {
                handlePurchase(list.get(i));
            }
        }
    }

    /**
     * Reconnecting on every resume reloads prices and purchases, for example after returning from
     * the billing screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startBillingConnection();
    }

    /**
     * Runs only on a ready client; the product list comes from the paid rows via
     * DemoData.buildProductList. On an OK, non-empty reply, the details are stored, prices are
     * logged and applied to demoList, and only then are purchases queried. An error or an empty
     * reply leaves productDetailsList unchanged and skips the purchase query.
     */
    public void queryProductPrices()
    {
        if (billingClient.isReady()) {
            Log.d(tag, "query_product_price: ready");
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(DemoData.buildProductList(demoList))
                    .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (!productDetails.isEmpty()) {
                            productDetailsList = productDetails;
                            for (int i = 0; i < productDetails.size(); i++) {
                                ProductDetails d = productDetails.get(i);
                                ProductDetails.OneTimePurchaseOfferDetails price_info = d.getOneTimePurchaseOfferDetails();
                                Log.d(tag, "sku=" + d.getProductId() + ", price=" + price_info.getFormattedPrice());
                            }
                            DemoData.applyPrices(productDetailsList, demoList);
                            queryPurchases();
                        }
                    }
                }
            });
        } else {
            // Reached when the client is not ready. Nothing is retried here; the next successful
            // setup calls this method again.
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }
    }
}
