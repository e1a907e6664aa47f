/*
 * Lists parts from the summary table of a TTL or CMOS SQLite database, chosen by the "TableIndex"
 * extra, and lets the user filter and open them. onCreate opens the database and attaches an empty
 * TtlCursorAdapter. onResume and each search call refreshList, which reruns the query with the
 * current where clause and hands the new cursor to the adapter. Tapping a row reads that row from
 * the shared cursor into a TTLData and opens either a web search or the part's PDF link. The
 * activity owns the cursor, closing it before each requery and in onDestroy.
 */
package com.norritec.resource.ttlcmos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.db.DbHelper;
import com.norritec.db.TtlDatabase;

public class Activity_ttl extends AppCompatActivity {
    Context context = this;
    DbHelper dbHelper;
    SQLiteDatabase database;
    TtlCursorAdapter adapter = null;
    ListView listView;
    Cursor cursor = null;
    /**
     * Initial text shown in the search dialog; it filters nothing until the user confirms a
     * search.
     */
    String searchText = "nand";
    /**
     * whereClause and whereArgs are set together by applySearch and read by refreshList: either an
     * empty clause with null args, or a clause with two placeholders matching two args.
     */
    String whereClause = "";
    String[] whereArgs = null;
    /**
     * TTL_TABLE_INDEX has no initializer, so it holds the int default 0, the TTL value in the
     * convention noted below.
     */
    int tableIndex = TTL_TABLE_INDEX;
    String dbName = "ttl.db";

    public static int CMOS_TABLE_INDEX = 1;
    public static int TTL_TABLE_INDEX;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttl);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initListView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {   //valid data
            String title = extras.getString("Title");
            if (title == null) {
                title = "";
            }
            setTitle(title);
            // If the extras lack "TableIndex", getInt returns 0, which keeps the TTL database.
            tableIndex = extras.getInt("TableIndex");                //0 = ttl,  1=cmos
            if (tableIndex == CMOS_TABLE_INDEX) {
                dbName = "cmos.db";
            }

        }
        // This must come after the extras are read, because dbName depends on them.
        dbHelper = new DbHelper(context, dbName, null, 1);
        database = dbHelper.getWritableDatabase();
        // cursor is still null here, so the adapter starts with zero rows; the first query runs in
        // onResume, which follows onCreate.
        adapter = new TtlCursorAdapter(context, cursor, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showLinkChooser(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    public void initListView() {
        listView = findViewById(R.id.lv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_ttl, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.v("c51", "onDestroy");
        super.onDestroy();
        // cursor can be null after an empty or failed query, hence the check; the database is
        // closed before its helper.
        if (cursor != null) cursor.close();
        database.close();
        dbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_search) {
            showSearchDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshList() {
        try {
            // The previous cursor is released before it is replaced; the adapter still points at
            // it until setCursor below, which runs before any redraw.
            if (cursor != null) cursor.close();

            // whereClause begins with a space so it joins directly onto the table name; search
            // text reaches SQLite only through the whereArgs placeholders.
            String statement = "SELECT * FROM summary" + whereClause;
            cursor = database.rawQuery(statement, whereArgs);

            // An empty result is closed and stored as null, so the adapter reports 0 rows and
            // showLinkChooser returns early.
            if (!cursor.moveToFirst()) {
                //cursor is empty
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            Log.i("c51", ex.getMessage());
            cursor = null;
        }

        // The adapter reads this cursor in getView, so it must be set before notifyDataSetChanged
        // triggers a redraw.
        adapter.setCursor(cursor);
        adapter.notifyDataSetChanged();
        Log.v("c51", "DB size =" + adapter.getCount());
    }

    public void applySearch(String text) {
        searchText = text;
        // An empty search clears the filter so every row is shown.
        if (text.length() == 0) {
            whereClause = "";
            whereArgs = null;
        }
        else {
            whereClause = " where  DESC like ? OR PARTNUM like ? COLLATE NOCASE";
            // Each term is wrapped in wildcards for a contains-match; "nand" becomes "%nand%" for
            // both DESC and PARTNUM.
            whereArgs = new String[]{"%" + text + "%", "%" + text + "%"};
        }
        refreshList();
    }

    public void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = View.inflate(this, R.layout.dialog_search, null);
        //get the editText
        final EditText editText = dialogView.findViewById(R.id.editText1);
        // The field is prefilled with the last search and selected, so typing replaces it.
        editText.setText(searchText);
        editText.selectAll();

        builder.setTitle("Search")
                .setIcon(R.drawable.ic_launcher)
                .setView(dialogView)
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Trimming makes whitespace-only input count as empty, which clears the
                        // filter.
                        applySearch(editText.getText().toString().trim());
                    }
                })
                .setCancelable(true);

        AlertDialog alert = builder.create();
        alert.show();       //show its first then get window
        // Forcing the soft keyboard visible lets the user type at once.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void showLinkChooser(final int position) {
        // A null cursor means the list has no rows, so there is nothing to read.
        if (cursor == null) return;
        // List positions map directly to cursor rows, because the adapter also indexes the cursor
        // by position.
        cursor.moveToPosition(position);
        final TTLData data = TtlDatabase.fromCursor(context, cursor);

        // Rows without a PDF link skip the chooser and go straight to a web search.
        if (data.pdfUrl.length() == 0) // no URL, use google search
        {
            openSearchLink(data);

        } else   // has URL, use google search or download pdf directly
        {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_google, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Choose");
            builder.setView(dialogView);
            // The dialog is built before the listeners are set, so both button handlers can cancel
            // it; data is final so the inner classes can capture it.
            final AlertDialog dialog = builder.create();
            Button btnGoogleSearch = dialogView.findViewById(R.id.btnGoogle);
            Button btnDownLoadPDF = dialogView.findViewById(R.id.btnDownloadPDF);

            btnGoogleSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    openSearchLink(data);
                }
            });

            btnDownLoadPDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    openPdf(data);
                }
            });
            dialog.show();
        }
    }

    public void openSearchLink(TTLData data) {
        // The search query is the part number as stored, so partNum "7400" ends the URL with
        // "#q=7400".
        String url = "http://www.google.com/#q=" + data.partNum;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openPdf(TTLData data) {
        String url = data.pdfUrl;
        // For the CMOS table the stored link is ignored and a datasheet search URL is built from
        // the part number prefixed with "CD"; part "4011" searches for "CD4011".
        if (tableIndex == CMOS_TABLE_INDEX) {
            url = "http://search.datasheetcatalog.net/key/CD" + data.partNum;
        }

        //append http if link doesn't has it
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        //replace the nxp host with the nexperia one
        if (url.startsWith("http://www.nxp.com")) {
            // Only the plain-http form of the old host matches the test above, and the replacement
            // also switches the link to https.
            url = url.replace("http://www.nxp.com", "https://assets.nexperia.com");
            Log.d("c51", "download_pdf: new = " + url);
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
