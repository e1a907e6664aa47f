/*
 * A modal dialog that picks one of four scan modes from two radio groups, one for direction and
 * one for bit order. The mode is encoded with 2 for horizontal plus 1 for reversed, the same order
 * as the names in FileSaver and OutputConfig. Call init, then setListener, then show; after the
 * listener fires, read the public scanMode.
 */
package com.norritec.ee.lcdtool.chartool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norritec.C8051_studio.R;

public class ScanOptionDialog {
    Context context;
    AlertDialog.Builder builder;
    View view;

    public int scanMode;          //0=Vert b7..b0 1=Vert b0..b7 2=horiz b7..b0 3=Horiz b0..b7

    RadioGroup scanGroup;
    RadioGroup reverseGroup;

    /**
     * This is static, so all instances share one value.
     */
    public static int requestCode = 0;
    private ResultCallback listener;

    public ScanOptionDialog() {
    }

    public void init(Context context, Activity activity, String title, int mode) {
        this.context = context;
        scanMode = mode;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_scan, null);
        builder.setView(view);

        //init components
        scanGroup = view.findViewById(R.id.rg_scan);
        reverseGroup = view.findViewById(R.id.rg_reverse);

    }

    public void show() {
        // Sets the radio buttons from the current mode before the dialog appears.
        loadSelection();

        //no dismiss when clicked
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();


        //Override positive button, the dialog is dismissed only after the selection is stored
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean is_horz = (scanGroup.getCheckedRadioButtonId() == R.id.rad_horz);
                boolean is_reverse = (reverseGroup.getCheckedRadioButtonId() == R.id.rad_reverse);
                // Horizontal with reverse gives 2 + 1 = 3; vertical with normal order gives 0.
                scanMode = (is_reverse ? 1 : 0) + (is_horz ? 2 : 0);

                dialog.dismiss();
                listener.onResult("", requestCode);
            }
        });

        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scanMode changes only on OK, so closing here keeps the old mode and the listener
                // is not called.
                dialog.dismiss();
            }
        });

    }

    public void loadSelection() {
        // Decodes the mode: values 0 and 1 are vertical, and odd values are reversed, so mode 3
        // checks horizontal and reverse.
        if (scanMode < 2) {
            scanGroup.check(R.id.rad_vert);
        } else {
            scanGroup.check(R.id.rad_horz);
        }

        if ((scanMode%2) == 0) {
            reverseGroup.check(R.id.rad_norm);
        } else {
            reverseGroup.check(R.id.rad_reverse);

        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
 }
