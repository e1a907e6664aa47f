/*
 * Shows a picker of eight 4-pin slots for one nibble-wide pin of a device and writes the choice
 * into the shared chip data when OK is pressed. The caller runs setup, then setListener, then
 * show. show asks chipData for free 4-pin positions, turns them into a per-slot map, inflates the
 * layout and wires the slot buttons and the unassign button to onSlotClick. Clicks change only
 * assignedPin and redraw, so Cancel discards them, while OK calls changeQuadPin once and notifies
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

import java.util.ArrayList;

public class NibbleAssignDialog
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
     * One entry per 4-pin slot: -1 marks a slot that onSlotClick accepts, and 0 marks one it
     * rejects.
     */
    int[] usedBits = new int[8];
    ArrayList<Integer> freeSlots = new ArrayList<>();

    private OnAssignListener listener;

    /**
     * Resets every slot to 0, then marks the slot of each free pin number; a free pin 12 sets slot
     * 12/4 = 3. Several free pins in one slot simply mark it again.
     */
    public void refreshUsedBits()
    {
        int slot;

        for (int i = 0; i< 8; i++) usedBits[i] = 0;
        for (int i = 0; i < freeSlots.size(); i++)
        {
            slot = freeSlots.get(i) / 4;
            usedBits[slot] = -1;
        }
    }

    /**
     * assignedPin starts at the pin's current number, so the current choice is checked on first
     * display. The title is the bare label for a one-pin device, and label.pinName otherwise.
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
     * The tag is read as a pin number, or 0 if it cannot be parsed, and -1 means unassigned; tag
     * 20 checks slot 5. A slot not marked -1 ignores the click.
     */
    public void onSlotClick(View view)
    {
        int pinNumber = CommonUtil.parseIntOrDefault((String) view.getTag(),0);

        if (pinNumber==-1 || usedBits[pinNumber/4] == -1)
        {
            assignedPin = pinNumber;
            updateButtons();
        }
    }

    public void show()
    {
        int slotid[] = {
                        R.id.button00,R.id.button04,R.id.button08,R.id.button12,
                        R.id.button16,R.id.button20,R.id.button24,R.id.button28
        };
        buttons = new Button[8];
        // This must run before refreshUsedBits, which reads freeSlots.
        freeSlots = chipData.findFreePins(4, device);
        refreshUsedBits();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.activity_assign_nibble, null);
        builder.setView(dialogLayout);

        // Each slot button passes itself to onSlotClick, so its own tag supplies the pin number.
        for(int i=0;i<8;i++)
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

        // Drawn before the dialog is shown, so the marks are already there when it opens.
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
        // getButton returns the button only after show. Replacing its listener here keeps the
        // dialog open until applyAssignment has run, and setListener must have been called before
        // OK is pressed.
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
     * Runs three passes. First, rejected slots show X and selectable ones are blank. Next,
     * selectable slots covered by this device's other assigned pins get a dot. Last, the chosen
     * slot gets a check, or the unassign button does when assignedPin is -1. An 8-bit sibling pin
     * at 16 covers pins 16 to 23 and dots slots 4 and 5, and any width other than 1 or 4 counts as
     * 8.
     */
    public void updateButtons()
    {
        for (int i = 0; i < 8; i++)
            if (usedBits[i]!=-1)
                buttons[i].setText("X");
            else
                buttons[i].setText("");

        for (int i = 0; i < device.pins.size(); i++)
        {
            PinData p = device.pins.get(i);

            if (i == pinIndex) continue;
            if (p.pinNumber == -1) continue;
            int bit_width = 8;
            switch (p.bitWidth)
            {
                case 1 : bit_width = 1;break;
                case 4 : bit_width = 4;break;
                case 8 : bit_width = 8; break;
            }


            for (int k = 0; k < bit_width; k++)
            {
                int idx = (p.pinNumber + k) / 4;
                if (usedBits[idx]==-1)
                    buttons[idx].setText("\u25CF");
            }
        }

        if (assignedPin==-1)
        {
            unassignButton.setText("Unassigned \u2713");
        }
        else
        {
            buttons[assignedPin/4].setText("\u2713");
            unassignButton.setText("Unassigned");
        }
    }

    /**
     * Passes the pin's stored number as the old value and assignedPin as the new one; chipData is
     * untouched until this runs.
     */
    public void applyAssignment()
    {
        PinData p = device.pins.get(pinIndex);
        chipData.changeQuadPin(deviceIndex, pinIndex, p.pinNumber, assignedPin);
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
