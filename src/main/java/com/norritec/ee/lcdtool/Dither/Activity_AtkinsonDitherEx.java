/*
 * Turns a chosen picture into a black-and-white Atkinson-dithered bitmap sized for a selected LCD,
 * and exports it as PNG, C source and binary files. A picked image is copied into the app's files
 * folder and loaded. Every change of LCD size, orientation or normal/inverted mode resizes the two
 * previews and re-runs OnBtnAtkinson_Click, which decodes, dithers and keeps the result in
 * processedBitmap. Export reads processedBitmap together with the scan mode in config, which the
 * option list and the scan dialog update. Picker results come back through onActivityResult, keyed
 * by request code.
 */
package com.norritec.ee.lcdtool.Dither;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.common.Activity_webview;
import com.norritec.ee.lcdtool.chartool.FileSaver;
import com.norritec.ee.lcdtool.chartool.OutputConfig;
import com.norritec.ee.lcdtool.chartool.ResultCallback;
import com.norritec.ee.lcdtool.chartool.ScanOptionDialog;
import com.norritec.fm.fileManager_activity;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.DialogUtil;
import com.norritec.my_iap_helper.IAPData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Activity_AtkinsonDitherEx extends AppCompatActivity {
    Context context = this;

    /**
     * Empty until a picture is loaded; OnBtnAtkinson_Click returns early while it is empty, so
     * option changes made before loading only resize the previews.
     */
    String filePath = "";
    Myapp app;
    IAPData iapData;
    ImageView origView;
    ImageView ditherView;
    BitmapFontAdapter adapter;
    Spinner lcdSpinner;
    TextView fileNameView;

    ListView listView;
    RadioGroup orientationGroup;
    Button convertButton;

    /**
     * The spinner's selected position indexes this list directly, so its order must match the
     * spinner entries.
     */
    ArrayList<LcdSize> lcdSizes = new ArrayList<>();
    /**
     * Holds the scan mode that picks the encoder in generateOutput and that the option list
     * displays.
     */
    OutputConfig config;
    /**
     * Last dither result, or null before any load or after a failed decode; saving is refused
     * while it is null.
     */
    Bitmap processedBitmap;
    /**
     * Set to false by the invert radio button, which makes OnBtnAtkinson_Click invert the dither
     * result.
     */
    boolean normalMode = true;

    public void bindViews() {
        origView = findViewById(R.id.iv_org);
        ditherView = findViewById(R.id.iv_dither);
        listView = findViewById(R.id.lv);
        lcdSpinner = findViewById(R.id.spinner_lcd);
        fileNameView = findViewById(R.id.tv_filename);
        orientationGroup = findViewById(R.id.rg_lcd_orientation);

        LinearLayout llHidden = findViewById(R.id.ll_hidden1);
        llHidden.setVisibility(View.GONE);
        fileNameView.setText("");

        convertButton = findViewById(R.id.btn_convert);
    }

    /**
     * Sizes are given in landscape terms; LcdSize swaps the sides for portrait.
     */
    public void initSizes() {
        lcdSizes.add(new LcdSize(128, 64, "LCD 128x64"));
        lcdSizes.add(new LcdSize(128, 128, "LCD 128x128"));
        lcdSizes.add(new LcdSize(160, 128, "LCD 160x128"));
        lcdSizes.add(new LcdSize(240, 128, "LCD 240x128"));
        lcdSizes.add(new LcdSize(240, 160, "LCD 240x160"));
        lcdSizes.add(new LcdSize(320, 240, "LCD 320x240"));
    }

    /**
     * Resizes the previews first, remembers the path, then dithers straight away.
     */
    public void loadPicture(String file) {
        updateImageSize();
        filePath = file;
        fileNameView.setText(CommonUtil.getFileName(file));

        OnBtnAtkinson_Click(null);
    }

    public void showHelp() {
        Bundle bundle = new Bundle();
        bundle.putString("html", "lcdtool_picture/picture_help.html");
        bundle.putString("Title", "Picture tool help");
        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns 0 on success or -4 when creating or writing the file throws; an existing file at the
     * path is overwritten.
     */
    public int savePng(Bitmap bmp, String full_path) {
        try {
            File file = new File(full_path);
            file.createNewFile();

            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -4;
        }
        return 0;
    }

    /**
     * The PNG is written to the chosen path plus ".png". The C and binary files are still
     * generated even when the PNG write fails.
     */
    public void exportBitmap(String filename) {
        int ret;

        ret = savePng(processedBitmap, filename + ".png");
        if (ret == 0) {
            CommonUtil.scanMediaFiles(context, new String[]{filename + ".png", filename + ".png"});
        }
        generateOutput(filename, config.scanMode, processedBitmap);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Handles three results: 1002 from the save file picker, 1003 from the image chooser, and
        // 1001, which loads a picture by path. Both 1001 and 1002 read the path from the
        // "FILENAME" extra; a missing or empty path is ignored.
        switch (requestCode) {
            case 1001: {
                String file = data.getStringExtra("FILENAME");
                if (file == null) {
                    file = "";
                }

                if (file.length() != 0 && resultCode == RESULT_OK) {
                    loadPicture(file);
                }
                break;
            }
            case 1002: {
                String file = data.getStringExtra("FILENAME");
                if (file == null) {
                    file = "";
                }
                if (file.length() != 0 && resultCode == RESULT_OK) {
                    exportBitmap(file);
                }
                break;
            }
            case 1003: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        Uri uri = data.getData();

                        // The picked content Uri is copied into the app's files folder under a
                        // name built from the current date and time, so the decoder can read it as
                        // a plain file path.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                        String datetime = sdf.format(new Date());
                        String destOutFileName = datetime + ".jpg";
                        String dstFileFullPath = app.getFilesFolder() + "/" + destOutFileName;

                        CommonUtil.copyUriToFile(context, uri, dstFileFullPath);

                        loadPicture(dstFileFullPath);

                        Log.d("test", "onActivityResult: " + destOutFileName);
                    }
                }
                break;
            }
        }
    }

    /**
     * Encodes bmp into bytes and C text with the encoder chosen by method, writes both files into
     * the share folder, and reports their names in a dialog. Always returns 0.
     */
    public int generateOutput(String filename, int method, Bitmap bmp) {
        String message;
        StringBuilder sb = new StringBuilder();
        String c_file_name, bin_file_name;
        String cfile_path, bin_file_path;
        byte[] array;
        // Modes 0 and 1 use column encoding with the mode as its argument. Every other value goes
        // to row encoding with the mode passed through.
        switch (method) {
            case 0:
                array = LcdBitmapEncoder.encodeColumns(sb, bmp, 0);
                break;
            case 1:
                array = LcdBitmapEncoder.encodeColumns(sb, bmp, 1);
                break;
            default:
                array = LcdBitmapEncoder.encodeRows(sb, bmp, method);
                break;
        }
        c_file_name = CommonUtil.getFileName(filename) + ".c";
        bin_file_name = CommonUtil.getFileName(filename) + ".bin";


        // The C and binary files always go to the share folder, whatever directory the PNG path
        // named.
        cfile_path = app.getShareFolder() + "/" + c_file_name;
        bin_file_path = app.getShareFolder() + "/" + bin_file_name;

        FileSaver.writeCFile(context, sb, cfile_path, method, "BitmapData");
        FileSaver.writeBinFile(context, bin_file_path, array);

        message = String.format("%s, %s are generated", c_file_name, bin_file_name);
        CommonUtil.scanMediaFiles(context, new String[]{cfile_path, bin_file_path});
        DialogUtil.showMessage(context, "Message", message);
        return 0;
    }

    /**
     * Sizes both previews to 150 dp wide, with the height set by the LCD aspect ratio in the
     * current orientation. Example: 128x64 in landscape has ratio 2.0, so the preview is 75 dp
     * high; at density 2.0 that is 300x150 pixels. In portrait the ratio is 0.5, giving 300 dp
     * high.
     */
    public void updateImageSize() {
        int id = orientationGroup.getCheckedRadioButtonId();
        boolean is_landscape = (id == R.id.rad_landscape);
        int lcd_index = lcdSpinner.getSelectedItemPosition();
        LcdSize lcdSize = lcdSizes.get(lcd_index);

        ImageView[] img = {origView, ditherView};
        int imgWidth = 150;
        double ratio = lcdSize.aspectRatio(is_landscape);
        int imgHeight = (int) (imgWidth / ratio);

        for (int i = 0; i < 2; i++) {
            // Density converts the dp values into pixels, since LayoutParams sizes are in pixels.
            final float scale = getResources().getDisplayMetrics().density;
            int pixels_width = (int) (imgWidth * scale);
            int pixels_height = (int) (imgHeight * scale);
            ViewGroup.LayoutParams params = img[i].getLayoutParams();
            params.width = pixels_width;
            params.height = pixels_height;
            img[i].setLayoutParams(params);
        }
    }

    /**
     * Doubles the sample size while half the source, divided by it, still reaches the requested
     * size in both dimensions, so the decode stays about at or above the request. Example: a
     * 4000x3000 source with 128x64 requested stops at 16, because 2000/16 = 125 < 128, giving a
     * 250x187 decode. The result is 1 when neither side exceeds the request.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
                                   int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Stores the new mode in the shared config and refreshes the option list so its row shows the
     * new value.
     */
    public void applyScanMethod(int method) {
        config.scanMode = method;
        adapter.setConfig(config);
        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes twice: the first pass, with inJustDecodeBounds, only reads the size; the second uses
     * the computed sample size. Returns null when the file cannot be decoded.
     */
    public Bitmap decodeScaled(String file, int reqwidth, int reqheight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        Log.v("c51", "Org bitmap size = " + options.outWidth + "x" + options.outHeight);

        options.inSampleSize = calculateSampleSize(options, reqwidth, reqheight);
        // Must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(file, options);
        Log.v("c51", "inSampleSize=" + options.inSampleSize
                + ", Bitmap = " + (bmp == null ? "null" : bmp.getWidth() + "x" + bmp.getHeight()));
        return bmp;
    }

    /**
     * Opens the dialog at the current mode; only a result carrying the dialog's own request code
     * changes the mode.
     */
    public void showScanDialog() {
        final ScanOptionDialog dialog = new ScanOptionDialog();
        dialog.init(context, this, "Scan method", config.scanMode);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String strExtra, int requestCode) {
                if (requestCode == ScanOptionDialog.requestCode) {
                    applyScanMethod(dialog.scanMode);
                }
            }
        });
    }

    /**
     * Re-runs the whole pipeline from the file on disk rather than reusing the previous result:
     * decode near the LCD size, dither at exactly that size, optionally invert, then show and keep
     * the result. Every option handler calls it with a null view.
     */
    public void OnBtnAtkinson_Click(View view) {
        int lcd_index;
        boolean is_landscape = false;
        int req_width, req_height;

        if (filePath.length() == 0) {
            return;
        }
        lcd_index = lcdSpinner.getSelectedItemPosition();

        int id = orientationGroup.getCheckedRadioButtonId();
        if (id == R.id.rad_landscape) {
            is_landscape = true;
        }

        LcdSize lcdSize = lcdSizes.get(lcd_index);
        // Portrait swaps the stored sides, so a 128x64 LCD dithers to 64x128.
        req_width = lcdSize.widthFor(is_landscape);
        req_height = lcdSize.heightFor(is_landscape);

        Bitmap org_bitmap = decodeScaled(filePath, req_width, req_height);
        origView.setImageBitmap(org_bitmap);
        // A file that is no decodable picture leaves nothing to dither or export.
        if (org_bitmap == null) {
            processedBitmap = null;
            ditherView.setImageBitmap(null);
            return;
        }

        Bitmap ditheredBitmap;
        // A fresh ditherer is made each run because it holds the target size.
        AtkinsonDither atk = new AtkinsonDither(req_width, req_height);
        ditheredBitmap = atk.ditherBitmap(org_bitmap);
        processedBitmap = ditheredBitmap;

        // The inversion works in place on the dithered bitmap, so processedBitmap and
        // ditheredBitmap are the same object.
        if (!normalMode) {
            BitmapInverter.invert(ditheredBitmap);
        }
        ditherView.setImageBitmap(processedBitmap);
    }

    /**
     * The chooser result comes back as request 1003, which copies the picked image locally before
     * loading it.
     */
    public void OnBtnBrow_Click(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1003);
    }

    /**
     * Opens the app's file manager at the share folder; the chosen path comes back as request 1002
     * and drives the export.
     */
    public void OnBtnSaveBitmap(View view) {
        if (processedBitmap == null) {
            Toast.makeText(context, "Please open a photo file", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.SELECT_A_FILE));

        bundle.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "8051_studio");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }

    public void OnBtnSetDP_Click(View view) {
        TextView tv = findViewById(R.id.textView1);


        ViewGroup.LayoutParams params = tv.getLayoutParams();
        // Layout params are in pixels, so this is 50 px whatever the density.
        params.width = 50;
        tv.setLayoutParams(params);
    }

    /**
     * Shared by the orientation radio buttons and the LCD spinner: the preview sizes always
     * update, while the dither runs only once a picture is loaded.
     */
    public void OnRad_Click(View view) {
        updateImageSize();
        if (filePath.length() != 0) {
            OnBtnAtkinson_Click(null);
        }
    }

    /**
     * The flag is set before re-dithering; with no picture loaded the call returns at once, and
     * the flag applies on the next load.
     */
    public void OnRad_invert_Click(View view) {
        normalMode = false;
        OnBtnAtkinson_Click(null);
    }

    public void OnRad_normal_Click(View view) {
        normalMode = true;
        OnBtnAtkinson_Click(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atkinsonditherex);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (Myapp) getApplicationContext();
        bindViews();
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            iapData = bd.getParcelable("IAPData");
        }
        initSizes();

        config = new OutputConfig("");
        adapter = new BitmapFontAdapter(context, config);

        // The option list shows one row per config type; only row 0 reacts, by opening the scan
        // method dialog.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        showScanDialog();
                        break;
                }
            }
        });

        // A new LCD choice takes the same path as an orientation change.
        lcdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.v("c51", "LCD item = " + position);
                OnRad_Click(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Without a purchase the convert button stays disabled.
        if (!iapData.purchased) {
            convertButton.setEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lcdtool, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_help) {
            showHelp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
