/*
 * Lists the saved projects from the database's summary table, newest first, and lets the user
 * open, create or delete one. onCreate builds an adapter over the shared projects list and wires
 * tap and long-press handlers. onResume calls loadProjects, which refills that same list in place
 * and notifies the adapter. Opening goes to Activity_NewProject, with the project as a "C8051"
 * parcel or with no extra for a new one. Deleting asks for confirmation, then reloads the list.
 */
package com.norritec.open_project;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051Repository;
import com.norritec.db.C8051_Data;
import com.norritec.db.DbHelper;
import com.norritec.misc.ConfirmDialog;
import com.norritec.new_project.Activity_NewProject;

import java.util.ArrayList;

/**
 * The saved projects, newest first. A tap opens one in the editor, "New" opens an empty one, and
 * a long press deletes one. The list is read again whenever the screen comes back.
 */
public class Activity_open_project extends AppCompatActivity {
    Context context = this;
    ListView listView;
    /**
     * The adapter is built over this exact list, so it must only be changed in place, never
     * replaced.
     */
    ArrayList<C8051_Data> projects = new ArrayList<>();
    ArrayAdapter<C8051_Data> adapter;

    public void findViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Runs on every onResume, including the first one after onCreate, so adapter is already set
     * when notifyDataSetChanged is reached.
     */
    public void loadProjects() {
        // createTables runs before the summary query.
        C8051Repository.createTables(context);
        // Clearing first keeps each row from being listed again on every resume.
        projects.clear();
        DbHelper helper = new DbHelper(context, "c51.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        // A larger STARTTIME_MS sorts first. For example, a project started at 2000 ms lists above
        // one started at 1000 ms.
        Cursor c = db.rawQuery("SELECT * FROM summary ORDER BY STARTTIME_MS DESC", null);
        while (c.moveToNext()) {
            projects.add(C8051Repository.fromCursor(context, c));
        }
        c.close();
        helper.close();
        adapter.notifyDataSetChanged();
    }

    /**
     * A null project starts the editor with no extras, which is how the "New" menu item opens an
     * empty project.
     */
    public void openProject(C8051_Data project) {
        Intent intent = new Intent(context, Activity_NewProject.class);
        if (project != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("C8051", project);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The dialog only calls back on confirm, so cancelling leaves the database and list as they
     * were.
     */
    public void confirmDelete(final C8051_Data project) {
        ConfirmDialog dlg = new ConfirmDialog(context, this, "Delete project",
                String.format("Are you sure to delete \"%s\" ?", project.projectName));
        dlg.show(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String title, int which) {
                C8051Repository.deleteData(context, project);
                // The list is reloaded from the database rather than edited locally, so it matches
                // what deleteData left behind.
                loadProjects();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_project);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle("Projects");
        findViews();
        adapter = new ArrayAdapter<C8051_Data>(context, R.layout.listadapter_open_project, projects) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is refilled rather than inflated again.
                View v = (convertView != null) ? convertView
                        : getLayoutInflater().inflate(R.layout.listadapter_open_project, parent, false);
                C8051_Data item = getItem(position);
                ((TextView) v.findViewById(R.id.title)).setText(item.projectName);
                ((TextView) v.findViewById(R.id.tv_date)).setText(item.getDateString());
                ((TextView) v.findViewById(R.id.tv_summary)).setText(item.getSummary());
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match indices in projects because the adapter is backed by that same
                // list.
                openProject(projects.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(projects.get(position));
                // Returning true consumes the long press, so no tap is delivered afterwards and
                // the project is not opened.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_open_project, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_new) {
            openProject(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProjects();
    }
}
