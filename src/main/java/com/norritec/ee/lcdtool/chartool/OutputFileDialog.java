/*
 * A modal dialog that edits a copy of an OutputConfig. Calls must come in order: init (copies the
 * config, inflates the layout and finds the views), setListener, then show (fills the fields and
 * wires the buttons). On OK the form values are written into the copy and the listener gets
 * requestCode, after which the caller reads the config field; Cancel just closes and the copy is
 * discarded.
 */
package com.norritec.ee.lcdtool.chartool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norritec.C8051_studio.R;
import com.norritec.misc.CommonUtil;

public class OutputFileDialog {
    Context context;
    AlertDialog.Builder builder;
    View view;

    OutputConfig config;

    EditText filenameEdit;
    EditText baseFilenameEdit;
    EditText suffixEdit;
    CheckBox overwriteBox;
    CheckBox autoIncBox;
    CheckBox genBinBox;

    public static int requestCode = 0;
    private ResultCallback listener;

    public OutputFileDialog() {
    }

    public void init(Context context, Activity activity, String title, OutputConfig cfg) {
        this.context = context;
        // Edits go to the copy, so cancelling leaves the caller's config untouched.
        config = cfg.copy();

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_outputfile, null);
        builder.setView(view);

        //init components
        filenameEdit = view.findViewById(R.id.et_filename);
        baseFilenameEdit = view.findViewById(R.id.et_basefilename);
        suffixEdit = view.findViewById(R.id.et_suffix);
        overwriteBox = view.findViewById(R.id.cb_overwrite);
        autoIncBox = view.findViewById(R.id.cb_autoinc);
        genBinBox = view.findViewById(R.id.cb_genbin);
    }

    public void show() {
        loadValues();

        // This listener is attached after loadValues, so the setChecked there does not fire it. A
        // toggle recomputes config.filename but does not refresh the edit box.
        autoIncBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.autoIncrement = isChecked;
                updateFilenameFromSuffix();
                updateEnabledState();
            }
        });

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
        // Back presses and outside touches do not close the dialog, so only the two buttons can
        // end it.
        dialog.setCancelable(false);
        dialog.show();


        //Override positive button, the dialog is dismissed only after the values are stored
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.filename = filenameEdit.getText().toString();
                config.baseFilename = baseFilenameEdit.getText().toString();
                // If the suffix text cannot be parsed, 1 is given as the default.
                config.suffixIndex = CommonUtil.parseIntOrDefault(suffixEdit.getText().toString(), 1);
                config.autoIncrement = autoIncBox.isChecked();
                config.overwriteExisting = overwriteBox.isChecked();
                config.generateBinary = genBinBox.isChecked();
                // With auto-increment on, the typed filename is replaced: base "font" with suffix
                // 3 gives "font003".
                config.updateFilename();

                dialog.dismiss();
                // setListener must have been called before OK is pressed.
                listener.onResult("", requestCode);
            }
        });

        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void loadValues() {
        // Exactly one way of naming the file is editable: base name plus suffix, or the full
        // filename.
        updateEnabledState();
        filenameEdit.setText(config.filename);
        baseFilenameEdit.setText(config.baseFilename);
        suffixEdit.setText(String.format("%d", config.suffixIndex));
        overwriteBox.setChecked(config.overwriteExisting);
        autoIncBox.setChecked(config.autoIncrement);
        genBinBox.setChecked(config.generateBinary);
    }

    public void updateEnabledState() {
        if (config.autoIncrement) {
            baseFilenameEdit.setEnabled(true);
            suffixEdit.setEnabled(true);
            filenameEdit.setEnabled(false);
        } else {
            baseFilenameEdit.setEnabled(false);
            suffixEdit.setEnabled(false);
            filenameEdit.setEnabled(true);
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Uses the same formula as OutputConfig.updateFilename, keyed on the copy's current flag and
     * values.
     */
    public void updateFilenameFromSuffix() {
        if (config.autoIncrement)
            config.filename = String.format("%s%03d", config.baseFilename, config.suffixIndex);
    }

}
