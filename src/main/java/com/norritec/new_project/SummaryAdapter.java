/*
 * Adapts a list of strings to a ListView, one text row per string, and reuses recycled rows
 * through a view holder that caches the row's TextView.
 */
package com.norritec.new_project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class SummaryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<String> lines;

    public SummaryAdapter(Context c, ArrayList<String> lineList) {
        inflater = LayoutInflater.from(c);
        // Holds the caller's list itself, so later changes to it show after notifyDataSetChanged.
        this.lines = lineList;
    }


    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int i) {
        int size = lines.size();
        // Positions outside the list give null instead of throwing.
        if (i < size && i >= 0) {
            return lines.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SummaryViewHolder holder;
        View v;
        // A new row is inflated and tagged only when no recycled row is supplied.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listadapter_summary, null);
            holder = new SummaryViewHolder();
            holder.titleView = v.findViewById(R.id.title_tv);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (SummaryViewHolder) convertView.getTag();
        }
        String line = lines.get(position);
        holder.titleView.setText(line);
        return v;
    }


    static class SummaryViewHolder {
        TextView titleView;

    }
}
