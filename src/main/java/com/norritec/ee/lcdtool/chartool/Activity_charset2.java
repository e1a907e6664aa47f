package com.norritec.ee.lcdtool.chartool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.common.Activity_webview;
import com.norritec.misc.AppUtils;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.DialogUtil;
import com.norritec.misc.FileUtils;
import com.norritec.my_iap_helper.IAPData;

/**
 * Renders every char code from startChar to endChar inclusive into a fixed-size glyph bitmap. It
 * writes the glyphs as a C array to <share folder>/<filename>.c, and to .bin when generateBinary
 * is set.
 */
public class Activity_charset2 extends AppCompatActivity {
    Context context = this;
    int startChar;
    int endChar;
    TextView patternView;
    boolean debugMode = false;
    ImageView imageView;
    Spinner sizeSpinner;
    Button convertButton;
    ListView listView;
    OutputListAdapter adapter;
    OutputConfig config;
    EditText startInput;
    EditText endInput;
    CheckBox hexCheckBox;
    Myapp app;
    IAPData iapData;   //in app purchase data

    /**
     * convert one character bitmap into C source text and binary data
     *
     * @param sb         string builder to hold result C/C++ code
     * @param bm         bitmap
     * @param ch         character
     * @param scanMethod scan method
     * @param binaryData binary output buffer
     * @param offset     start packing location of binaryData
     * @param isLastChar last character flag
     * @param sizeMethod 0 = 8x8  1=8x16  2=16x16
     * @return offset     next packing location of binaryData
     */
    public int convertChar(StringBuilder sb, Bitmap bm, char ch, int scanMethod, byte binaryData[], int offset, boolean isLastChar, int sizeMethod) {
        // Scan methods 0 and 1 use the vertical packer and every other value uses the horizontal
        // one. The returned offset is where the next char's bytes start in binaryData.
        switch (scanMethod) {
            case 0, 1 -> {
                offset = BitmapConverter.toVerticalC(sb, bm, ch, scanMethod, binaryData, offset, isLastChar, sizeMethod);
            }
            default -> {
                offset = BitmapConverter.toHorizontalC(sb, bm, ch, scanMethod, binaryData, offset, isLastChar, sizeMethod);
            }
        }

        return offset;

    }

    /**
     * switch by size
     *
     * @return true : range valid  false: range error
     */
    public boolean isRangeValid() {
        boolean valid = false;
        // The spinner position selects the size: 0 = 8x8, 1 = 8x16, 2 = 16x16. The two 8-wide
        // sizes need both ends within 32..127; 16x16 needs both to be code points (0..0x10FFFF).
        switch (sizeSpinner.getSelectedItemPosition()) {
            case 0:   //8x8
            case 1:   //8x16
                if ((startChar >= 32) && (startChar <= 127) && (endChar >= 32) && (endChar <= 127)) {
                    valid = true;
                }
                break;
            default:   //16x16
                if ((startChar >= 0) && (startChar <= Character.MAX_CODE_POINT) && (endChar >= 0) && (endChar <= Character.MAX_CODE_POINT)) {
                    valid = true;
                }
                break;
        }
        return valid;
    }

    /**
     * bind views
     */
    public void bindViews() {
        patternView = findViewById(R.id.tv_pattern);
        imageView = findViewById(R.id.imageView1);
        listView = findViewById(R.id.lv);
        sizeSpinner = findViewById(R.id.spinner_size);
        // The debug panel stays in the layout but is hidden unless debugMode is true.
        if (!debugMode) {
            LinearLayout linearLayout = findViewById(R.id.ll_debug);
            linearLayout.setVisibility(View.GONE);
        }
        startInput = findViewById(R.id.et_input1);
        endInput = findViewById(R.id.et_input2);
        hexCheckBox = findViewById(R.id.cb_hex);
        convertButton = findViewById(R.id.btn_convert);
    }       //bind views
    //----------------------------------help----------

