/*
 * Holds one catalogue row: display text, product and PDF links (an empty string means none), and
 * the row's drawable resource id.
 */
package com.norritec.datasheet;

public class DatasheetItem
{
    String title, description, productUrl, pdfUrl;
    int iconRes;

    public DatasheetItem(String title, String description, String product_url, String pdf_url, int iconRes)
    {
        this.title = title;
        this.description = description;
        this.productUrl = product_url;
        this.pdfUrl = pdf_url;
        this.iconRes = iconRes;
    }
};
