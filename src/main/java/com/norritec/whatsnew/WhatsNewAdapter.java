/*
 * Feeds a ListView from a list of WhatsNewItem that it shares with its caller, so changes to that
 * list show after notifyDataSetChanged. Each row shows the title and an icon, plus a checkbox only
 * while selectMode is on.
 */
package com.norritec.whatsnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class WhatsNewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The same list object the caller holds; it is never copied here.
     */
    ArrayList<WhatsNewItem> items;
    boolean selectMode; // multi-choice enabled

    public void setSelectMode(boolean mode) {
        selectMode = mode;
    }

    public WhatsNewAdapter(Context ctx, ArrayList<WhatsNewItem> items, boolean select_mode) {
        inflater = LayoutInflater.from(ctx);
        this.items = items;
        selectMode = select_mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        int len = items.size();

        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        if (position < 0 || position >= len) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag only
        // when convertView is null, otherwise the cached views are reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_whatsnew, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tv_name);
            holder.checkBox = convertView.findViewById(R.id.cb_select);
            holder.icon = convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WhatsNewItem item = items.get(position);
        holder.title.setText(item.title);
        // Because rows are reused, both branches must set the checkbox visibility, or a recycled
        // row would keep its old state.
        if (!selectMode) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.selected);
        }

        // An iconRes of -1 falls back to a transparent placeholder, which also overwrites any icon
        // a recycled row still shows.
        if (item.getIconRes()!=-1) {
            holder.icon.setImageResource(item.getIconRes());
        } else {
            holder.icon.setImageResource(R.drawable.icon_trans_48);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;

        CheckBox checkBox;
        ImageView icon;
    }
}
