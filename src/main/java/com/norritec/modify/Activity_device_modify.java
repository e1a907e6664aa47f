/*
 * Lets the user edit one device inside a parcelled chip-data object. The user can rename the
 * device, open a pin, nibble or port picker for each of up to six pins, auto-assign or clear all
 * of its pins, and, when typeId is 13, pick an EEPROM size and I2C address. onCreate reads the
 * chip data and device index from the launching intent, binds the views and wires the two
 * spinners. Every later edit goes into that same chipData before refreshUi redraws from it. The
 * done menu item runs chip-wide checks and, when neither reports an error, hands chipData back as
 * the activity result.
 */
package com.norritec.modify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.db.PinData;
import com.norritec.db.PinLabels;
import com.norritec.db.ReturnData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.ConfirmDialog;
import com.norritec.misc.DialogUtil;

import java.util.ArrayList;

public class Activity_device_modify extends AppCompatActivity
{
    /**
     * The activity itself, passed wherever dialogs and messages need a Context.
     */
    Context context = this;
    /**
     * The whole chip description from the caller; the dialogs and the assign and clear calls act
     * on this object, and returnResult sends it back.
     */
    C8051_Data chipData;
    /**
     * The device being edited, taken from chipData.devices at deviceIndex; saveName stores it back
     * at that same index.
     */
    DeviceData device;
    int deviceIndex;
    EditText labelEdit;
    Button assignButton1, assignButton2, assignButton3, assignButton4, assignButton5, assignButton6;
    TextView pinText1, pinText2, pinText3, pinText4, pinText5, pinText6;
    LinearLayout pinLayout1, pinLayout2, pinLayout3, pinLayout4, pinLayout5, pinLayout6;
    Button eepromTypeButton, eepromAdrButton;
    LinearLayout eepromI2cLayout;
    Spinner eepromTypeSpinner, eepromAdrSpinner;
    ArrayAdapter<String> adapter;

    /**
     * Backs the address spinner; onAddressSelected reads the chosen entry from it by position, and
     * onTypeSelected replaces it.
     */
    ArrayList<String> spinnerItems = new ArrayList<>();

    /**
     * Position 0 is ignored, so choosing the first entry never changes the address; this also
     * stops the item-0 selection that a newly set adapter can report from overwriting it. Other
     * entries drop their first two characters and the rest is parsed as hex, with 0xA0 passed as
     * the fallback; a remainder of A4 gives an address of 0xA4 (164).
     */
    public void onAddressSelected(int position)
    {
        if (position == 0) return;
        String selectedItem = spinnerItems.get(position);
        String hex = selectedItem.substring(2);
        device.i2cAddress = CommonUtil.parseHexOrDefault(hex, 0xA0);
        saveName();
        refreshUi();
    }

    /**
     * The spinner position is used directly as the EEPROM size index. The label is saved and the
     * screen redrawn before the address list is rebuilt, so the new list comes from the device
     * with the size just set.
     */
    public void onTypeSelected(int position)
    {
        device.setEepromSize(position);

        saveName();
        refreshUi();

        spinnerItems = device.getI2cAddresses();
        // Rebuild the address spinner for the selected EEPROM type
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eepromAdrSpinner.setAdapter(adapter);
    }

    /**
     * Must run after setContentView and before refreshUi, because refreshUi dereferences every
     * field set here.
     */
    public void bindViews()
    {
        labelEdit = findViewById(R.id.et_pin_name);
        assignButton1 = findViewById(R.id.button1);
        assignButton2 = findViewById(R.id.button2);
        assignButton3 = findViewById(R.id.button3);
        assignButton4 = findViewById(R.id.button4);
        assignButton5 = findViewById(R.id.button5);
        assignButton6 = findViewById(R.id.button6);

        pinText1 = findViewById(R.id.tv_pin1);
        pinText2 = findViewById(R.id.tv_pin2);
        pinText3 = findViewById(R.id.tv_pin3);
        pinText4 = findViewById(R.id.tv_pin4);
        pinText5 = findViewById(R.id.tv_pin5);
        pinText6 = findViewById(R.id.tv_pin6);

        pinLayout1 = findViewById(R.id.ll_pin1);
        pinLayout2 = findViewById(R.id.ll_pin2);
        pinLayout3 = findViewById(R.id.ll_pin3);
        pinLayout4 = findViewById(R.id.ll_pin4);
        pinLayout5 = findViewById(R.id.ll_pin5);
        pinLayout6 = findViewById(R.id.ll_pin6);

        eepromI2cLayout = findViewById(R.id.ll_eeprom_i2c);
        eepromTypeButton = findViewById(R.id.btn_eeprom_type);
        eepromAdrButton = findViewById(R.id.btn_eeprom_i2c_adr);
        eepromTypeSpinner = findViewById(R.id.spinner_eeprom_type);
        eepromAdrSpinner = findViewById(R.id.spinner_eeprom_adr);
    }

