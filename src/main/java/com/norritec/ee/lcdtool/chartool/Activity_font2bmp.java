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
import com.norritec.misc.CommonUtil;
import com.norritec.misc.DialogUtil;
import com.norritec.misc.FileUtils;
import com.norritec.my_iap_helper.IAPData;

/**
 * Turns each char of the typed string into a fixed-size glyph bitmap. It writes the glyphs as C
 * text to <share folder>/<filename>.c, and to .bin when generateBinary is set.
 */
public class Activity_font2bmp extends AppCompatActivity {
    Context context = this;
    TextView patternView;
    boolean debugMode = false;
    ImageView imageView;
    EditText textInput;
    Spinner sizeSpinner;
    Button convertButton;
    ListView listView;
    OutputListAdapter adapter;
    OutputConfig config;
    Myapp app;
    IAPData iapData;   //in app purchase data


    /**
     * convert one character
     *
     * @param sb         string builder used to save result for saving to .c file format
     * @param bm         bitmap
     * @param ch         character
     * @param scanMethod scan mode
     * @param binaryData binary data array
     * @param offset     offset used for output binary
     * @param isLastChar last character flag
     * @param sizeMethod size mode
     * @return offset
     */
    public int convertChar(StringBuilder sb, Bitmap bm, char ch, int scanMethod, byte binaryData[], int offset, boolean isLastChar, int sizeMethod) {
        // Scan methods 0 and 1 are packed vertically; all other values horizontally.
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
     * check text is ASCII only or not.
     *
     * @param txt input text
     * @return valid or not
     */
    public boolean isAsciiText(String txt) {
        // For 8x8 and 8x16, chars outside 32..127 are rejected, control chars included. For 16x16
        // any text passes.
        boolean ascii = true;
        switch (sizeSpinner.getSelectedItemPosition()) {
            case 0:
            case 1:
                for (int i = 0; i < txt.length(); i++) {
                    char c = txt.charAt(i);
                    if (c < 32 || c > 127) {
                        ascii = false;
                    }
                }
                break;
            default:
                return true;
        }
        return ascii;
    }          // check is ASCII only or not

    /**
     * bind views
     */
    public void bindViews() {
        patternView = findViewById(R.id.tv_pattern);

        imageView = findViewById(R.id.imageView1);
        listView = findViewById(R.id.lv);
        textInput = findViewById(R.id.et_input);
        sizeSpinner = findViewById(R.id.spinner_size);

        if (!debugMode) {
            LinearLayout linearLayout = findViewById(R.id.ll_debug);
            linearLayout.setVisibility(View.GONE);
        }

        convertButton = findViewById(R.id.btn_convert);
    }       //bind views

    /**
     * show help
     */
    public void showHelp() {
        Bundle bundle = new Bundle();
        bundle.putString("html", "lcdtool_string/string_tool_help.html");
        bundle.putString("Title", "String tool help");
        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Write Text on bitmap
     *
     * @param txt        input string
     * @param scanMethod scan method
     */
    public void generateFont(String txt, int scanMethod) {
        // c format display
        // 0x01,0x02,...  etc.

        int[] max_x_arr = new int[]{8, 8, 16};
        int[] max_y_arr = new int[]{8, 16, 16};
        int[] drawtextsize_arr = new int[]{9, 14, 14};
        StringBuilder sb = new StringBuilder();
        byte[] binaryData;
        // An empty string returns before any file is written.
        if (txt.length() == 0) return;

        int size_method = sizeSpinner.getSelectedItemPosition();
        switch (size_method) {
            case 0: //8x8
                // The buffer is length × bytes per glyph: 8, 16 or 32. For example, "ABC" at 8x16
                // needs 48 bytes.
                binaryData = new byte[txt.length() * 8];
                break;
            case 1: //8x16
                binaryData = new byte[txt.length() * 16];
                break;
            case 2: //16x16
                binaryData = new byte[txt.length() * 32];
                break;
            default:
                binaryData = new byte[0];
                break;
        }

        Paint p = new Paint();
        p.setTextSize(drawtextsize_arr[size_method]);
        CheckBox cb_bold = findViewById(R.id.cb_bold);
        CheckBox cb_italic = findViewById(R.id.cb_italic);
        CheckBox cb_inverse = findViewById(R.id.cb_inverse);
        int style = Typeface.NORMAL;

        if (cb_bold.isChecked() && cb_italic.isChecked())
            style = Typeface.BOLD_ITALIC;
        else if (cb_bold.isChecked())
            style = Typeface.BOLD;
        else if (cb_italic.isChecked())
            style = Typeface.ITALIC;


        int offset = 0;

        for (int i = 0; i < txt.length(); i++) {
            // isLastChar is true only for the final char of the string.
            boolean isLastChar = i == (txt.length() - 1);
            // The string is split per UTF-16 unit, so a surrogate pair is drawn as two separate
            // cells.
            String text = txt.substring(i, i + 1);

            float baseline = -p.ascent(); // ascent() is negative
            int width = (int) (p.measureText(text) + 0.5f); // round
            Bitmap image = Bitmap.createBitmap(max_x_arr[size_method], max_y_arr[size_method], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            // The cell is filled white first and the text drawn black after; this order matters.
            canvas.drawPaint(p);    // Draw the image, with a white background

            p.setColor(Color.BLACK); // Render the image, with black text
            p.setTextAlign(Paint.Align.LEFT);

            p.setTypeface(Typeface.create("monospace", style));
            // draw text at center
            canvas.drawText(text, (max_x_arr[size_method] - width) / 2, baseline, p);

            // Inversion comes before the preview and the conversion, so the output matches what is
            // shown.
            if (cb_inverse.isChecked()) {
                image = BitmapConverter.invertColors(image);
            }
            imageView.setImageBitmap(image);
            showPattern(image);

            // offset advances by one glyph's bytes for each char, so chars stay in string order in
            // binaryData.
            offset = convertChar(sb, image, text.charAt(0), scanMethod, binaryData, offset, isLastChar, size_method);
        }   // for i loop in text

        String[] arrayNames = new String[]{"font8x8", "font8x16", "font16x16"};

        String filename_c = config.filename + ".c";
        String filename_bin = config.filename + ".bin";

        String filename_out_c = app.getShareFolder() + "/" + filename_c;
        String filename_out_bin = app.getShareFolder() + "/" + filename_bin;
        // The C file is always written; the binary file only when generateBinary is set.
        FileSaver.writeCFile(context, sb, filename_out_c, scanMethod, arrayNames[size_method]);

        String msg;
        if (config.generateBinary) {
            FileSaver.writeBinFile(context, filename_out_bin, binaryData);
            msg = String.format("%s, %s are generated", filename_c, filename_bin);
        } else {
            msg = String.format("%s are generated", filename_c);
        }
        CommonUtil.scanMediaFiles(context, new String[]{filename_out_c, filename_out_bin});

        if (config.autoIncrement) {
            // The suffix is bumped after saving so the next run does not reuse this name.
            config.nextSuffix();
            adapter.notifyDataSetChanged();
        }
        DialogUtil.showMessage(context, "Message", msg);
    }                  //generateFont

    /**
     * save new configuration and notify change
     */
    public void setConfig(OutputConfig config) {
        this.config = config;
        adapter.setConfig(config);
        adapter.notifyDataSetChanged();
    }           //output filename

    /**
     * set new scan method and notify change
     *
     * @param scanMode scan method
     */
    public void setScanMethod(int scanMode) {
        this.config.scanMode = scanMode;
        adapter.setConfig(config);
        adapter.notifyDataSetChanged();
    }           //scan method

    /**
     * choose output filename
     */
    public void chooseOutputFile() {
        final OutputFileDialog dialog = new OutputFileDialog();
        dialog.init(context, this, "Output file", config);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String strExtra, int requestCode) {
                if (requestCode == OutputFileDialog.requestCode)
                    setConfig(dialog.config);
            }
        });
    }           // choose output filename

