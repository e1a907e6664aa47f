/*
 * Shows each ToolItemData as a row from listadapter_tool, with its title and icon, and a lock
 * image while the item is not bought. It holds the same list instance the activity updates, so
 * rows change after notifyDataSetChanged. Recycled rows reuse a ViewHolder stored as the view tag,
 * so findViewById runs only when a new row is inflated.
 */
package com.norritec.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class ToolListAdapter extends BaseAdapter {
    // 定义变量
    private LayoutInflater inflater;
    /**
     * The caller's list, shared by reference rather than copied.
     */
    ArrayList<ToolItemData> items;

    public ToolListAdapter(Context context, ArrayList<ToolItemData> items) {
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
        // A position outside 0 to size-1 returns null instead of throwing an exception.
        if (position < 0 || position >= count) {
            return null;
        } else {
            return items.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the click handler can use either value as a toolItems
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 使用inflater,把listadapter_tool的xml加载,并创建到convertView里面
            convertView = inflater.inflate(R.layout.listadapter_tool, null);
            // 从convertView对象中获取对TextView和ImageView的引用
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.icon = convertView.findViewById(R.id.image_iv);

            holder.description = convertView.findViewById(R.id.tv_desc);
            holder.lockIcon = convertView.findViewById(R.id.iv_lock);

            // 设置tag
            convertView.setTag(holder);
        } else {// 重新设置ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        ToolItemData data = items.get(position);
        holder.title.setText(data.title);
        // The description is cleared on every bind, so a recycled row never keeps text from an
        // earlier item.
        holder.description.setText("");
        holder.icon.setImageResource(data.iconRes);

        // open lock icon
        if (data.iapData != null) {
            // An unbought item shows the lock icon; a bought item has the lock image cleared.
            if (data.iapData.purchased == false) {
                holder.lockIcon.setImageResource(R.drawable.icon_lock128);
            } else {
                holder.lockIcon.setImageBitmap(null);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView description;
        ImageView icon;
        ImageView lockIcon;
    }
}
