/*
 * Supplies one row per device for the project list and reuses recycled rows through a view holder.
 * Each visible row shows the device label, its icon, and text built from its pins, plus extra
 * lines for two device types. UART devices keep their position in the list but render as an empty
 * row, so positions still line up with the device list.
 */
package com.norritec.new_project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.db.DeviceData;
import com.norritec.db.PinData;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, so sorting or edits to that list show up after
     * notifyDataSetChanged.
     */
    ArrayList<DeviceData> devices;

    public DeviceAdapter(Context c, ArrayList<DeviceData> deviceList) {
        inflater = LayoutInflater.from(c);
        devices = deviceList;
    }

    public void setDevices(ArrayList<DeviceData> deviceList) {
        devices = deviceList;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    // get device at position
    @Override
    public Object getItem(int pos) {
        // Positions out of range give null instead of throwing.
        if (pos < devices.size() && pos >= 0) {
            return devices.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        View v;
        // A new row is inflated and its three child views are cached in its tag; a recycled row
        // reuses that cache.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listadapter_newprj, null);
            holder = new DeviceViewHolder();
            holder.titleView = v.findViewById(R.id.title);
            holder.imageView = v.findViewById(R.id.imageView1);
            holder.propertyView = v.findViewById(R.id.tv_property);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (DeviceViewHolder) convertView.getTag();
        }

        StringBuilder s = new StringBuilder();
        DeviceData d = devices.get(position);

        // hide uart
        if (d.isUart) {
            holder.titleView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.propertyView.setVisibility(View.GONE);
            return v;
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.propertyView.setVisibility(View.VISIBLE);
        }

        // device label
        holder.titleView.setText(d.label);

        // device icon image
        holder.imageView.setImageResource(d.getIconId());

        // pin assignment
        for (int k = 0; k < d.pins.size(); k++) {
            // newline except first line
            if (k != 0) {
                s.append("\r\n");
            }

            PinData pd = d.pins.get(k);
            // Pin numbers are flat: the port is pinNumber / 8 and the bit is pinNumber % 8. For
            // example, 13 at width 1 prints port 1 bit 5, and 16 at width 8 prints port 2. 12 at
            // width 4 prints port 1 bit4-7 because 12 % 8 is 4, and -1 prints unassigned.
            if (pd.pinNumber == -1) {
                s.append(String.format("%s = %s", pd.name, "unassigned"));
            } else if (pd.bitWidth == 8) {
                s.append(String.format("%s = port %d", pd.name, pd.pinNumber / 8));
            } else if (pd.bitWidth == 4) {
                if (pd.pinNumber % 8 == 0) {
                    s.append(String.format("%s = port %d bit0-3", pd.name, pd.pinNumber / 8));
                } else {
                    s.append(String.format("%s = port %d bit4-7", pd.name, pd.pinNumber / 8));
                }
            } else {
                s.append(String.format("%s = port %d bit %d", pd.name, pd.pinNumber / 8, pd.pinNumber % 8));
            }
        }
        // Ends the pin block with a line break before any type-specific lines.
        s.append("\r\n");

        //eeprom size
        if (d.typeId == 13) {
            s.append("EEPROM : " + d.getEepromDescription(true) + "\r\n");
        }

        //i2c address
        if (d.typeId == 20) {
            // The I2C text is appended as returned, with no line break added here.
            s.append(d.getI2cAddressText());
        }
        holder.propertyView.setText(s.toString());
        return v;
    }

    static class DeviceViewHolder {
        TextView titleView;
        TextView propertyView;
        ImageView imageView;
    }
}
