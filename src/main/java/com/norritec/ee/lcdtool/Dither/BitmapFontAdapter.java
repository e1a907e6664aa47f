/*
 * Lists the output options held in one OutputConfig, one row per option type, with each row's
 * title and description taken from the config by position. The activity keeps the same config
 * object, so after changing a value it calls notifyDataSetChanged to redraw the rows.
 */
package com.norritec.ee.lcdtool.Dither;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.ee.lcdtool.chartool.OutputConfig;

public class BitmapFontAdapter extends BaseAdapter {
    OutputConfig config;
    private LayoutInflater inflater;

    public BitmapFontAdapter(Context context, OutputConfig config) {
        inflater = LayoutInflater.from(context);
        this.config = config;
    }

    public void setConfig(OutputConfig config) {
        this.config = config;
    }

    @Override
    public int getCount() {
        return config.getTypeCount();
    }

    /**
     * Every valid position yields the same config object; out-of-range positions yield null.
     */
    @Override
    public Object getItem(int position) {
        int size = config.getTypeCount();
        if (position >= 0 && position < size) {
            return config;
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
        // A row is inflated only when no recycled view is given; its two text views are cached in
        // the tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_bitmapfont, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.descView = convertView.findViewById(R.id.tv_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(config.getTitle(position));
        holder.descView.setText(config.describe(position));
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView descView;


    }
}
