/*
 * Binds each HelpItem to a row built from the listadapter_help layout, showing its title and icon.
 * getView inflates a row only when no recycled view is passed in. It stores a ViewHolder in the
 * view's tag, so later calls reuse the title and icon views already found.
 */
package com.norritec.C8051.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<HelpItem> items;

    public HelpAdapter(Context context, ArrayList<HelpItem> list) {
        inflater = LayoutInflater.from(context);
        items=list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        int len = items.size();
        // Out-of-range positions give null here, unlike getView, which indexes the list directly.
        if (position >= 0 && position < len)
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_help, null);

            holder=new ViewHolder();
            holder.titleView=  view.findViewById(R.id.title);
            holder.iconView=  view.findViewById(R.id.imageView1);

            view.setTag(holder);
        }
        else
        {
            // Assumes every recycled view came from this adapter and so carries a ViewHolder tag.
            holder = (ViewHolder) view.getTag();
        }

        HelpItem item=items.get(position);
        holder.titleView.setText(item.title);
        holder.iconView.setImageResource(item.iconResId);

        return view;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
