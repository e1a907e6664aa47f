/*
 * Presents an AlertDialog for choosing the MCU type, the timer that sets the UART baud, the SMOD
 * bit and a baud rate. It loads these from a shared C8051_Data model and writes them back only
 * when OK passes validateBaud. show inflates the layout and binds the views, attaches the radio
 * listeners, and then runs loadSettings, so the loaded checks also set which radios are enabled.
 * The OK button's click handler is replaced after the dialog is shown, which keeps the dialog open
 * when validation fails.
 */
package com.norritec.prj_setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051_Data;

/**
 * Settings dialog for the UART baud source. Call init, then setListener, then show; the view
 * fields stay null until show inflates the layout.
 */
public class UartSettingDialog {
    Context context;
    Activity activity;
    View dialogView;
    String title;
    RadioGroup mcuGroup, timerGroup, smodGroup;
    Spinner baudSpinner;
    /**
     * Shared model: loadSettings and validateBaud read it, and the OK handler writes the chip type
     * and uart fields into it.
     */
    C8051_Data data;

    /**
     * Must be set before OK is pressed, because the OK handler calls it directly after saving.
     */
    private OnSettingConfirmedListener listener;

    public void setListener(OnSettingConfirmedListener listener) {
        this.listener = listener;
    }

    public interface OnSettingConfirmedListener {
        void onConfirmed(String key, int value);
    }

    public UartSettingDialog() {
    }

