/*
 * Lists 8051 registers, bit names and pins, filtered by kind through a radio group, and shows a
 * record's location and description when its row is tapped. onCreate binds the views, fills sfrs
 * with fixed records, and then runs applyFilter, which rebuilds names from sfrs and installs a new
 * adapter. names is the state that filtering and tapping share: showSfrDetail turns a row position
 * into a name through it, then finds the record in sfrs by a case-insensitive name match. The four
 * radio handlers all just rerun applyFilter, which reads the checked radio itself.
 */
package com.norritec.resource;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.misc.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable list of 8051 registers, bits and pins. Tapping a row shows its location and
 * description text.
 */
public class Activity_sfr_list extends AppCompatActivity {
    Context context = this;
    /**
     * Master table, filled once by loadSfrs and never filtered itself.
     */
    List<ResourceRecord> sfrs = new ArrayList<ResourceRecord>();
    /**
     * Labels of the rows currently shown, in list order; rebuilt on every filter change.
     */
    ArrayList<String> names = new ArrayList<String>();

    ListView listView;
    RadioGroup filterGroup;

    /**
     * kind is a code: 0 register, 1 bit, 2 pin. These are the values applyFilter
     * compares against.
     */
    public void addSfr(String name, int kind, String location, String description) {
        // Creates a new record on each call with no duplicate check, so names must stay distinct
        // for showSfrDetail's lookup to reach the intended record.
        ResourceRecord rec = new ResourceRecord();
        rec.update(name, kind, location, description);
        sfrs.add(rec);
    }

