/*
 * Holds the output settings for generated files and backs the two rows shown by OutputListAdapter:
 * row 0 shows the scan method and row 1 a summary of the file settings. When autoIncrement is on,
 * filename is derived from baseFilename plus a three-digit suffix; describe and nextSuffix refresh
 * it before use.
 */
package com.norritec.ee.lcdtool.chartool;

public class OutputConfig {
    String label;
    String filename;
    String baseFilename;        //for autoincrement filename, eg. Basefilename is "8x8", filename is 8x8001
    public int scanMode;            //0=Vert b7..b0 1=Vert b0..b7 2=horiz b7..b0 3=Horiz b0..b7
    boolean autoIncrement;      //autoincrement filename. eg 8x8001,8x8002
    boolean overwriteExisting;
    boolean generateBinary;     //generate .bin file or not
    int suffixIndex;            //001,002,003,...

    /**
     * scanMode is left at 0, a vertical scan.
     */
    public OutputConfig() {
        this.label = "";
        this.filename = "";
        this.baseFilename = "string";
        this.suffixIndex = 1;
        this.overwriteExisting = true;
        this.autoIncrement = true;
        this.generateBinary = false;
    }

    public OutputConfig(String label) {
        this.label = label;
        this.filename = "";
        this.baseFilename = "string";
        this.suffixIndex = 1;
        this.overwriteExisting = true;
        this.autoIncrement = true;
        this.generateBinary = false;
    }

    /**
     * Two rows, matching the two titles in getTitle.
     */
    public int getCount() {
        return 2;
    }

    public int getTypeCount() {
        return 1;
    }

    /**
     * Every position maps to this same object, because the row texts come from getTitle and
     * describe.
     */
    public Object getItem(int pos) {
        return this;
    }

    /**
     * A field-by-field copy, so a dialog can edit the copy and leave this object unchanged until
     * the caller adopts the result.
     */
    public OutputConfig copy() {
        OutputConfig copy = new OutputConfig();
        copy.label = label;
        copy.baseFilename = baseFilename;
        copy.filename = filename;
        copy.scanMode = scanMode;
        copy.autoIncrement = autoIncrement;
        copy.overwriteExisting = overwriteExisting;
        copy.suffixIndex = suffixIndex;
        copy.generateBinary = generateBinary;
        return copy;
    }

    /**
     * With base "8x8" and suffix 7 this gives "8x8007"; %03d only pads, so suffix 1234 gives
     * "8x81234". When autoIncrement is off, the typed filename is kept.
     */
    public void updateFilename() {
        if (autoIncrement)
            filename = String.format("%s%03d", baseFilename, suffixIndex);
    }

    /**
     * Refreshes filename first so the summary shows the current suffix. Position 0 needs scanMode
     * between 0 and 3, and any other position returns the file summary.
     */
    public String describe(int position) {
        updateFilename();
        switch (position) {
            case 0: {
                String[] scanNames = new String[]{
                        "Vertical scan, b7..b0",
                        "Vertical scan, b0..b7",
                        "Horizontal scan, b7..b0",
                        "Horizontal scan, b0..b7"
                };
                return scanNames[scanMode];
            }
            default: {
                StringBuilder st = new StringBuilder();
                st.append(String.format("C file : %s.c", filename));
                if (generateBinary)
                    st.append(String.format("\r\nbin file : %s.bin", filename));
                st.append(String.format("\r\nOverwrite existing file : %s", overwriteExisting ? "yes" : "no"));
                st.append(String.format("\r\nFilename autoincrement : %s", autoIncrement ? "yes" : "no"));
                if (autoIncrement) {
                    st.append(String.format("\r\nBase filename : %s", baseFilename));
                    st.append(String.format("\r\nSuffix index : %d", suffixIndex));
                }

                return st.toString();
            }

        }
    }

    public String getTitle(int position) {
        String titles[] = new String[]{"Scan method", "Output file"};
        if ((position >= 0) && (position < 2)) {
            return titles[position];
        } else {
            return "";
        }
    }

    /**
     * With autoIncrement on, "8x8001" becomes "8x8002"; when it is off, only the counter changes.
     */
    public void nextSuffix()
    {
        suffixIndex++;
        updateFilename();
    }

}
