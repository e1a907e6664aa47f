/*
 * Shows rows of the part list from a Cursor that the activity supplies through setCursor. It keeps
 * its own cursor reference, and its own getCount and getView read that reference rather than the
 * base CursorAdapter's cursor. Each row is decoded by TtlDatabase.fromCursor into a TTLData and
 * shown as part number, description and, when a link exists, a PDF icon. The activity owns the
 * cursor and closes it; this class only reads it.
 */
package com.norritec.resource.ttlcmos;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.db.TtlDatabase;

public class TtlCursorAdapter extends CursorAdapter {
    Context context;
    private LayoutInflater inflater;
    private Cursor cursor;

    public TtlCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        // This field is separate from the base class's cursor, and getCount and getView read only
        // this one.
        this.cursor=c;
        inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This does not close the old cursor or notify the list; Activity_ttl.refreshList closes the
     * old one first and calls notifyDataSetChanged afterwards.
     */
    public void setCursor(Cursor cursor) {
        this.cursor=cursor;
    }

    public int getCount() {
        // A null cursor is how the activity signals no rows, giving a count of 0.
        return cursor==null ? 0 : cursor.getCount();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than row data; callers read the row from the cursor.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return null;
    }

    /**
     * This override builds every row itself, so the empty bindView and newView above play no part
     * in drawing rows.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TtlViewHolder holder;
        if(view==null) {
            view =inflater.inflate(R.layout.listadapter_ttl, null);
            holder = new TtlViewHolder();
            holder.partNum=view.findViewById(R.id.tv_partnum);
            holder.pdfIcon =view.findViewById(R.id.iv_pdf);
            holder.desc=view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        }
        else {
            holder=(TtlViewHolder)view.getTag();
        }

        // With a null cursor the row keeps whatever text it had, but getCount is then 0, so no
        // rows are requested.
        if (cursor!=null)
        {
            // This moves the shared cursor, which showLinkChooser in the activity also moves, so
            // each reader must position it before reading.
            cursor.moveToPosition(position);
            //get data from cursor
            TTLData data = TtlDatabase.fromCursor(context,cursor);
            if (data.pdfUrl.length() ==0)
            {
                // GONE, unlike INVISIBLE, frees the icon's space in the row.
                holder.pdfIcon.setVisibility(View.GONE);
            }
            else
            {
                holder.pdfIcon.setVisibility(View.VISIBLE);
                holder.pdfIcon.setImageResource(R.drawable.icon_pdf);

            }
            holder.partNum.setText(data.partNum);
            holder.desc.setText(data.desc);
         }

        return view;
    }

    static class TtlViewHolder
    {
        TextView partNum;
        TextView desc;
        ImageView pdfIcon;
    }
}
