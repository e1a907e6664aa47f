/*
 * Shows a dialog, which back presses and outside touches cannot close, with preview and buy
 * buttons inflated from a layout, and reports the user's choice through a PurchaseCallback. init
 * stores the context, activity, title and buy text and must run before show. setCallback must also
 * run before either button is tapped, since both call it. The button pressed is left in isBuy for
 * the callback to read, and the index passed along is the static selectedIndex, which all
 * instances share.
 */
package com.norritec.my_iap_helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norritec.C8051_studio.R;

public class BuyDialog {
    Context context;
    Activity activity;
    AlertDialog.Builder builder;

    View dialogView;
    Button btnPreview;
    Button btnBuy;
    String title;
    String buyText;
    /**
     * Set to true by the buy button and false by the preview button, each time just before the
     * callback fires.
     */
    public boolean isBuy = false;
    public static int selectedIndex = 0;
    private PurchaseCallback callback;



    public void init(Context context, Activity activity, String title, String buyText) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.buyText = buyText;
    }

    public void show() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        //layout inflate
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.alertbuilder_preview_buy, null);
        builder.setView(dialogView);

        // get button and text
        btnPreview = dialogView.findViewById(R.id.btn_preview);
        btnBuy =dialogView.findViewById(R.id.btn_buy);

        setBuyText();

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBuy = false;
                dialog.dismiss();
                callback.onResult("", selectedIndex);
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBuy = true;
                dialog.dismiss();
                callback.onResult("", selectedIndex);
            }
        });

        dialog.show();
        // getButton returns the negative button only after show, so this override must follow
        // dialog.show(); it swaps the builder's cancel listener for a plain dismiss.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setBuyText() {
        btnBuy.setText(buyText);
    }

    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }
}
