/*
 * Binds a list of DemoData entries to list rows, reusing row views through a holder object kept as
 * each view's tag. getView fills title, description and icon, then shows or hides the lock icon,
 * section header and the pro and new badges from the entry's data. Each check sets the view in
 * both branches, so a recycled row never keeps a header or badge from the entry it showed before.
 */
package com.norritec.demo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.my_iap_helper.IAPData;

import java.util.ArrayList;

public class DemoListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes to that list show up here once the adapter is
     * notified.
     */
    ArrayList<DemoData> items;
    private LayoutInflater inflater;

    public DemoListAdapter(Context context, ArrayList<DemoData> data) {
        this.inflater = LayoutInflater.from(context);
        this.items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        int size = items.size();
        // Returns null for an out-of-range position instead of throwing.
        if (position < 0 || position >= size) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and the view lookups happen only for new rows; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_demo, null);

            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.iconView = convertView.findViewById(R.id.imageView1);
            holder.descView = convertView.findViewById(R.id.tv_desc);
            holder.lockView = convertView.findViewById(R.id.iv_lock);
            holder.sectionLayout = convertView.findViewById(R.id.ll_section);
            holder.sectionView = convertView.findViewById(R.id.tv_section);

            holder.proLayout = convertView.findViewById(R.id.ll_pro);
            holder.proView = convertView.findViewById(R.id.tv_pro);

            holder.newLayout = convertView.findViewById(R.id.ll_new);
            holder.newView = convertView.findViewById(R.id.tv_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DemoData demo = items.get(position);
        // Each entry needs non-null iapData and section, since both are dereferenced here without
        // checks.
        IAPData iapData = demo.iapData;
        holder.titleView.setText(demo.title);
        holder.descView.setText(demo.description);
        holder.iconView.setImageResource(demo.iconRes);

        // An empty description collapses its line instead of leaving a blank gap.
        if (demo.description.length() == 0) holder.descView.setVisibility(View.GONE);
        else holder.descView.setVisibility(View.VISIBLE);

        if (iapData.purchased) {
            // A null bitmap clears any lock icon left over from a recycled row.
            holder.lockView.setImageBitmap(null);
        } else
            holder.lockView.setImageResource(R.drawable.icon_lock128);

        //show section title above current section
        if (position == demo.section.index) {
            // section.index is the list position where the section begins, so only that row shows
            // the header; e.g. a section starting at 5 shows its title above row 5 and hides it on
            // rows 6 onward.
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionView.setText(demo.section.title);
        } else
            holder.sectionLayout.setVisibility(View.GONE);

        //show pro text for PRO items
        if (demo.isPro) {
            holder.proView.setVisibility(View.VISIBLE);
            holder.proView.setTextColor(Color.WHITE);
            holder.proView.setBackgroundResource(R.drawable.rich_icon_red);
            holder.proLayout.setVisibility(View.VISIBLE);
        } else {
            holder.proView.setVisibility(View.GONE);
            holder.proLayout.setVisibility(View.GONE);
        }

        //show new text for new items
        if (demo.isNew) {
            holder.newView.setVisibility(View.VISIBLE);
            holder.newView.setTextColor(Color.WHITE);
            holder.newView.setBackgroundResource(R.drawable.rich_icon_green);
            holder.newLayout.setVisibility(View.VISIBLE);
        } else {
            holder.newView.setVisibility(View.GONE);
            holder.newLayout.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches one row's child views so they are looked up once per inflated row, not on every bind.
     */
    static class ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView iconView;
        ImageView lockView;
        LinearLayout sectionLayout, proLayout, newLayout;
        TextView sectionView;
        TextView proView, newView;
    }
}
