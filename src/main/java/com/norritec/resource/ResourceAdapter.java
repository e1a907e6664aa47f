/*
 * Binds a list of ResourceItem entries to list rows, each showing the item's name and icon.
 * getView inflates a new row only when no recycled view is passed in. It caches the row's title
 * and icon views in a ResourceViewHolder stored as the view's tag, so reused rows skip the
 * lookups. The adapter keeps a reference to the caller's list rather than a copy of it.
 */
package com.norritec.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.List;

public class ResourceAdapter extends BaseAdapter {

    List<ResourceItem> items;
    private LayoutInflater inflater;

    public ResourceAdapter(Context context, List<ResourceItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negatives included, return null instead of throwing; with 3
        // items, position 3 or -1 gives null.
        Object ret = null;
        int size = items.size();
        if ((position >= 0) && (position < size)) {
            ret = items.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot and not the item if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ResourceViewHolder holder;
        // A null view means there is no recycled row, so the layout is inflated and its children
        // are looked up once; otherwise the holder set as the tag below is read back.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_resource, null);
            holder = new ResourceViewHolder();
            //get the layout object
            holder.title = view.findViewById(R.id.title);
            holder.icon = view.findViewById(R.id.imageView1);
            view.setTag(holder);
        } else {
            holder = (ResourceViewHolder) view.getTag();
        }
        // Unlike getItem, this get throws on an out-of-range position; the list view only asks for
        // positions below getCount.
        ResourceItem item = this.items.get(position);
        holder.title.setText(item.name);
        // icon is used as a drawable resource id.
        holder.icon.setImageResource(item.icon);
        return view;
    }

    /**
     * Keeps the looked-up child views of one row, so a recycled row reuses them.
     */
    static class ResourceViewHolder
    {
        TextView title;
        ImageView icon;
    }

}