    /**
     * read text input
     */
    public void readText() {
        // The typed text is stored in config.label and becomes the string to convert.
        config.label = textInput.getText().toString();
    }          // read text input

    /**
     * set default text and config.
     */
    public void setDefaultText() {
        config.label = "A";
        textInput.setText("A");
    }          // set default text and config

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
     * show pattern (Ascii Art) of character using string builder
     *
     * @param result bitmap
     */
    public void showPattern(Bitmap result) {
        StringBuilder sb = BitmapConverter.toAsciiArt(result);
        patternView.setText(sb.toString());
    }         //show pattern of characters Ascii Art

    /**
     * On convert. Check text length and file exists or not.
     */
    public void OnBtnConvert_Click(View view) {
        readText();

        String txt = config.label;

        // This check runs before the ASCII and file-exists checks, so empty input gets its own
        // message.
        if (txt.length() == 0) {
            Toast.makeText(context, "Please input a string !", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isAsciiText(txt)) {
            DialogUtil.showMessage(context, "Message", "Please enter char with ASCII 32~127");
            return;
        }


        // if we don't overwrite existing file, and file exist error
        String filename_out_c = app.getShareFolder() + "/" + String.format("%s.c", config.filename);

        // Existing files block the conversion unless overwriteExisting is set. The .bin is checked
        // only when it will be generated.
        if (!config.overwriteExisting) {
            if (FileUtils.exists(filename_out_c)) {
                Toast.makeText(context, config.filename + ".c file exist error !", Toast.LENGTH_LONG).show();
                return;
            }
        }

        String filename_out_bin = app.getShareFolder() + "/" + String.format("%s.bin", config.filename);

        if (!config.overwriteExisting) {
            if (config.generateBinary) {
                if (FileUtils.exists(filename_out_bin)) {
                    Toast.makeText(context, config.filename + ".bin file exist error !", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        generateFont(txt, config.scanMode);
    }          //on button convert

    //-----------------------Override--------------------

    @Override
    /**
     * activity create
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font2bmp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (Myapp) getApplicationContext();

        bindViews();


        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            iapData = bd.getParcelable("IAPData");
        }    // read iap data

        // The config starts with an empty name; no base filename is set here.
        config = new OutputConfig("");

        adapter = new OutputListAdapter(context, config);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens the scan method dialog; other rows open the output file dialog.
                if (position == 0) {
                    chooseScanMethod();

                } else {
                    chooseOutputFile();

                }
            }
        });
        // Needs config and the bound text field, so it runs after both.
        setDefaultText();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Without a purchase, the convert button is disabled.
        if (iapData.purchased == false) {
            convertButton.setEnabled(false);
        }
    }              // onCreate()

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lcdtool, menu);
        return true;
    }

    /**
     * option item selected
     */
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
    }     // onOptionsItemSelected


}