    /**
     * show help
     */
    public void showHelp() {
        Bundle bundle = new Bundle();
        // These two extras are read by Activity_webview to pick the page and the title.
        bundle.putString("html", "lcdtool_charset/charset_help.html");
        bundle.putString("Title", "Charset tool help");
        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Generate character bitmap,  draw character on bitmap, show on screen, convert to C file,
     * generate binary (according to config)
     *
     * @param scanMethod scan method
     */
    public void generateCharset(int scanMethod) {
        // c format display
        // 0x01,0x02,...  etc.
        int[] char_width = {8, 8, 16};
        // These arrays are indexed by spinner position, in the same order as the switch below.
        int[] char_height = {8, 16, 16};
        int[] draw_text_size = {9, 14, 14};
        int max_x = char_width[sizeSpinner.getSelectedItemPosition()];
        int drawtextsize = draw_text_size[sizeSpinner.getSelectedItemPosition()];
        StringBuilder sb = new StringBuilder();
        // The range is inclusive: 32..127 gives 96 chars.
        int total_char = endChar - startChar + 1;
        byte[] binaryData;
        switch (sizeSpinner.getSelectedItemPosition()) {
            case 0:
                // The buffer is chars × bytes per glyph: 8x8 = 8, 8x16 = 16, 16x16 = 16 × 16 / 8 =
                // 32. For example, 96 chars at 8x8 need 768 bytes.
                binaryData = new byte[total_char * 8];
                break;   //8x8
            case 1:
                binaryData = new byte[total_char * 16];
                break;  //8x16
            case 2:
                binaryData = new byte[total_char * 32];
                break;  //16x16
            default:
                binaryData = new byte[0];
        }

        Paint p = new Paint();
        p.setTextSize(drawtextsize);
        CheckBox cb_bold = findViewById(R.id.cb_bold);
        CheckBox cb_italic = findViewById(R.id.cb_italic);
        CheckBox cb_inverse = findViewById(R.id.cb_inverse);
        int style = Typeface.NORMAL;

        // Both boxes ticked must be tested first, or the BOLD or ITALIC branch would take it.
        if (cb_bold.isChecked() && cb_italic.isChecked())
            style = Typeface.BOLD_ITALIC;
        else if (cb_bold.isChecked())
            style = Typeface.BOLD;
        else if (cb_italic.isChecked())
            style = Typeface.ITALIC;

        boolean isLastChar = false;
        int offset = 0;

        for (int i = startChar; i <= endChar; i++) {
            // isLastChar is true only for the final char in the range and is passed through to the
            // converter.
            if (i == endChar) isLastChar = true;
            // Character.toChars throws for a negative code point or one above 0x10FFFF. Above
            // 0xFFFF it returns a surrogate pair: text draws the whole code point, while only its
            // first unit reaches convertChar.
            String text = new String(Character.toChars(i));

            // Using -ascent as the baseline puts the top of the tallest glyphs at y = 0.
            float baseline = -p.ascent(); // ascent() is negative
            // The rounded width is used only for centering. A 5-pixel glyph in an 8-wide cell
            // starts at x = (8 - 5) / 2 = 1, using integer division.
            int width = (int) (p.measureText(text) + 0.5f); // round
            // Each char gets a new bitmap of the selected cell size.
            Bitmap image = Bitmap.createBitmap(char_width[sizeSpinner.getSelectedItemPosition()], char_height[sizeSpinner.getSelectedItemPosition()], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            // The whole cell is filled white before the paint is switched to black. Reversing
            // these steps would paint the cell black.
            canvas.drawPaint(p);    // Draw the image, with a white background

            p.setColor(Color.BLACK); // Render the image, with black text
            p.setTextAlign(Paint.Align.LEFT);

            p.setTypeface(Typeface.create("monospace", style));
            // draw text at center
            canvas.drawText(text, (max_x - width) / 2, baseline, p);


            // Inversion happens before the preview and the conversion, so both show inverted
            // pixels.
            if (cb_inverse.isChecked()) {
                image = BitmapConverter.invertColors(image);
            }
            // Each pass replaces the preview, so after the loop it shows the last char.
            imageView.setImageBitmap(image);
            showPattern(image);
            // offset is carried from char to char so their bytes are laid out back to back in
            // binaryData.
            offset = convertChar(sb, image, text.charAt(0), scanMethod, binaryData, offset, isLastChar, sizeSpinner.getSelectedItemPosition());
        }

        // Indexed by spinner position and passed to writeCFile.
        String[] arrayNames = new String[]{"charset8x8", "charset8x16", "charset16x16"};
        String filename_c = config.filename + ".c";
        String filename_bin = config.filename + ".bin";

        String filename_out_c = app.getShareFolder() + "/" + filename_c;
        String filename_out_bin = app.getShareFolder() + "/" + filename_bin;

        // The C file is always written. The .bin file is written only when generateBinary is true.
        FileSaver.writeCFile(context, sb, filename_out_c, scanMethod, arrayNames[sizeSpinner.getSelectedItemPosition()]);
        String msg;
        if (config.generateBinary) {
            FileSaver.writeBinFile(context, filename_out_bin, binaryData);
            msg = String.format("%s, %s are generated", filename_c, filename_bin);
        } else {
            msg = String.format("%s are generated", filename_c);
        }

        //update media scanner
        CommonUtil.scanMediaFiles(context, new String[]{filename_out_c, filename_out_bin});

        // increment output number
        if (config.autoIncrement) {
            // The suffix is advanced after the files are written, so the next conversion targets a
            // new name. The adapter is refreshed to show it.
            config.nextSuffix();
            adapter.notifyDataSetChanged();
        }
        DialogUtil.showMessage(context, "Message", msg);
    }                  //generateCharset()
    //------------------set scan mode----------------

    /**
     * set up  new output file name
     *
     * @param config OutputConfig
     */
    public void setConfig(OutputConfig config) {
        this.config = config;
        adapter.setConfig(config);
        adapter.notifyDataSetChanged();
    }           //set up  new output file name

    /**
     * set scan mode
     *
     * @param scanMode scan mode
     */
    public void setScanMethod(int scanMode) {
        // Changes the current config object in place, then refreshes the list.
        this.config.scanMode = scanMode;
        adapter.setConfig(config);
        adapter.notifyDataSetChanged();
    }           //set scan mode

    //------------------------display config---------------
    // choose output filename

    /**
     * choose output filename
     */
    public void chooseOutputFile() {
        final OutputFileDialog dialog = new OutputFileDialog();
        dialog.init(context, this, "Output file", config);
        dialog.show();
        // The listener applies the dialog's config only when the callback carries
        // OutputFileDialog.requestCode.
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String strExtra, int requestCode) {
                if (requestCode == OutputFileDialog.requestCode)
                    setConfig(dialog.config);
            }
        });
    }           // choose output filename

    /**
     * parse end string input
     *
     * @return char code (hex / decimal)
     */
    public int parseEnd() {
        int code;
        if (hexCheckBox.isChecked()) {
            // 127 is passed as the default end code.
            code = AppUtils.parseHexOrDefault(endInput.getText().toString(), 127);
        } else {
            code = AppUtils.parseIntOrDefault(endInput.getText().toString(), 127);
        }
        return code;
    }         // parse end string input

    /**
     * parse start string input
     *
     * @return char code (hex / decimal)
     */
    public int parseStart() {
        int code;
        if (hexCheckBox.isChecked()) {
            // 32 is passed as the default start code.
            code = AppUtils.parseHexOrDefault(startInput.getText().toString(), 32);
        } else {
            code = AppUtils.parseIntOrDefault(startInput.getText().toString(), 32);
        }
        return code;
    }         // parse start string input

    /**
     * read start char and end char
     *
     */
    public void readRange() {
        startChar = parseStart();
        endChar = parseEnd();
    }

    /**
     * set defaults
     */
    public void setDefaults() {
        // The defaults span the printable range 32..127.
        config.label = "A";
        startInput.setText("32");
        endInput.setText("127");
    }          //set defaults

    /**
     * choose scan method
     */
    public void chooseScanMethod() {
        final ScanOptionDialog dialog = new ScanOptionDialog();
        dialog.init(context, this, "Scan method", config.scanMode);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String strExtra, int requestCode) {
                if (requestCode == ScanOptionDialog.requestCode)
                    setScanMethod(dialog.scanMode);
            }
        });
    }         // choose scan method

    /**
     * print pattern (char)
     *
     * @param result bitmap
     */
    public void showPattern(Bitmap result) {
        StringBuilder sb = BitmapConverter.toAsciiArt(result);
        patternView.setText(sb.toString());
    }         //print pattern

    /**
     * Show error if no start or no end string is selected,   swap start and end
     * Show error if file exists now.
     *
     * @param view View
     */
    public void OnBtnConvert_Click(View view) {
        // The range is parsed before the empty-field check, but an empty field returns early, so
        // parsed defaults are never converted.
        readRange();

        String startText = startInput.getText().toString();
        String endText = endInput.getText().toString();

        if ((startText.length() == 0) || (endText.length() == 0)) {
            Toast.makeText(context, "Please input charset range !", Toast.LENGTH_SHORT).show();
            return;
        }

        // swap
        if (this.startChar > this.endChar) {
            int temp = startChar;
            startChar = endChar;
            endChar = temp;
        }

        if (!isRangeValid()) {
            DialogUtil.showMessage(context, "Message", "Please enter char with ASCII 32~127");
            return;
        }

        // if we don't overwrite existing file, and file exist error
        String filename_out_c = app.getShareFolder() + "/" + config.filename + ".c";

        // Existence checks run before any drawing, so nothing is written when a target exists. The
        // .bin check applies only when generateBinary is set.
        if (!config.overwriteExisting) {
            if (FileUtils.exists(filename_out_c)) {
                Toast.makeText(context, config.filename + ".c file exist error !", Toast.LENGTH_LONG).show();
                return;
            }
        }

        String filename_out_bin = app.getShareFolder() + "/" + config.filename + ".bin";

        if (!config.overwriteExisting) {
            if (config.generateBinary) {
                if (FileUtils.exists(filename_out_bin)) {
                    Toast.makeText(context, config.filename + ".bin file exist error !", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        generateCharset(config.scanMode);
    }          //on button convert

    /**
     * When hex is selected : show hex for input
     * When hex is cleared : convert to integer for input.
     *
     * @param view View
     */
    public void OnHex_Click(View view) {
        int start, end;
        // The box is already toggled when this runs. If it just became checked, the fields still
        // hold decimal, which is rewritten as hex: 32 and 127 become "20" and "7F". Unchecking
        // converts back.
        if (hexCheckBox.isChecked()) {
            start = AppUtils.parseIntOrDefault(startInput.getText().toString(), 32);
            end = AppUtils.parseIntOrDefault(endInput.getText().toString(), 127);
            startInput.setText(String.format("%X", start));
            endInput.setText(String.format("%X", end));
        } else {
            start = AppUtils.parseHexOrDefault(startInput.getText().toString(), 32);
            end = AppUtils.parseHexOrDefault(endInput.getText().toString(), 127);
            startInput.setText(String.format("%d", start));
            endInput.setText(String.format("%d", end));
        }
    }              // when hex is selected


    //------------------------override--------------

    @Override
    /**
     * activity create
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charset2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (Myapp) getApplicationContext();

        bindViews();


        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            iapData = bd.getParcelable("IAPData");
        }    // read iap data

        // The config starts with an empty name and "charset" as its base filename.
        config = new OutputConfig("");
        config.baseFilename = "charset";

        adapter = new OutputListAdapter(context, config);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List row 0 opens the scan method dialog; any other row opens the output file
                // dialog.
                if (position == 0) {
                    chooseScanMethod();

                } else {
                    chooseOutputFile();

                }
            }
        });
        // Must run after bindViews and after config is created, since it writes to both.
        setDefaults();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The convert button stays disabled unless the purchase flag is set.
        if (iapData.purchased == false) {
            convertButton.setEnabled(false);
        }
    }      //onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lcdtool, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection
        switch (item.getItemId()) {
            case R.id.menu_help:
                showHelp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }     //option item selected

}
