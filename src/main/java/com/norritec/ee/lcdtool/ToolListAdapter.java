/*
 * Adapts the tool list to a ListView, drawing each entry's title and description in a recycled
 * row. It keeps the caller's list itself, not a copy, so entries or titles the activity changes
 * show on the next redraw.
 */
package com.norritec.ee.lcdtool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class ToolListAdapter extends BaseAdapter {
    ArrayList<ToolEntry> items;
    private LayoutInflater inflater;

    public ToolListAdapter(Context context, ArrayList<ToolEntry> tools) {
        inflater = LayoutInflater.from(context);
        this.items = tools;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        int size = items.size();
        if (position >= 0 && position < size) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no view is recycled; its text views are cached in the
        // tag so later calls skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_lcdtool, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.descView = convertView.findViewById(R.id.tv_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ToolEntry tool = items.get(position);
        holder.nameView.setText(tool.title);
        holder.descView.setText(tool.description);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView descView;
    }
}
