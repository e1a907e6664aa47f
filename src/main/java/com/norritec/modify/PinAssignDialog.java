/*
 * Shows a grid of 32 single-pin buttons for a one-bit pin of a device and commits the chosen pin
 * to the shared chip data when OK is pressed. The caller runs setup, setListener and show in that
 * order. show builds the selectable map from chipData's pin map plus this device's own pins,
 * inflates the layout and sends every button to onSlotClick. Clicks only move assignedPin and
 * redraw, so Cancel leaves chipData unchanged, and OK calls changeSinglePin once before notifying
 * the listener.
 */
package com.norritec.modify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.db.PinData;
import com.norritec.misc.CommonUtil;

public class PinAssignDialog
{
    Context context;
    Activity activity;
    DeviceData device;
    C8051_Data chipData;
    int deviceIndex, pinIndex;
    String title;
    int assignedPin;
    Button[] buttons;
    Button unassignButton;
    /**
     * One entry per pin, where -1 means onSlotClick accepts the pin; refreshUsedBits replaces this
     * initial array with a copy of chipData's map.
     */
    int[] usedBits = new int[32];

    private OnAssignListener listener;

    /**
     * Starts from a copy of chipData's pin map, then marks every pin covered by an assigned pin of
     * this device as -1, including the pin being edited, so the device can pick its own pins
     * again. A 4-bit pin at 8 marks pins 8 to 11, and pins set to -1 are skipped.
     */
    public void refreshUsedBits()
    {
        usedBits = chipData.copyPinMap();

        for (int i = 0; i < device.pins.size(); i++)
        {
            PinData pin = device.pins.get(i);

            // A pin of the device with no assignment marks nothing.
            if (pin.pinNumber == -1) continue;
            int len = pin.getBitWidth();
            for (int k = 0; k < len; k++)
            {
                usedBits[pin.pinNumber+k]=-1;
            }
        }
    }

    /**
     * assignedPin starts at the pin's current number; the title adds .pinName only when the device
     * has more than one pin.
     */
    public void setup(Context context, Activity activity, String label, C8051_Data data, int deviceIndex, int pinIndex)
    {
        this.context = context;
        chipData = data;
        this.deviceIndex = deviceIndex;
        device = chipData.devices.get(deviceIndex);
        this.activity = activity;
        this.pinIndex = pinIndex;
        assignedPin = device.pins.get(pinIndex).pinNumber;
        if (device.pins.size()==1)
            title = device.label;
        else
            title = device.label + "." + device.pins.get(pinIndex).name;
    }

    /**
     * The tag is read as a pin number, or 0 if it cannot be parsed, and used directly as the map
     * index. -1 always passes as unassigned, while any other pin passes only when its map entry is
     * -1.
     */
    public void onSlotClick(View view)
    {
        int pinNumber = CommonUtil.parseIntOrDefault((String) view.getTag(),0);

        if (pinNumber==-1 || usedBits[pinNumber]==-1)
        {
            assignedPin = pinNumber;
            updateButtons();
        }
    }

    public void show()
    {
        int slotid[] = {
                R.id.button00, R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05, R.id.button06, R.id.button07,
                R.id.button08,R.id.button09,R.id.button10,R.id.button11,R.id.button12,R.id.button13,R.id.button14,R.id.button15,
                R.id.button16,R.id.button17,R.id.button18,R.id.button19, R.id.button20, R.id.button21, R.id.button22, R.id.button23,
                R.id.button24,R.id.button25,R.id.button26,R.id.button27,R.id.button28,R.id.button29,R.id.button30,R.id.button31
        };
        buttons = new Button[32];
        refreshUsedBits();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.activity_assign_pin, null);
        builder.setView(dialogLayout);

        // Button i is bound to the i-th id in order, so updateButtons treats buttons[i] as pin i.
        for(int i=0;i<32;i++)
        {
            buttons[i] = dialogLayout.findViewById(slotid[i]);
            buttons[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onSlotClick(v);
                }
            });
        }

        unassignButton = dialogLayout.findViewById(R.id.btn_unassign);
        unassignButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSlotClick(v);
            }
        });

        updateButtons();

        // add OK and Cancel buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No-op, overridden later
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // create and show dialog
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

        // override OK button behavior to avoid auto-dismiss
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting this listener after show keeps OK from closing the dialog before applyAssignment
        // runs; setListener must have been called by the time OK is pressed.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAssignment();
                dialog.dismiss();
                listener.onAssigned("", 0);
            }
        });
    }

    /**
     * Pins the map rejects show X and the rest are blank. Every pin covered by another assigned
     * pin of this device then gets a dot, drawn without checking the map, over whatever text is
     * there. Finally the chosen pin gets a check, or the unassign button does when assignedPin is
     * -1; widths other than 1 or 4 count as 8.
     */
    public void updateButtons()
    {
        for (int i = 0; i < 32; i++)
            if (usedBits[i]!=-1)
                buttons[i].setText("X");
            else
                buttons[i].setText("");

        for (int i = 0; i < device.pins.size(); i++)
        {
            PinData p = device.pins.get(i);

            if (i == pinIndex) continue;
            if (p.pinNumber == -1) continue;

            int bit_width;
            if (p.bitWidth==1)
                bit_width=1;
            else
            if(p.bitWidth==4)
                bit_width=4;
            else
                bit_width=8;


            for (int k = 0; k < bit_width; k++)
            {
                buttons[p.pinNumber+k].setText("\u25CF");
            }
        }

        if (assignedPin==-1)
        {
            unassignButton.setText("Unassigned \u2713");
        }
        else
        {
            buttons[assignedPin].setText("\u2713");
            unassignButton.setText("Unassigned");
        }
    }

    /**
     * Passes the stored pin number as the old value and the selection as the new one; nothing in
     * chipData changes before this call.
     */
    public void applyAssignment()
    {
        PinData p = device.pins.get(pinIndex);
        chipData.changeSinglePin(deviceIndex, pinIndex, p.pinNumber, assignedPin);
    }

    public void setListener(OnAssignListener listener)
    {
        this.listener = listener;
    }

    public interface OnAssignListener
    {
        void onAssigned(String newLabel, int pinNumber);
    }


}