    /**
     * Saves the trimmed label text into the device and writes the device back at deviceIndex.
     * Every path runs this before refreshUi, which resets the label box from device.label and
     * would otherwise discard unsaved typing.
     */
    public void saveName()
    {
        device.label = labelEdit.getText().toString().trim();
        chipData.devices.set(deviceIndex, device);
    }

    /**
     * Both checks always run, so the error dialog can show both messages together, each followed
     * by CRLF. The activity finishes only when neither check reports an error; the label is saved
     * first so the returned data carries the current text.
     */
    public void saveAndFinish()
    {
        saveName();
        ReturnData duplicatePinResult = chipData.checkDuplicatePins();
        ReturnData referenceResult = chipData.checkDuplicateReferences();
        if (!duplicatePinResult.isError() && !referenceResult.isError())
        {
            returnResult();
        }
        else
        {
            String msg = duplicatePinResult.getMessage() + "\r\n" + referenceResult.getMessage() + "\r\n";
            DialogUtil.showMessage(context, "Error", msg);
        }
    }

    /**
     * Stores chipData under the same "C8051" key that onCreate reads, sets RESULT_OK and closes
     * the activity.
     */
    public void returnResult()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("C8051", chipData);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The picker works on the shared chipData through deviceIndex; only its OK path calls the
     * listener, which saves the label and redraws.
     */
    public void showNibbleAssignDialog(int pinIndex)
    {
        NibbleAssignDialog assignDialog = new NibbleAssignDialog();
        assignDialog.setup(context, this, device.label, chipData, deviceIndex, pinIndex);
        assignDialog.setListener(new NibbleAssignDialog.OnAssignListener()
        {
            @Override
            public void onAssigned(String newLabel, int pinNumber)
            {
                saveName();
                refreshUi();
            }
        });
        assignDialog.show();
    }

    /**
     * Same flow as the nibble picker, but for pins one bit wide.
     */
    public void showPinAssignDialog(int pinIndex)
    {
        PinAssignDialog assignDialog = new PinAssignDialog();
        assignDialog.setup(context, this, device.label, chipData, deviceIndex, pinIndex);
        assignDialog.setListener(new PinAssignDialog.OnAssignListener()
        {
            @Override
            public void onAssigned(String newLabel, int pinNumber)
            {
                saveName();
                refreshUi();
            }
        });
        assignDialog.show();
    }

    /**
     * Same flow for 8-bit pins; the listener ignores the label and pin number the dialog passes
     * back.
     */
    public void showPortAssignDialog(int pinIndex)
    {
        PortAssignDialog assignDialog = new PortAssignDialog();
        assignDialog.setup(context, this, device.label, chipData, deviceIndex, pinIndex);
        assignDialog.setListener(new PortAssignDialog.OnAssignListener()
        {
            @Override
            public void onAssigned(String newLabel, int pinNumber)
            {
                saveName();
                refreshUi();
            }
        });
        assignDialog.show();
    }

