/*
 * A titled group of items, plus a static walk that turns a flat list index into a section index
 * and offset; both the adapter and the activity use that walk.
 */
package com.norritec.datasheet;

import java.util.ArrayList;

public class DatasheetSection
{
    String title = "";
    ArrayList<DatasheetItem> items = new ArrayList<>();

    public DatasheetSection(String sectionName)
    {
        this.title = sectionName;
    }

    // Maps a flat list position to the section index and the offset inside that section
    static public ItemPosition findPosition(ArrayList<DatasheetSection> sections, int pos)
    {
        int offset = pos;
        int sectionIndex = 0;
        int thisSize;

        ItemPosition thisPos = new ItemPosition();
        // sections must be non-empty and pos must be below the total item count; otherwise a get
        // call throws IndexOutOfBoundsException.
        thisSize = sections.get(0).getItems().size();
        // Subtracts whole sections until the remainder fits. With sizes 3, 3, 3, position 7 goes
        // from 7 to 4 to 1 and stops at section 2, offset 1.
        while (offset >= thisSize) {
            offset = offset - thisSize;
            sectionIndex++;
            thisSize = sections.get(sectionIndex).getItems().size();
        }

        thisPos.offset = offset;
        thisPos.sectionIndex = sectionIndex;
        return thisPos;
    }

    public ArrayList<DatasheetItem> getItems()
    {
        return items;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later additions to that list show up
     * in the section.
     */
    public void setItems(ArrayList<DatasheetItem> items) {
        this.items = items;
    }
}