    /**
     * Rows appear in this insertion order because applyFilter does no sorting; e.g. T2EX is listed
     * before T2. An empty description leaves only the location text in the detail dialog.
     */
    public void loadSfrs() {
        addSfr("AC", 1, "Program status word PSW (0xD0) bit 6", "Auxiliary carry flag");
        addSfr("ACC", 0, "Accumulator (0xE0) ", "Accumulator");
        addSfr("B", 0, "B-register (0xF0)", "Used in multply and division operation");
        addSfr("C_T2", 1, "Timer/counter 2 control register T2CON (0xc8) bit 1", "Timer/ counter selection bit");
        addSfr("CP_RL2", 1, "Timer/counter 2 control register T2CON (0xc8) bit 0", "Capture/ reload bit");
        addSfr("CY", 1, "Program status word PSW (0xD0) bit 7", "Carry flag");
        addSfr("DPH", 0, "Data pointer high (0x83)", "Combine with DPL --> DPTR");
        addSfr("DPL", 0, "Data pointer low (0x82)", "Combine with DPH --> DPTR");
        addSfr("EA", 1, "Interupt enable register IE (0xA8) bit 7", "Enable or disable all interrupt");
        addSfr("ES", 1, "Interupt enable register IE (0xA8) bit 4", "Serial (UART) enable bit");
        addSfr("ET0", 1, "Interupt enable register IE (0xA8) bit 1", "Timer0 interrupt enable bit");
        addSfr("ET1", 1, "Interupt enable register IE (0xA8) bit 3", "Timer1 interrupt enable bit");
        addSfr("ET2", 1, "Interupt enable register IE (0xA8) bit 5", "Timer2 interrupt enable bit");
        addSfr("EX0", 1, "Interupt enable register IE (0xA8) bit 0", "External interrupt 0 enable bit");
        addSfr("EX1", 1, "Interupt enable register IE (0xA8) bit 2", "External interrupt 1 enable bit");
        addSfr("EXEN2", 1, "Timer/counter 2 control register T2CON (0xc8) bit 3", "Timer2 external enable bit");
        addSfr("EXF2", 1, "Timer/counter 2 control register T2CON (0xc8) bit 6", "Timer2 external flag");
        addSfr("F0", 1, "Program status word  PSW (0xD0) bit 5", "Flag 0 , general purpose");
        addSfr("IE", 0, "Interrupt enable register IE (0xa8)", "");
        addSfr("IE0", 1, "Timer/counter control register TCON (0x88) bit 1", "External interrupt 0 edge flag");
        addSfr("IE1", 1, "Timer/counter control register TCON (0x88) bit 3", "External interrupt 1 edge flag");
        addSfr("INT0", 2, "Port 3.2 pin", "External interrupt 0 pin");
        addSfr("INT1", 2, "Port 3.3 pin", "External interrupt 1 pin");
        addSfr("IP", 0, "Interrupt priority register (0xb8)", "");
        addSfr("IT0", 1, "Timer/counter control register TCON (0x88) bit 0", "External interrupt 0 type select bit");
        addSfr("IT1", 1, "Timer/counter control register TCON (0x88) bit 2", "External interrupt 1 type select bit");
        addSfr("OV", 1, "Program status word PSW (0xD0) bit 2", "Overflow flag");
        addSfr("P", 1, "Program status word PSW (0xD0) bit 0", "Parity flag");
        addSfr("P0", 0, "Port0 register (0x80)", "");
        addSfr("P1", 0, "Port1 register (0x90)", "");
        addSfr("P2", 0, "Port2 register (0xa0)", "");
        addSfr("P3", 0, "Port3 register (0xb0)", "");
        addSfr("PCON", 0, "Power control register PCON (0x87)", "");
        addSfr("PS", 1, "Interrupt priority register (0xb8) bit 4", "Serial port interrupt priority level");
        addSfr("PSW", 0, "Program status word PSW (0xD0) ", "");
        addSfr("PT0", 1, "Interrupt priority register (0xb8) bit 1", "Timer0 interrupt priority level");
        addSfr("PT1", 1, "Interrupt priority register (0xb8) bit 3", "Timer1 interrupt priority level");
        addSfr("PT2", 1, "Interrupt priority register (0xb8) bit 5", "Timer2 interrupt priority level");
        addSfr("PX0", 1, "Interrupt priority register (0xb8) bit 0", "External interrupt 0 priority level");
        addSfr("PX1", 1, "Interrupt priority register (0xb8) bit 2", "External interrupt 1 priority level");
        addSfr("RB8", 1, "Serial control register SCON (0x98) bit 2", "Receive 9th data bit ");
        addSfr("RCAP2H", 0, "Timer /count 2 reload capture high byte (0xcb)", "");
        addSfr("RCAP2L", 0, "Timer /count 2 reload capture low byte (0xca)", "");
        addSfr("RCLK", 1, "Timer/counter 2 control register T2CON (0xc8) bit 5", "Serial port receive clock flag");
        addSfr("RD", 2, "Port3.7 pin", "Read pulse of external data memory");
        addSfr("REN", 1, "Serial control register SCON (0x98) bit 4", "Enable serial reception");
        addSfr("RI", 1, "Serial control register SCON (0x98) bit 0", "Receive interupt flag");
        addSfr("RS0", 1, "Program status word PSW (0xD0) bit 3", "Register bank selection bit0");
        addSfr("RS1", 1, "Program status word PSW (0xD0) bit 4", "Register bank selection bit1");
        addSfr("RXD", 2, "Port3.0 pin", "UART receive pin");
        addSfr("SBUF", 0, "Serial buffer SBUF (0x99)", "");
        addSfr("SCON", 0, "Serial control register SCON (0x98)", "");
        addSfr("SM0", 1, "Serial control register SCON (0x98) bit 7", "Serial port mode selection bit");
        addSfr("SM1", 1, "Serial control register SCON (0x98) bit 6", "Serial port mode selection bit");
        addSfr("SM2", 1, "Serial control register SCON (0x98) bit 5", "");
        addSfr("SP", 0, "Stack pointer SP (0x81)", "");
        addSfr("T0", 2, "Port3.4 pin", "Timer/ counter 0 exnteral pin");
        addSfr("T1", 2, "Port3.5 pin", "Timer/ counter 1 exnteral pin");
        addSfr("T2CON", 0, "Timer/counter 2 control register T2CON (0xc8)", "");
        addSfr("T2EX", 2, "Port1.1 pin", "Timer/ counter 2 capture reload pin");
        addSfr("T2", 2, "Port1.0 pin", "Timer/ counter 2 exnteral pin");
        addSfr("TB8", 1, "Serial control register SCON (0x98) bit 3", "Trasnmit 9th data bit ");
        addSfr("TCLK", 1, "Timer/counter 2 control register T2CON (0xc8) bit 4", "Serial port transmit clock flag");
        addSfr("TCON", 0, "Timer control register TCON (0x88)", "");
        addSfr("TF0", 1, "Timer control register TCON (0x88) bit 5", "Timer/counter 0 overflow flag");
        addSfr("TF1", 1, "Timer control register TCON (0x88) bit 7", "Timer/counter 1 overflow flag");
        addSfr("TF2", 1, "Timer/counter 2 control register T2CON (0xc8) bit 7", "Timer/counter 2 overflow flag");
        addSfr("TH0", 0, "Timer /counter 0 high byte", "");
        addSfr("TH1", 0, "Timer /counter 1 high byte", "");
        addSfr("TH2", 0, "Timer /counter 2 high byte", "");
        addSfr("TI", 1, "Serial control register SCON (0x98) bit 1", "Transmit interupt flag");
        addSfr("TL0", 0, "Timer /counter 0 low byte", "");
        addSfr("TL1", 0, "Timer /counter 1 low byte", "");
        addSfr("TL2", 0, "Timer /counter 2 low byte", "");
        addSfr("TMOD", 0, "Timer mode register TMOD (0x89)", "");
        addSfr("TR0", 1, "Timer control register TCON (0x88) bit 4", "Timer 0 run control bit");
        addSfr("TR1", 1, "Timer control register TCON (0x88) bit 6", "Timer 1 run control bit");
        addSfr("TR2", 1, "Timer/counter 2 control register T2CON (0xc8) bit 2", "Timer 2 run control bit");
        addSfr("TXD", 2, "Port3.1 pin", "UART transmit pin");
        addSfr("WR", 2, "Port3.6 pin", "Write pulse of external data memory");
    }

