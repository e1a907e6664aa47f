package com.norritec.datasheet;

/**
 * One list entry. An empty URL hides its dialog button. iconRes is a drawable resource id.
 */
public class DatasheetItem
{
    String title, description, googleUrl, pdfUrl;
    int iconRes;

    public DatasheetItem(String title, String description, String google_url, String pdf_url, int iconRes)
    {
        this.title = title;
        this.description = description;
        this.googleUrl = google_url;
        this.pdfUrl = pdf_url;
        this.iconRes = iconRes;
    }
};