    /**
     * Redraws from device and chipData: the label, six fixed pin rows, the EEPROM controls and
     * three log dumps of the chip state.
     */
    public void refreshUi()
    {
        LinearLayout[] pinLayout = { pinLayout1,pinLayout2,pinLayout3,pinLayout4,pinLayout5,pinLayout6};
        TextView[] pinText = { pinText1,pinText2,pinText3,pinText4,pinText5,pinText6};
        Button[] assignButton = { assignButton1, assignButton2, assignButton3, assignButton4, assignButton5, assignButton6 };

        labelEdit.setText(device.label);
        // Rows at or beyond the pin count are hidden; for a device with two pins, rows at indexes
        // 2 to 5 go away. The remaining rows show the pin name and a description built from pin
        // number and width.
        for (int i = 0; i < 6; i++)
        {
            if (i >= device.pins.size())
            {
                pinLayout[i].setVisibility(View.GONE);
            }
            else
            {
                PinData p = device.pins.get(i);
                pinText[i].setText(p.name);
                assignButton[i].setText(PinLabels.describePin(p.pinNumber, p.bitWidth, true));
            }
        }
        // The EEPROM row is visible only for typeId 13, yet the spinner selection and address text
        // below are set for every device.
        if (device.typeId == 13)
        {
            eepromI2cLayout.setVisibility(View.VISIBLE);
            eepromTypeButton.setText(device.getEepromDescription(false));
        }
        else
        {
            eepromI2cLayout.setVisibility(View.GONE);
        }
        // The false argument turns off animation; the position is the stored size index.
        eepromTypeSpinner.setSelection(device.eepromSize, false);
        // Two upper-case hex digits with a 0x prefix, so 160 prints as 0xA0.
        eepromAdrButton.setText(String.format("0x%02X", device.i2cAddress));
        chipData.logDevices();
        chipData.logPinMap();
        chipData.logShareCount();
    }

    /**
     * After the user confirms, saves the label, lets chipData pick pins for this device and
     * redraws. The returned message is then shown under an Error or Message title, depending on
     * isError.
     */
    public void OnBtnAssign_Click(View view)
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(context,this,"Message","Do you want to auto-assign pins ?");
        confirmDialog.show(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String title, int which)
            {
                saveName();
                ReturnData result = chipData.assignDevicePins(device,deviceIndex);
                refreshUi();
                if (result.isError())
                    DialogUtil.showMessage(context,"Error",result.getMessage());
                else
                    DialogUtil.showMessage(context,"Message", result.getMessage());
            }
        });
    }

    /**
     * These buttons only open the spinners' drop-downs; the selection itself arrives through the
     * listeners set in onCreate.
     */
    public void OnBtnEEPROM_type_click(View view)
    {
        eepromTypeSpinner.performClick();
    }

    public void OnBtnEepromAdr_click(View view)
    {
        eepromAdrSpinner.performClick();
    }

    /**
     * After the user confirms, clears every pin of this device in chipData and redraws; no message
     * is shown.
     */
    public void OnBtnUnassign_Click(View view)
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(context,this,"Message","Do you want to unassign all pins ?");
        confirmDialog.show(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String title, int which)
            {
                saveName();
                chipData.clearDevicePins(deviceIndex);
                refreshUi();
            }
        });
    }

    /**
     * Each row's view tag holds its pin index as text, and an unparsable tag falls back to 0. The
     * bit width picks the picker (1, 4 or 8), and any other width opens nothing.
     */
    public void OnPinAssign_Click(View view)
    {
        int pinIndex = CommonUtil.parseIntOrDefault((String) view.getTag(),0);
        PinData pd = device.pins.get(pinIndex);

        // pin : single pin/ 4 bits/ 8 bits
        switch (pd.bitWidth)
        {
            case 1 :    showPinAssignDialog(pinIndex);    break;
            case 4 :    showNibbleAssignDialog(pinIndex);    break;
            case 8 :    showPortAssignDialog(pinIndex);    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be in place before bindViews looks the views up.
        setContentView(R.layout.activity_device_modify);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            chipData = extras.getParcelable("C8051");
            // Bundle.getInt gives 0 when the extra is absent.
            deviceIndex = extras.getInt("DeviceIndex");
            device = chipData.devices.get(deviceIndex);
        }
        // Keeps the soft keyboard hidden when the screen opens, even though the label box is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The first address list comes from the device as received; onTypeSelected rebuilds it
        // whenever the type changes.
        spinnerItems = device.getI2cAddresses();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eepromAdrSpinner.setAdapter(adapter);
        eepromTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                onTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        eepromAdrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                onAddressSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first redraw, which also moves the type spinner to the device's stored size.
        refreshUi();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_device_modify, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
            // Done validates and returns the data; every other item falls through to the default
            // handling.
            case R.id.menu_done:
				saveAndFinish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
