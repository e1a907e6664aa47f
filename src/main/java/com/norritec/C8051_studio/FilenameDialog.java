/*
 * Shows a modal dialog with a single text field for a filename and reports OK or Cancel to a
 * ResultListener. init must run first: it stores the starting name, creates the builder and
 * inflates the layout. showDialog then refills the field from the stored name, shows the dialog
 * and replaces both button handlers. The listener only gets a result code, so the caller reads the
 * chosen name afterwards with getFilename.
 */
package com.norritec.C8051_studio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norritec.demo.ResultListener;

public class FilenameDialog {
    AlertDialog.Builder builder;
    AlertDialog dialog;
    View dialogView;
    Context context;
    /**
     * Result codes passed to the listener: 0 when OK is pressed, 1 when Cancel is pressed.
     */
    public static int positiveResult = 0;
    public static int negativeResult = 1;
    EditText filenameEdit;
    String filename;
    private ResultListener listener; // Event Listener for Parent Activity

    /**
     * filename prefills the edit box, and it stays the result if the user cancels.
     */
    public void init(Context context, Activity activity, String title, String filename) {
        this.context = context;
        this.filename = filename;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_db_filename, null);
        filenameEdit = dialogView.findViewById(R.id.et_filename);
        builder.setView(dialogView);

    }

    public void showDialog()
    {
        fillFilename();

        // The builder needs a positive button so the dialog has one. This empty handler is
        // replaced after show, so the real OK handling is the click listener set below.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int option) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        dialog = builder.create();

        // show dialog
        dialog.setCancelable(false);
        // Not cancelable, so the back key and outside taps do not close it. Only the two buttons
        // end the dialog, and each of them reports a result.
        dialog.show();

        // override if "OK" button clicked.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns the buttons only once the dialog is shown, so the handlers are
        // attached here rather than on the builder.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only OK updates filename, and it is trimmed. After Cancel, getFilename still
                // returns the value passed to init.
                filename = filenameEdit.getText().toString().trim();

                dialog.dismiss();
                // The listener receives an empty string, so it must call getFilename to get the
                // entered name.
                listener.onResult("", positiveResult);
            }
        });

        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", negativeResult);
            }
        });

    }

    public void fillFilename() {
        filenameEdit.setText(filename);
    }

    public String getFilename() {
        return filename;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