    /**
     * Reads the live radio and spinner state and shows a toast with the resulting baud and error.
     * Returns false when no reload value can produce the chosen baud or the error is 50% or more.
     * Needs show to have run first.
     */
    public boolean validateBaud() {
        // Reads the live views rather than data.uart, so the unsaved choices are the ones
        // validated.
        boolean is_timer1 = timerGroup.getCheckedRadioButtonId() == R.id.rad_timer1;
        boolean is_smod1 = smodGroup.getCheckedRadioButtonId() == R.id.rad_smod1;
        // SMOD1 doubles the timer 1 baud, so it enters the formula as a factor of 2. The timer 2
        // branch does not use it.
        int smodFactor = is_smod1 ? 2 : 1;
        int baud = getBaudRate();
        double clk = data.clockHz;

        if (is_timer1) {
            //nTH1 = 256 - nSMOD * fCLK / 32 / 12 / nBaudRate
            int nTH1 = 256 - (int) (smodFactor * clk / 32d / 12d / baud);
            double fActualBaud = 0;
            double fErrorPercent = 0;

            // nTH1 is 256 when the divisor truncates to 0, meaning the baud is above
            // clk*smodFactor/384. Skipping this block avoids dividing by zero.
            if (nTH1 != 256) {
                // Recomputes the baud that the truncated reload value really gives. Example: clk
                // 12000000, SMOD0, 9600 requested: the divisor 3.26 truncates to 3, so nTH1 = 253,
                // actual = 12000000/384/3 = 10416.67 and the error is 8.5%, which is accepted.
                fActualBaud = smodFactor / 32d * clk / 12d / (256 - nTH1);
                fErrorPercent = Math.abs(fActualBaud - baud) / baud * 100;

                if (fErrorPercent >= 50) {
                    Toast.makeText(context, "Error >= 50% for baud " + baud, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // When nTH1 is 256, fActualBaud is still 0 and the else branch reports that no reload
            // value fits.
            if (nTH1 < 256) {
                Toast.makeText(context, String.format("Actual baud=%.2f, error in %%=%.2f", fActualBaud, fErrorPercent), Toast.LENGTH_LONG).show();
                return true;
            } else {
                Toast.makeText(context, "No value of TH1 can generate baud " + baud, Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            //RCAP2 = 65536 - fCLK / 32 / nBaudRate
            int rcap_val = 65536 - (int) (clk / 32d / baud);
            // rcap_val goes negative when clk/32/baud exceeds 65536, meaning the baud is too low
            // for 16 bits. It equals 65536 when the divisor truncates to 0; e.g. clk 11059200 at
            // 460800 baud gives 345600/460800 = 0.75, which becomes 0 and is rejected.
            if ((rcap_val < 0) || (rcap_val >= 65536)) {
                Toast.makeText(context, "No value of RCAP2 can generate baud " + baud, Toast.LENGTH_LONG).show();
                return false;
            }
            // Example: clk 11059200 at 9600 baud gives 345600/9600 = 36 exactly, so rcap_val =
            // 65500, the actual baud is 9600 and the error is 0.
            double fActualBaud = (clk / 32d) / (65536 - rcap_val);
            double fErrorPercent = Math.abs(fActualBaud - baud) / baud * 100;
            if (fErrorPercent >= 50) {
                Toast.makeText(context, "Error >= 50% for baud " + baud, Toast.LENGTH_LONG).show();
                return false;
            }

            Toast.makeText(context, String.format("Actual baud=%.2f, error in %%=%.2f", fActualBaud, fErrorPercent), Toast.LENGTH_LONG).show();
            return true;
        }
    }


    /**
     * Maps the spinner position by index, 0 to 8 covering 2400 through 460800. Any other position,
     * such as -1 when nothing is selected, falls back to 9600.
     */
    public int getBaudRate() {
        int baudRate;
        switch (baudSpinner.getSelectedItemPosition()) {
            case 0:
                baudRate = 2400;
                break;
            case 1:
                baudRate = 4800;
                break;
            case 2:
                baudRate = 9600;
                break;
            case 3:
                baudRate = 19200;
                break;
            case 4:
                baudRate = 38400;
                break;
            case 5:
                baudRate = 57600;
                break;
            case 6:
                baudRate = 115200;
                break;
            case 7:
                baudRate = 230400;
                break;
            case 8:
                baudRate = 460800;
                break;
            default:
                baudRate = 9600;
                break;
        }
        return baudRate;
    }

    /**
     * Only stores references, because no view exists yet; it must run before show.
     */
    public void init(Context context, Activity activity, String title, C8051_Data data) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.data = data;

    }

    /**
     * Needs the views bound by show. A timer value other than 1 selects timer 2, and any nonzero
     * SMOD selects SMOD1.
     */
    public void loadSettings() {
        boolean is_8051 = data.is8051();
        int n_timer = data.uart.getTimer();
        int n_smod = data.uart.getSmod();
        // Used directly as a spinner position, so it follows the same index order as getBaudRate.
        int baud_pos = data.uart.getBaudCode();

        // Select MCU type: 8051 or 8052
        mcuGroup.check(is_8051 ? R.id.rad_8051 : R.id.rad_8052);

        // Select timer
        timerGroup.check(n_timer == 1 ? R.id.rad_timer1 : R.id.rad_timer2);

        // Select SMOD
        smodGroup.check(n_smod == 0 ? R.id.rad_smod0 : R.id.rad_smod1);

        // Select Baud pos
        baudSpinner.setSelection(baud_pos);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);


        // The AlertDialog supplies the container, hence the null parent. Every findViewById here
        // and in updateRadioState depends on this view.
        dialogView = activity.getLayoutInflater().inflate(R.layout.alertbuilder_uart, null);
        builder.setView(dialogView);

        // Find views
        mcuGroup = dialogView.findViewById(R.id.rg_mcu);
        timerGroup = dialogView.findViewById(R.id.rg_timer);
        smodGroup = dialogView.findViewById(R.id.rg_smod);
        baudSpinner = dialogView.findViewById(R.id.spinner_baud);

        baudSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Attach RadioGroup listeners to dynamically enable/disable dependent radios
        mcuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateRadioState();
            }
        });
        // Both listeners are attached before loadSettings runs, so any check it changes fires
        // updateRadioState and the enabled states match the loaded values.
        timerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateRadioState();
            }
        });

        // Load current values
        loadSettings();

        // Prevent auto-dismiss on OK button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No-op
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show(); // show first, then intercept positive button

        // getButton returns the button only once the dialog is showing. Replacing its click
        // listener drops the builder's automatic dismiss, so a failed validation leaves the dialog
        // open for correction.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateBaud())
                    return;

                // Apply values:
                int checkId = mcuGroup.getCheckedRadioButtonId();
                boolean is_8051 = checkId == R.id.rad_8051;
                // Chip type is stored as 0 for the 8051 radio and 1 otherwise.
                data.setChipType(is_8051 ? 0 : 1);

                checkId = timerGroup.getCheckedRadioButtonId();
                boolean is_timer1 = checkId == R.id.rad_timer1;
                data.uart.timer = is_timer1 ? 1 : 2;       // timer: 1 or 2

                checkId = smodGroup.getCheckedRadioButtonId();
                boolean is_smod1 = checkId == R.id.rad_smod1;
                data.uart.smod = is_smod1 ? 1 : 0;

                data.uart.baudRate = getBaudRate();

                // Close dialog manually since we overrode auto-dismiss
                dialog.dismiss();
                // The key and value are fixed, so the listener learns only that data changed and
                // has to read the new settings from data itself.
                listener.onConfirmed("",0);
            }
        });
    }

    /**
     * Enable/disable dependent radios based on MCU and Timer selections
     */
    public void updateRadioState() {
        // The buttons are looked up on every call, which needs the dialogView inflated by show.
        RadioButton rbTimer2 = dialogView.findViewById(R.id.rad_timer2);
        RadioButton rbSmod0 = dialogView.findViewById(R.id.rad_smod0);
        RadioButton rbSmod1 = dialogView.findViewById(R.id.rad_smod1);

        int checkedId = mcuGroup.getCheckedRadioButtonId();
        boolean is_8052 = checkedId == R.id.rad_8052;
        checkedId = timerGroup.getCheckedRadioButtonId();
        boolean is_timer1 = checkedId == R.id.rad_timer1;

        // Timer 2 only enabled when 8052 selected
        rbTimer2.setEnabled(is_8052);
        // SMOD enabled only when timer = Timer1
        rbSmod0.setEnabled(is_timer1);
        rbSmod1.setEnabled(is_timer1);

        // If MCU is not 8052, force Timer1
        if (!is_8052) {
            // Changing the check fires the timer listener, which reruns this method once. On that
            // pass timer 1 is already checked, so check changes nothing and no further callback
            // follows. That pass also re-enables the SMOD radios.
            timerGroup.check(R.id.rad_timer1);
        }

    }

}
