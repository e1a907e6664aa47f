/*
 * Edits a C8051_Data project passed in the "C8051" extra and hands the edited copy back. onCreate
 * reads the parcel and calls showData, which copies fields into the widgets and then calls
 * showChip. Chip changes and the UART dialog change data at once and refresh through showChip.
 * Every other widget is written back only when Done runs saveAndReturn, which calls saveData, then
 * validate, and returns RESULT_OK only when validation has no error.
 */
package com.norritec.prj_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051_Data;
import com.norritec.db.Pair;
import com.norritec.db.ReturnData;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.DialogUtil;

import java.util.ArrayList;

/**
 * Project settings: name, notes, chip, clock, UART, timers 0-2 and INT0/INT1. Started with the
 * project in "C8051" (request 1001); Done returns the edited copy in "C8051" with RESULT_OK once
 * validate() passes. Back returns nothing, which the caller takes as cancel.
 */
public class Activity_project_setting extends AppCompatActivity {
    /**
     * This activity, used wherever a Context is needed.
     */
    Context context = this;
    C8051_Data data;
    EditText nameEdit, notesEdit, clockEdit;
    RadioGroup chipGroup;
    CheckBox uartCheck;
    Button uartButton;
    /**
     * The timer arrays are indexed by timer number 0-2. modeSpinners covers only timers 0 and 1.
     */
    CheckBox[] timerChecks = new CheckBox[3];
    Spinner[] modeSpinners = new Spinner[2];
    EditText[] timeoutEdits = new EditText[3];
    /**
     * The interrupt arrays are indexed 0 for INT0 and 1 for INT1.
     */
    CheckBox[] intUseChecks = new CheckBox[2];
    CheckBox[] intEdgeChecks = new CheckBox[2];

    public void findViews() {
        nameEdit = findViewById(R.id.et_name);
        notesEdit = findViewById(R.id.et_notes);
        clockEdit = findViewById(R.id.et_clock);
        chipGroup = findViewById(R.id.rg_chip);
        uartCheck = findViewById(R.id.cb_uart);
        uartButton = findViewById(R.id.btn_uart);
        timerChecks[0] = findViewById(R.id.cb_timer0);
        timerChecks[1] = findViewById(R.id.cb_timer1);
        timerChecks[2] = findViewById(R.id.cb_timer2);
        modeSpinners[0] = findViewById(R.id.spinner_mode0);
        modeSpinners[1] = findViewById(R.id.spinner_mode1);
        timeoutEdits[0] = findViewById(R.id.et_timeout0);
        timeoutEdits[1] = findViewById(R.id.et_timeout1);
        timeoutEdits[2] = findViewById(R.id.et_timeout2);
        intUseChecks[0] = findViewById(R.id.cb_int0);
        intUseChecks[1] = findViewById(R.id.cb_int1);
        intEdgeChecks[0] = findViewById(R.id.cb_int0_edge);
        intEdgeChecks[1] = findViewById(R.id.cb_int1_edge);
    }

    public void showData() {
        nameEdit.setText(data.projectName);
        notesEdit.setText(data.notes);
        // The clock is stored in Hz but shown in MHz. For example, 11059200 shows as 11.0592.
        clockEdit.setText(String.valueOf(data.clockHz / 1e6));
        uartCheck.setChecked(data.uart.enabled);
        for (int i = 0; i < 3; i++) {
            timerChecks[i].setChecked(data.timers[i].isEnabled());
            // Timeouts are stored in seconds but shown in ms. For example, 0.01 shows as 10.0.
            timeoutEdits[i].setText(String.valueOf(data.timers[i].getTimeout() * 1000));
        }
        for (int i = 0; i < 2; i++) {
            // Only modes 0-2 are offered; mode 3 has no reload range.
            modeSpinners[i].setSelection(Math.min(data.timers[i].getMode(), 2));
            intUseChecks[i].setChecked(data.interrupts[i].used);
            intEdgeChecks[i].setChecked(data.interrupts[i].edgeTriggered);
        }
        // showChip comes last, so on an 8051 it overrides the timer 2 checkbox set in the loop
        // above.
        showChip();
    }