    public void applyFilter() {
        // Starts at 0, so if no radio is checked the register filter applies.
        int n_filter = 0;
        names.clear();

        int id = filterGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rad_all:
                // -1 lies outside the kind codes and means no filtering.
                n_filter = -1;
                break;
            case R.id.rad_bit:
                n_filter = 1;
                break;
            case R.id.rad_pin:
                n_filter = 2;
                break;
            case R.id.rad_sfr:
                n_filter = 0;
                break;
        }

        // Example: with the pin radio checked, n_filter is 2 and names ends up as INT0, INT1, RD,
        // RXD, T0, T1, T2EX, T2, TXD, WR, in that order.
        for (int i = 0; i < sfrs.size(); i++) {
            ResourceRecord sfr = sfrs.get(i);
            if (n_filter == -1) {   // show all regardless kind
                names.add(sfr.name);
            } else {
                if (sfr.kind == n_filter)
                    names.add(sfr.name);
            }
        }

        // toArray fills the array sized to names, giving the String[] the adapter takes.
        String[] nameArray = new String[names.size()];
        nameArray = names.toArray(nameArray);

        // A new adapter replaces the old one on each call, so the list always shows exactly the
        // current names.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, nameArray
        );
        listView.setAdapter(adapter);
    }

    /**
     * Must run before applyFilter and before the item listener is set, since both use these
     * fields.
     */
    public void bindViews() {
        listView = findViewById(R.id.listView1);
        filterGroup = findViewById(R.id.rg_filter);
    }

    /**
     * Show SFR detail info
     *
     * @param position index in names
     */
    public void showSfrDetail(int position) {
        // The position indexes names, not sfrs, because filtering makes the two differ. Under the
        // pin filter, position 0 is INT0 while sfrs index 0 is AC.
        String name = names.get(position);

        int found_index = -1;
        // Linear search where the first case-insensitive match wins. The names in loadSfrs are
        // distinct even ignoring case, so this finds the record the row came from.
        for (int i = 0; i < sfrs.size(); i++) {
            ResourceRecord rec = sfrs.get(i);
            if (rec.name.compareToIgnoreCase(name) == 0) {
                found_index = i;
                break;
            }
        }
        // Skips the dialog when no record matches.
        if (found_index == -1)
            return;

        ResourceRecord rec = sfrs.get(found_index);
        // The location comes first, then a blank line, then the description.
        String message = rec.location + "\r\n\r\n" + rec.description;
        DialogUtil.showMessage(context, name, message);
    }

    /**
     * Each handler ignores its View and rebuilds from whichever radio is now checked, so the four
     * are interchangeable.
     */
    public void OnBtnRad_All_Click(View v) {
        applyFilter();
    }

    public void OnBtnRad_Bit_Click(View v) {
        applyFilter();
    }

    public void OnBtnRad_Pin_Click(View v) {
        applyFilter();
    }

    public void OnBtnRad_SFR_Click(View v) {
        applyFilter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfr_list);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews();

        loadSfrs();
        // Runs once so the list is filled before any radio is touched.
        applyFilter();

        // Set after the first adapter and kept across later setAdapter calls, because the listener
        // belongs to the ListView and not to an adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSfrDetail(position);
            }
        });
    }
}
