/*
 * Edits the project settings screen, opened from the editor's setting button, and checks what
 * comes back. The valid case fills in name, clock, UART, timer 0 and INT0, closes with done and
 * hands the result to the editor. It then reads the returned C8051 parcel, the editor's header and
 * the pin count. The invalid case asks for a baud rate the clock can't make and expects the screen
 * to say why and stay open.
 */
package com.norritec.prj_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.Ui;
import com.norritec.db.C8051_Data;
import com.norritec.new_project.Activity_NewProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectSettingTest {
    Activity_NewProject editor = Robolectric.buildActivity(Activity_NewProject.class).setup().get();

    Activity_project_setting open() {
        editor.findViewById(R.id.btn_setting).performClick();
        return Ui.next(editor, Activity_project_setting.class);
    }

    void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    @Test
    public void settingsComeBackToTheEditor() {
        Activity_project_setting s = open();
        type(s, R.id.et_name, "station");
        // The clock is typed in MHz: "12" comes back as 12000000 Hz.
        type(s, R.id.et_clock, "12");
        check(s, R.id.cb_uart);
        s.findViewById(R.id.btn_uart).performClick();
        AlertDialog uart = Ui.dialog();
        Spinner baud = uart.findViewById(R.id.spinner_baud);
        // On the baud spinner, position 2 holds the stored 9600 and position 1 holds 4800.
        assertEquals(2, baud.getSelectedItemPosition());          // the stored 9600
        baud.setSelection(1);                                     // 4800
        uart.findViewById(R.id.rad_smod0).performClick();
        Ui.yes();
        assertFalse(uart.isShowing());
        // The UART button text shows the chosen baud, the SMOD setting and the timer driving the
        // UART.
        assertEquals("4800, SMOD=0, timer1", ((Button) s.findViewById(R.id.btn_uart)).getText().toString());
        check(s, R.id.cb_timer0);
        ((Spinner) s.findViewById(R.id.spinner_mode0)).setSelection(1);
        // The timeout is typed in milliseconds: "10" comes back as 0.01 seconds and shows as
        // "10.000 ms".
        type(s, R.id.et_timeout0, "10");
        check(s, R.id.cb_int0);
        Ui.menu(s, R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Ui.giveBack(editor, s);

        C8051_Data back = shadowOf(s).getResultIntent().getParcelableExtra("C8051");
        assertEquals("station", back.projectName);
        assertEquals(12000000, back.clockHz);
        assertTrue(back.uart.enabled);
        assertEquals(4800, back.uart.baudRate);
        assertEquals(0, back.uart.smod);
        // Enabling the UART adds a device of type 16 that takes P3.0 and P3.1, which is why free
        // pins drop from 32 to 30.
        assertEquals(16, back.devices.get(0).typeId);             // the UART holds P3.0/P3.1
        assertTrue(back.timers[0].isEnabled());
        assertEquals(1, back.timers[0].getMode());
        assertEquals(0.01, back.timers[0].getTimeout(), 1e-9);
        assertTrue(back.interrupts[0].used && back.interrupts[0].edgeTriggered);
        String header = ((TextView) editor.findViewById(R.id.tv_prj_setting)).getText().toString();
        // The header gives the name, a blank line, chip and clock, then INT0, UART and timer 0,
        // each on its own CRLF line.
        assertEquals("station\r\n\r\n8052, 12.0000 MHz\r\nINT0 edge\r\nUART : 4800 baud\r\nTimer 0 : 10.000 ms, mode=1", header);
        assertEquals("Available pin count : 30", ((TextView) editor.findViewById(R.id.tv_remain_pin)).getText().toString());
    }

    @Test
    public void invalidSettingShowsWhyAndStays() {
        Activity_project_setting s = open();
        // Only the box is checked, so the UART keeps its stored 9600 baud on Timer1.
        check(s, R.id.cb_uart);                                    // 9600 baud on Timer1
        type(s, R.id.et_clock, "1");                               // 1 MHz cannot make 9600
        Ui.menu(s, R.id.menu_done);
        // At a 1 MHz clock no TH1 value gives 9600 baud, so done shows the reason and the screen
        // does not finish.
        assertTrue(shadowOf(Ui.dialog()).getMessage().toString().contains("No value of TH1 can generate baud 9600"));
        assertFalse(s.isFinishing());
    }
}
