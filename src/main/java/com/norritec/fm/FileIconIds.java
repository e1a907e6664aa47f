package com.norritec.fm;

import com.norritec.C8051_studio.R;

/**
 * The drawables that FileListAdapter and ImageLoader show for each kind of file.
 */
public class FileIconIds {
    public static final int fm_folder = R.drawable.fm_folder;
    public static final int fm_csv = R.drawable.fm_csv;
    public static final int fm_gpx = R.drawable.fm_gpx;
    public static final int fm_kml = R.drawable.fm_kml;
    public static final int fm_nmea = R.drawable.fm_nmea;
    public static final int fm_music = R.drawable.fm_music;
    public static final int fm_movie = R.drawable.fm_movie;
    public static final int fm_pdf = R.drawable.fm_pdf;
    public static final int fm_db = R.drawable.fm_db;
    public static final int fm_zip = R.drawable.fm_zip;
    public static final int fm_json = R.drawable.fm_json;
    public static final int fm_tsv = R.drawable.fm_tsv;
    public static final int fm_picture = R.drawable.fm_picture;
    public static final int fm_txt = R.drawable.fm_txt;
    public static final int fm_file_unknown = R.drawable.fm_file_unknown;
    public static final int pic48 = R.drawable.pic48;
}