    /** The chip radio, the UART label and timer 2 (8052 only) follow data's chip type. */
    public void showChip() {
        chipGroup.check(data.is8051() ? R.id.rb_8051 : R.id.rb_8052);
        uartButton.setText(data.uart.describeSettings());
        // Timer 2 is disabled and unchecked on an 8051, so saveData cannot read it back as enabled
        // from a stale check.
        timerChecks[2].setEnabled(!data.is8051());
        if (data.is8051()) {
            timerChecks[2].setChecked(false);
        }
    }

    /**
     * The dialog is given data itself, and on confirm only the labels are refreshed through
     * showChip.
     */
    public void OnBtnUart_Click(View v) {
        UartSettingDialog dlg = new UartSettingDialog();
        dlg.init(context, this, "UART", data);
        dlg.setListener(new UartSettingDialog.OnSettingConfirmedListener() {
            @Override
            public void onConfirmed(String key, int value) {
                showChip();
            }
        });
        dlg.show();
    }

    /** Enabling the UART reserves P3.0/P3.1, moving off any device pin placed there. */
    public void setUart(boolean enabled) {
        // The early return keeps the UART device from being added or removed twice when the
        // checkbox has not changed.
        if (enabled == data.uart.enabled) {
            return;
        }
        if (enabled) {
            ArrayList<Pair> pairs = data.findUartPins();
            // Device pins found on the UART pins are unassigned before the UART device is added,
            // and the user is told.
            if (!pairs.isEmpty()) {
                Toast.makeText(context, "P3.0/P3.1 are now used by the UART; their devices' pins are unassigned", Toast.LENGTH_LONG).show();
                data.unassignPins(pairs);
            }
            data.addUartDevice();
        } else {
            data.removeUartDevice();
        }
        // The flag is set only after the device changes, so the equality check above compares
        // against the old state.
        data.uart.enabled = enabled;
    }

    public void saveData() {
        data.projectName = nameEdit.getText().toString().trim();
        data.notes = notesEdit.getText().toString().trim();
        // The text is read as MHz and rounded to whole Hz. For example, "12" gives 12000000. Text
        // that does not parse keeps the old value, because the default is the current clock in
        // MHz.
        data.clockHz = (int) Math.round(CommonUtil.parseDoubleOrDefault(clockEdit.getText().toString(), data.clockHz / 1e6) * 1e6);
        // The UART is applied before the timers, so pin changes happen before validate sees the
        // new timer settings.
        setUart(uartCheck.isChecked());
        for (int i = 0; i < 3; i++) {
            // For i = 2 on an 8051, the condition is false, so timer 2 stays off whatever the
            // checkbox shows.
            data.timers[i].setEnabled(timerChecks[i].isChecked() && (i < 2 || !data.is8051()));
            // Text that does not parse keeps the previous timeout. For example, "abc" with a
            // stored 0.01 s gives 10 ms, which is stored back as 0.01.
            double ms = CommonUtil.parseDoubleOrDefault(timeoutEdits[i].getText().toString(), data.timers[i].getTimeout() * 1000);
            data.timers[i].setTimeout(ms / 1000);
        }
        for (int i = 0; i < 2; i++) {
            // The spinner position is stored directly as the mode, 0-2.
            data.timers[i].setMode(modeSpinners[i].getSelectedItemPosition());
            data.interrupts[i].used = intUseChecks[i].isChecked();
            data.interrupts[i].edgeTriggered = intEdgeChecks[i].isChecked();
        }
    }

    /**
     * data already holds the edits when validate fails. The screen stays open so the user can
     * correct them, and nothing is returned.
     */
    public void saveAndReturn() {
        saveData();
        ReturnData result = data.validate();
        if (result.isError()) {
            DialogUtil.showMessage(context, "Error", result.getMessage());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("C8051", data);
        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle("Project setting");
        findViews();
        // The caller must pass the project under "C8051".
        data = getIntent().getExtras().getParcelable("C8051");
        showData();
        // The listener is attached after showData, so the chipGroup.check made in showChip during
        // setup does not trigger setChipType.
        chipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Chip type 0 is the 8051. Any other radio selection gives 1.
                data.setChipType(checkedId == R.id.rb_8051 ? 0 : 1);
                // An 8051 has no timer 2, so a UART on timer 2 moves to timer 1.
                if (data.is8051()) {
                    data.uart.timer = 1;
                }
                showChip();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_project_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            saveAndReturn();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
