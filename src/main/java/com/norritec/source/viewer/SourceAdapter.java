/*
 * Shows file paths as list rows, each with the file's base name and an icon picked by its
 * extension. It keeps a reference to the caller's list and reads it on every call. getView reuses
 * recycled rows through a SourceViewHolder tag, sets an icon for .c, .h and .uvproj files, and
 * clears the icon for any other extension.
 */
package com.norritec.source.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.misc.CommonUtil;

import java.util.ArrayList;

public class SourceAdapter extends BaseAdapter {

    ArrayList<String> files;
    private LayoutInflater inflater;

    public SourceAdapter(Context context, ArrayList<String> files) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
    }

    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {

        Object ret = null;
        int size = files.size();
        // Out-of-range positions return null instead of throwing; with 2 files, position 2 gives
        // null.
        if ((position >= 0) && (position < size)) {
            ret = files.get(position);
        }
        return ret;
    }

    public long getItemId(int position) {
        // The row id is the position, matching how Activity_source indexes fileList.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        SourceViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_source, null);
            holder = new SourceViewHolder();
            //get the layout object
            holder.name = view.findViewById(R.id.title);
            holder.icon = view.findViewById(R.id.imageView1);
            view.setTag(holder);
        } else {
            holder = (SourceViewHolder) view.getTag();
        }

        // Only the base name is shown; the full path stays in the list for the caller.
        String path = files.get(position);

        String basename = CommonUtil.getFileName(path);
        String ext = CommonUtil.getFileExtension(basename);
        holder.name.setText(basename);

        // compareToIgnoreCase lets "MAIN.C" match as well as "main.c", so both get the C icon.
        if (ext.compareToIgnoreCase("c") == 0) {
            holder.icon.setImageResource(R.drawable.icon_file_c);
        } else if (ext.compareToIgnoreCase("h") == 0) {
            holder.icon.setImageResource(R.drawable.icon_file_header);
        } else if (ext.compareToIgnoreCase("uvproj") == 0) {
            holder.icon.setImageResource(R.drawable.icon_file_uvision);
        } else {
            // Clearing the icon matters on recycled rows, which would otherwise keep the previous
            // file's icon.
            holder.icon.setImageBitmap(null);
        }

        return view;
    }

    /**
     * Keeps one row's name and icon views, so recycled rows skip findViewById.
     */
    static class SourceViewHolder {
        TextView name;
        ImageView icon;
    }

}
