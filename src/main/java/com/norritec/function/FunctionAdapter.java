/*
 * Binds each FunctionItem to a row showing its icon, its title and, for Pro-only items, a badge.
 * Rows are recycled through a ViewHolder kept in the view's tag, and the item list is held by
 * reference from the caller.
 */
package com.norritec.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class FunctionAdapter extends BaseAdapter {
    ArrayList<FunctionItem> items;
    private LayoutInflater inflater;
    public FunctionAdapter(Context con, ArrayList<FunctionItem> items) {
        inflater = LayoutInflater.from(con);
        this.items=items;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView title;
        ImageView icon;
        ImageView proIcon;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Out-of-range positions return null rather than throwing.
        if (pos >= 0 && pos < items.size())
            return items.get(pos);
        else
            return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_function, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.icon = convertView.findViewById(R.id.imageView1);
            holder.proIcon=convertView.findViewById(R.id.iv_pro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FunctionItem item=items.get(position);
        holder.title.setText(item.title);
        // iconRes is the drawable resource id given when the item was built.
        holder.icon.setImageResource(item.iconRes);
        if(item.proOnly)
        {
            holder.proIcon.setImageResource(R.drawable.icon_pro);
        }
        else
        {
            // A recycled row may still show a Pro item's badge, so free items clear the image
            // explicitly.
            holder.proIcon.setImageBitmap(null);
        }

        return convertView;

    }
}
