/*
 * Result pair from DatasheetSection.findPosition: the section index and the offset within that
 * section.
 */
package com.norritec.datasheet;

public class ItemPosition
{
    public int offset;
    public int sectionIndex;

    public ItemPosition()
    {
        offset = 0;
        sectionIndex = 0;
    }
};
