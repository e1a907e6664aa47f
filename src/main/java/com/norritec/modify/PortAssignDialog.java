/*
 * Shows four 8-pin port slots for a byte-wide pin of a device and writes the chosen base pin into
 * the shared chip data when OK is pressed. After setup and setListener, show asks chipData for
 * free 8-pin positions and reduces them to a four-entry port map. It then inflates the layout and
 * routes each port button and the unassign button to onSlotClick. A selection only changes
 * assignedPin until OK calls setPinBase and notifies the listener, and Cancel drops it.
 */
package com.norritec.modify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.db.PinData;
import com.norritec.misc.CommonUtil;

import java.util.ArrayList;

public class PortAssignDialog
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
     * Per-port flags: -1 marks a port that onSlotClick accepts, and 0 marks one it rejects.
     */
    int[] usedBits = new int[4];
    ArrayList<Integer> freeSlots = new ArrayList<>();

    private OnAssignListener listener;

    /**
     * Clears all four flags, then marks the port of each free pin number; a free pin 16 gives port
     * 16/8 = 2. The resulting map is written to the verbose log.
     */
    public void refreshUsedBits()
    {
        int slot;

        for (int i = 0; i< 4; i++)
            usedBits[i] = 0;

        for (int i = 0; i < freeSlots.size(); i++)
        {
            slot = freeSlots.get(i) / 8;
            usedBits[slot] = -1;
        }
        Log.v("c51","After free self device");
        Log.v("c51",String.format("PortMap : %d %d %d %d", usedBits[0], usedBits[1], usedBits[2], usedBits[3]));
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
     * The tag is taken as a pin number, or 0 if it cannot be parsed; tag 24 checks port 3. -1 is
     * always accepted as unassigned, and a click on a rejected port changes nothing.
     */
    public void onSlotClick(View view)
    {
        int pinNumber = CommonUtil.parseIntOrDefault((String) view.getTag(),0);

        if (pinNumber==-1 || usedBits[pinNumber/8]==-1)
        {
            assignedPin = pinNumber;

            updateButtons();
        }
    }

    public void show()
    {
        // Only the first button id of each 8-pin group is used, one per port.
        int slotid[] = { R.id.button00, R.id.button08, R.id.button16, R.id.button24 };

        buttons = new Button[4];
        // This must run before refreshUsedBits, which reads freeSlots.
        freeSlots = chipData.findFreePins(8, device);
        refreshUsedBits();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.activity_assign_port, null);
        builder.setView(dialogLayout);
        for(int i=0;i<4;i++)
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
        // Setting this listener after show keeps the dialog open until applyAssignment has run;
        // setListener must have been called before OK is pressed.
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
     * X marks ports the map rejects. Selectable ports touched by this device's other assigned pins
     * get a dot, and the chosen port, assignedPin/8, gets a check; when nothing is chosen, the
     * unassign button gets it. A 4-bit sibling at 12 spans pins 12 to 15 and dots port 1.
     */
    public void updateButtons()
    {
        for (int i = 0; i < 4; i++)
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
                int idx = (p.pinNumber + k) / 8;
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
            buttons[assignedPin/8].setText("\u2713");
            unassignButton.setText("Unassigned");
        }
    }

    /**
     * Passes the stored pin number as the old base and assignedPin as the new one; this is the
     * only call here that changes chipData.
     */
    public void applyAssignment()
    {
        PinData p = device.pins.get(pinIndex);
        chipData.setPinBase(deviceIndex, pinIndex, p.pinNumber, assignedPin);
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
