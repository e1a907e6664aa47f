package com.norritec.fm_saf;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of FileListAdapter: a file or a folder. uri is the file:// uri of the entry, so
 * uri.getPath() is its absolute path.
 */
public class FileEntry {
    public String name;
    public boolean isDirectory;
    public int itemCount;
    public Uri uri;
    private boolean checked;
    private final long length;
    private final long modified;

    public FileEntry(File f) {
        name = f.getName();
        isDirectory = f.isDirectory();
        String[] children = f.list();
        itemCount = children == null ? 0 : children.length;
        uri = Uri.fromFile(f);
        length = isDirectory ? 0 : f.length();
        modified = f.lastModified();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(modified));
    }

    /**
     * Bytes below 1 KB, else KB or MB with one decimal.
     */
    public String getSize() {
        if (length < 1024) {
            return length + " B";
        }
        if (length < 1024 * 1024) {
            return String.format("%.1f KB", length / 1024.0);
        }
        return String.format("%.1f MB", length / (1024.0 * 1024.0));
    }
}
