/*
 * Feeds a ListView one row per FileEntry from a list the adapter holds by reference, so changes to
 * that list, or a new list from setFiles, show only after notifyDataSetChanged. getView inflates
 * or recycles a row, then fills in the name and a detail line and picks the icon. Folders get a
 * folder icon, jpg and png files go to the thumbnail loader, and other files get a fixed icon
 * chosen by extension. Each row's checkbox carries its position as a tag, which lets the one
 * shared click listener write the new checked state back into the matching entry.
 */
package com.norritec.fm_saf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.C8051_studio.R;

import app.imagecache.ImageLoader;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    /**
     * The list object the caller passed in, not a copy; its indices are the row positions stored
     * as checkbox tags.
     */
    ArrayList<FileEntry> files;
    private LayoutInflater inflater;
    public ImageLoader thumbnailLoader;

    public FileListAdapter(Context con, ArrayList<FileEntry> files) {
        inflater = LayoutInflater.from(con);
        this.files = files;
        // One loader per adapter; getView passes it the entry URI string and the target icon view
        // for jpg and png files.
        thumbnailLoader = new ImageLoader(con, true);
    }

    /**
     * Only swaps the reference, so rows keep showing old data until notifyDataSetChanged runs.
     */
    public void setFiles(ArrayList<FileEntry> files) {
        this.files = files;
    }

    /**
     * One instance is shared by every row's checkbox; rows are told apart only by the Integer tag
     * getView sets.
     */
    View.OnClickListener checkListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onCheckChanged(view);
        }
    };

    /**
     * Expects a CheckBox whose tag is an Integer row position set in getView; any other view or
     * tag type fails the casts. The click has already toggled the box, so its current isChecked
     * value is copied into the entry before the rows redraw.
     */
    public void onCheckChanged(View view) {
        CheckBox checkBox = (CheckBox) view;
        int pos = (Integer) view.getTag();
        FileEntry fileEntry = files.get(pos);
        fileEntry.setChecked(checkBox.isChecked());
        notifyDataSetChanged();// refresh the view
    }

    /**
     * Caches a row's four child views so a recycled row is bound without lookups; stored as the
     * row view's tag.
     */
    static class ViewHolder {
        TextView name;
        TextView date;
        ImageView icon;
        CheckBox checkBox;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; getView indexes the list directly
        // and relies on positions below getCount().
        if (position >= 0 && position < files.size())
            return files.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so after the list is reordered an id names a different entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary
        // calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listfile_detail, null);

            // Creates a ViewHolder and store references to the child
            // views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.imageView1);
            holder.name = convertView.findViewById(R.id.tv_filename2);
            holder.date = convertView.findViewById(R.id.tv_filedate);
            holder.checkBox = convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.

        FileEntry entry = files.get(position);

        holder.name.setText(entry.name);
        // A recycled row still carries the tag, checked state and listener of the entry it showed
        // before, so all three are reset for the current position.
        holder.checkBox.setTag(position); //file index
        holder.checkBox.setChecked(entry.isChecked());
        holder.checkBox.setOnClickListener(checkListener);
        // Bound on every row but set to GONE, so it takes no space and receives no clicks while
        // hidden.
        holder.checkBox.setVisibility(View.GONE);

        if (entry.isDirectory) {

            // Folders show itemCount then " items , " then the getSize() text, e.g. "12 items , "
            // followed by the size.
            holder.date.setText(entry.itemCount + " items , " + entry.getSize());
            holder.icon.setImageResource(R.drawable.fm_folder);
        } else {
            holder.date.setText(entry.getDate() + " , " + entry.getSize());
            // Takes the text after the last dot; with no dot lastIndexOf gives -1, the start index
            // becomes 0 and the whole name is used. "track.GPX" gives "GPX", "backup.tar.zip"
            // gives "zip", and "Makefile" gives "Makefile", which ends at the unknown icon.
            String ext = entry.name.substring(entry.name.lastIndexOf(".") + 1);
            // Case is ignored, so "PHOTO.JPG" also takes this path; "jpeg" files do not and get
            // the static picture icon below.
            if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0) {
                // The icon view is passed to the loader and not set here.
                thumbnailLoader.displayImage(entry.uri.toString(), holder.icon);
            } else {
                if (ext.compareToIgnoreCase("CSV") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_csv);
                } else if (ext.compareToIgnoreCase("gpx") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_gpx);
                } else if (ext.compareToIgnoreCase("kml") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_kml);
                } else if (ext.compareToIgnoreCase("nmea") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_nmea);
                } else if (ext.compareToIgnoreCase("mp3") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_music);
                } else if (ext.compareToIgnoreCase("mp4") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_movie);
                } else if (ext.compareToIgnoreCase("pdf") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_pdf);
                } else if (ext.compareToIgnoreCase("db") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_db);
                } else if (ext.compareToIgnoreCase("zip") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_zip);
                } else if (ext.compareToIgnoreCase("json") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_json);
                } else if (ext.compareToIgnoreCase("tsv") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_tsv);
                } else if (ext.compareToIgnoreCase("jpg") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_picture);
                } else if (ext.compareToIgnoreCase("jpeg") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_picture);
                } else if (ext.compareToIgnoreCase("png") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_picture);
                } else if (ext.compareToIgnoreCase("txt") == 0) {
                    holder.icon.setImageResource(R.drawable.fm_txt);
                } else {
                    // Every unmatched extension lands here, including the empty text after a
                    // trailing dot.
                    holder.icon.setImageResource(R.drawable.fm_file_unknown);
                }
            }
        }
        return convertView;
    }
}
