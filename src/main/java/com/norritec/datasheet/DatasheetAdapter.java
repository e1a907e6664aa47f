/*
 * Feeds the sectioned catalogue to a ListView as one flat run of rows, one per item, with no
 * separate header rows. Each position is mapped to a section and offset by
 * DatasheetSection.findPosition, and the row at offset 0 of a section also shows that section's
 * title. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.norritec.datasheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import java.util.ArrayList;

public class DatasheetAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    ArrayList<DatasheetSection> sections;
    /**
     * Scratch result, overwritten by every getItem and getView call; it carries nothing between
     * calls.
     */
    ItemPosition this_pos;

    public DatasheetAdapter(Context context, ArrayList<DatasheetSection> sections)
    {
        inflater = LayoutInflater.from(context);
        this.sections = sections;
    }


    @Override
    public int getCount()
    {
        // Sums the item counts over all sections; with the activity's six sections of 3, 3, 3, 6,
        // 6 and 10 items this returns 31.
        int total = 0;

        for (int i=0;i<sections.size();i++) {
            DatasheetSection section = sections.get(i);
            total += section.getItems().size();
        }
        return total;
    }

    @Override
    public Object getItem(int position)
    {
        this_pos =  DatasheetSection.findPosition(sections, position);
        return sections.get(this_pos.sectionIndex).getItems().get(this_pos.offset);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final ViewHolder vh;
        // A new row is inflated only when there is none to recycle, and its child views are looked
        // up once and cached in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_datasheet, null);
            vh = new ViewHolder();
            vh.title = view.findViewById(R.id.moreapp_title);
            vh.description = view.findViewById(R.id.moreapp_desc_tv);

            vh.sectionLayout = view.findViewById(R.id.ll_section);
            vh.dataLayout = view.findViewById(R.id.ll_data);
            vh.sectionName = view.findViewById(R.id.tv_sectionname);

            vh.icon = view.findViewById(R.id.iv_icon);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        this_pos = DatasheetSection.findPosition(sections, position);
        DatasheetItem item = sections.get(this_pos.sectionIndex).getItems().get(this_pos.offset);
        // Both branches set every visibility, because a recycled view may come from either a
        // header row or a plain row and would otherwise keep its old state.
        if (this_pos.offset == 0) {
            vh.sectionLayout.setVisibility(View.VISIBLE);
            vh.dataLayout.setVisibility(View.VISIBLE);
            // An empty title hides the title view instead of leaving a blank line.
            if (item.title.length()!=0) {
                vh.title.setText(item.title);
                vh.title.setVisibility(View.VISIBLE);
            } else {
                vh.title.setVisibility(View.GONE);
            }
            vh.description.setText(item.description);


            vh.sectionName.setText(sections.get(this_pos.sectionIndex).getTitle());

        } else {
            vh.sectionLayout.setVisibility(View.GONE);
            vh.dataLayout.setVisibility(View.VISIBLE);
            if (item.title.length()!=0) {
                vh.title.setText(item.title);
                vh.title.setVisibility(View.VISIBLE);
            } else {
                vh.title.setVisibility(View.GONE);
            }
            vh.description.setText(item.description);
        }
        // Set for every row, since a recycled view would otherwise still show the icon of the item
        // it last displayed.
        vh.icon.setImageResource(item.iconRes);
        return view;
    }

    static class ViewHolder
    {
        TextView title, description, sectionName;
        LinearLayout sectionLayout, dataLayout;
        ImageView icon;
    }
}
