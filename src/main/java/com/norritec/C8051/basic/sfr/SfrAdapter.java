/*
 * Turns the SFR item list into rows, each showing the item's label in one TextView. getView
 * inflates the row layout only when no recycled view is offered. It stores a ViewHolder in the
 * view's tag, so a reused row skips the findViewById lookup.
 */
package com.norritec.C8051.basic.sfr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class SfrAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<SfrItem> items;

    public SfrAdapter(Context context, ArrayList<SfrItem> items) {
        super();
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        int count = items.size();
        // A position outside the list, such as -1 or size(), returns null instead of throwing.
        if ((position >= 0) && (position < count))
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_sfr, null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, this index is not range-checked; it relies on the list asking only for
        // positions below getCount.
        SfrItem item = items.get(position);
        holder.titleView.setText(item.label);

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
    }

}
