/*
 * Shows a non-cancelable dialog with preview and buy buttons and reports the choice through a
 * ResultListener. init must run before show, which reads the context, activity and title.
 * setListener must run before either button is tapped: both buttons record the choice in
 * buyClicked, dismiss the dialog and call onResult with an empty string and the static code, while
 * Cancel only dismisses it.
 */
package com.norritec.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.norritec.C8051_studio.R;

public class BuyDialog {
    Context context;
    Activity activity;
    String title;
    View view;
    Button previewButton, buyButton;
    AlertDialog.Builder builder;
    /**
     * True after buy and false after preview; read it inside onResult to tell which button closed
     * the dialog.
     */
    public boolean buyClicked = false;
    /**
     * Static, so every BuyDialog passes the same value as resultCode.
     */
    public static int code;
    private ResultListener listener;
    String buyLabel;

    public void init(Context context, Activity activity, String title, String buyLabel) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.buyLabel = buyLabel;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.alertbuilder_preview_buy, null);
        builder.setView(view);
        previewButton = view.findViewById(R.id.btn_preview);
        buyButton = view.findViewById(R.id.btn_buy);
        // Has to follow the findViewById calls, because updateBuyText writes to buyButton.
        updateBuyText();
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        // Back presses and outside touches cannot close the dialog; only its three buttons can.
        dialog.setCancelable(false);

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before onResult so the listener reads the current choice.
                buyClicked = false;
                dialog.dismiss();
                listener.onResult("", code);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyClicked = true;
                dialog.dismiss();
                listener.onResult("", code);
            }
        });

        dialog.show();

        //negative button only dismisses the dialog
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // getButton returns the button only after show(), hence this placement. With no listener
        // call here, Cancel produces no onResult.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void updateBuyText() {
        buyButton.setText(buyLabel);
    }
}
