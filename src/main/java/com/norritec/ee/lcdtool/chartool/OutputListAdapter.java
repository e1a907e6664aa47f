/*
 * Shows an OutputConfig as a two-row list, taking each row's title from getTitle and its body from
 * describe. setConfig swaps the backing object that the next getView calls read.
 */
package com.norritec.ee.lcdtool.chartool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

public class OutputListAdapter extends BaseAdapter {
    private LayoutInflater inflater; // inflate custom layout
    OutputConfig config;

    public OutputListAdapter(Context context, OutputConfig config) {
        inflater = LayoutInflater.from(context);
        this.config = config;
    }

    public void setConfig(OutputConfig config) {
        this.config = config;
    }

    @Override
    public int getCount() {
        return config.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to getCount() - 1 return null.
        int cnt = config.getCount();
        if ((position >= 0) && (position < cnt))
            return config.getItem(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_bitmapfont, null);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.tv_name);
            holder.desc = view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(config.getTitle(position));
        // describe also refreshes config.filename when auto-increment is on.
        holder.desc.setText(config.describe(position));

        return view;
    }

    static class ViewHolder {
        TextView name;
        TextView desc;
    }
}
